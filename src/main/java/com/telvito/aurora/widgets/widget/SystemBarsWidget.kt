package com.telvito.aurora.widgets.widget

/**
 * The key "sysbars" is passed unchanged to PaintedWidget.
 */
class SystemBarsWidget : PaintedWidget("sysbars")
