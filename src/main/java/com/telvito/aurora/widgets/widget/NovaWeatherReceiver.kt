/*
 * Glance receiver whose widget is a NovaWeatherWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class NovaWeatherReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = NovaWeatherWidget()
}
