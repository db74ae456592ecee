/*
 * A PaintedWidget keyed "wxhours", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WeatherHoursWidget : PaintedWidget("wxhours")
