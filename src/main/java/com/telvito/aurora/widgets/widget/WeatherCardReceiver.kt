/*
 * Binds this receiver to a new WeatherCardWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WeatherCardReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherCardWidget()
}
