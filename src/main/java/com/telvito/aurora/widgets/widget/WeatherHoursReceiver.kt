/*
 * Binds this receiver to a new WeatherHoursWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WeatherHoursReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeatherHoursWidget()
}
