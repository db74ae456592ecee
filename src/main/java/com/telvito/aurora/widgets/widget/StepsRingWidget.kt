package com.telvito.aurora.widgets.widget

/**
 * The key "steps" is passed unchanged to PaintedWidget.
 */
class StepsRingWidget : PaintedWidget("steps")
