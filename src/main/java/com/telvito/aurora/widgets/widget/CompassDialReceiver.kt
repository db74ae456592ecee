/*
 * Receiver that supplies a CompassDialWidget as the Glance widget for PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class CompassDialReceiver : PaintedReceiver() {
  override val glanceAppWidget: GlanceAppWidget = CompassDialWidget()
}
