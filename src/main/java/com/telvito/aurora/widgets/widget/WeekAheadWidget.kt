/*
 * A PaintedWidget keyed "weekahead", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WeekAheadWidget : PaintedWidget("weekahead")
