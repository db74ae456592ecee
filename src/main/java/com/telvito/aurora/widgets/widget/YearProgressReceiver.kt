package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/** Receiver for the year progress widget. */
class YearProgressReceiver : PaintedReceiver() {
    /**
     * Pairs this receiver with YearProgressWidget, so its updates draw year progress.
     */
    override val glanceAppWidget: GlanceAppWidget = YearProgressWidget()
}
