package com.telvito.aurora.widgets.widget

/**
 * The key "neoncoast" is passed unchanged to PaintedWidget.
 */
class SunsetCoastWidget : PaintedWidget("neoncoast")
