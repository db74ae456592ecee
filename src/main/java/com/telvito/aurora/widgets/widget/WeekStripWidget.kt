/*
 * A PaintedWidget keyed "week", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WeekStripWidget : PaintedWidget("week")
