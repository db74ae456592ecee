/*
 * Wires a DigitalClockWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DigitalClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DigitalClockWidget() }
