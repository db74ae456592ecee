/*
 * Binds this receiver to a new VolumeBatteryWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class VolumeBatteryReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = VolumeBatteryWidget()
}
