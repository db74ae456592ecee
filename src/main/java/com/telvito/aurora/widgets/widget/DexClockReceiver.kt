/*
 * Wires a DexClockWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DexClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DexClockWidget() }
