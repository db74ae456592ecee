/*
 * Provides an HourlyWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HourlyReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HourlyWidget()
}
