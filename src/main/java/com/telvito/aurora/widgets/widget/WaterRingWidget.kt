/*
 * A PaintedWidget keyed "waterring", with no members of its own.
 */
package com.telvito.aurora.widgets.widget

class WaterRingWidget : PaintedWidget("waterring")
