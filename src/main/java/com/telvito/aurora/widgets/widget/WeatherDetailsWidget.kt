/*
 * A PaintedWidget keyed "wdetails", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WeatherDetailsWidget : PaintedWidget("wdetails")
