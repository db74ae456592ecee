package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/** Receiver for the word clock widget. */
class WordClockReceiver : PaintedReceiver() {
    /**
     * Pairs this receiver with WordClockWidget, so its updates draw the word clock.
     */
    override val glanceAppWidget: GlanceAppWidget = WordClockWidget()
}
