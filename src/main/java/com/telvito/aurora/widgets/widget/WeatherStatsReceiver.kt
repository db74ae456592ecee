/*
 * Binds this receiver to a new WeatherStatsWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WeatherStatsReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherStatsWidget()
}
