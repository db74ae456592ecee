/*
 * MonthEventsWidget is a PaintedWidget given "monthnext", adding nothing else.
 */
package com.telvito.aurora.widgets.widget

class MonthEventsWidget : PaintedWidget("monthnext")
