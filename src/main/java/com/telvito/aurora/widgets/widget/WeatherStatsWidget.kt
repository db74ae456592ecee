/*
 * A PaintedWidget keyed "wstats", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WeatherStatsWidget : PaintedWidget("wstats")
