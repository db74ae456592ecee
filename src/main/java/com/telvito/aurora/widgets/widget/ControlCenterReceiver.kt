/*
 * Receiver that supplies a ControlCenterWidget as the Glance widget for PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ControlCenterReceiver : PaintedReceiver() {
  override val glanceAppWidget: GlanceAppWidget = ControlCenterWidget()
}
