/*
 * Provides a HeatBatteryWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HeatBatteryReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HeatBatteryWidget()
}
