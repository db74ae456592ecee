/*
 * Provides a HeistCountdownWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HeistCountdownReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HeistCountdownWidget()
}
