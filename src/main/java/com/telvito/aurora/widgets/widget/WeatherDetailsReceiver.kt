/*
 * Binds this receiver to a new WeatherDetailsWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WeatherDetailsReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherDetailsWidget()
}
