/*
 * Binds a new RadarClockWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class RadarClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = RadarClockWidget() }
