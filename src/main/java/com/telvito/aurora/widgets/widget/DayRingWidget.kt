/*
 * Declares DayRingWidget as a PaintedWidget constructed with the identifier "dayring".
 */
package com.telvito.aurora.widgets.widget

class DayRingWidget : PaintedWidget("dayring")
