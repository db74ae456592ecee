/*
 * Receiver that gives the system a SpiderCountdownWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class SpiderCountdownReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SpiderCountdownWidget()
}
