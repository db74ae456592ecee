/*
 * Receiver that gives the system a ScorePadWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ScorePadReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ScorePadWidget()
}
