/*
 * Binds this receiver to a new WaterGlassWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WaterGlassReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WaterGlassWidget()
}
