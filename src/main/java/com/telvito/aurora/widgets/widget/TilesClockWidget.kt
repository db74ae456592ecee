/*
 * Tiles clock widget, declared by passing "tiles" to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

internal class TilesClockWidget : PaintedWidget("tiles")
