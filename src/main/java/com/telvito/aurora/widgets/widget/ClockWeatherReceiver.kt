/*
 * Receiver that supplies a ClockWeatherWidget as the Glance widget for PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ClockWeatherReceiver : PaintedReceiver() {
  override val glanceAppWidget: GlanceAppWidget = ClockWeatherWidget()
}
