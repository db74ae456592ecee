/*
 * Receiver for the tiles clock, supplying a TilesClockWidget to PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class TilesClockReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TilesClockWidget()
}
