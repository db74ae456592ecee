/*
 * Receiver that gives the system a StatsBoardWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class StatsBoardReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = StatsBoardWidget()
}
