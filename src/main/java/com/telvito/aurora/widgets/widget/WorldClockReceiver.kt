package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/** Receiver for the world clock widget. */
class WorldClockReceiver : PaintedReceiver() {
    /**
     * Pairs this receiver with WorldClockWidget, so its updates draw the world clock.
     */
    override val glanceAppWidget: GlanceAppWidget = WorldClockWidget()
}
