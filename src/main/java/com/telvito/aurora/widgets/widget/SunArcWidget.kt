package com.telvito.aurora.widgets.widget

/**
 * The key "sun" is passed unchanged to PaintedWidget.
 */
class SunArcWidget : PaintedWidget("sun")
