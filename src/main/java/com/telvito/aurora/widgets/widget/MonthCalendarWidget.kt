/*
 * MonthCalendarWidget is a PaintedWidget given "month", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class MonthCalendarWidget : PaintedWidget("month")
