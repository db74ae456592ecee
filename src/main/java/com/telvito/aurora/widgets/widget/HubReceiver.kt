/*
 * Provides a HubWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HubReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HubWidget()
}
