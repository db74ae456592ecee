/*
 * Binds this receiver to a new WaterRingWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WaterRingReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WaterRingWidget()
}
