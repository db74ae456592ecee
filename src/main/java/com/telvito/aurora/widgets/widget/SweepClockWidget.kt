package com.telvito.aurora.widgets.widget

/**
 * The key "sweep" is passed unchanged to PaintedWidget.
 */
class SweepClockWidget : PaintedWidget("sweep")
