/*
 * Receiver that supplies a CountdownWidget as the Glance widget for PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class CountdownReceiver : PaintedReceiver() {
  override val glanceAppWidget: GlanceAppWidget = CountdownWidget()
}
