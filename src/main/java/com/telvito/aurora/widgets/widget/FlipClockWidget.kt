/*
 * A PaintedWidget subclass constructed with the fixed key "flip".
 */
package com.telvito.aurora.widgets.widget

class FlipClockWidget : PaintedWidget("flip")
