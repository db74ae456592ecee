/*
 * Supplies a FlipClockWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class FlipClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = FlipClockWidget() }
