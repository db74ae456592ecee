/*
 * Declares DayStatsWidget as a PaintedWidget constructed with the identifier "daystats".
 */
package com.telvito.aurora.widgets.widget

class DayStatsWidget : PaintedWidget("daystats")
