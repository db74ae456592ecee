/*
 * Supplies a FluxClockWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class FluxClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = FluxClockWidget() }
