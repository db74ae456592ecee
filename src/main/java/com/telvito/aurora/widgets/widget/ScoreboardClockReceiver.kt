/*
 * Receiver that gives the system a ScoreboardClockWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ScoreboardClockReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ScoreboardClockWidget()
}
