/*
 * Provides a HorizonWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HorizonReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HorizonWidget()
}
