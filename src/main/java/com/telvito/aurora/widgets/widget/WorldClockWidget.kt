/*
 * Declares the world clock widget, passing "world" to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

class WorldClockWidget : PaintedWidget("world")
