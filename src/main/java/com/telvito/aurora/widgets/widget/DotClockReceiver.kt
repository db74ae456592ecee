/*
 * Wires a DotClockWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DotClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DotClockWidget() }
