/*
 * A PaintedWidget keyed "weather", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WeatherCardWidget : PaintedWidget("weather")
