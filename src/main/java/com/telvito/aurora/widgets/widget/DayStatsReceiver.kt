/*
 * Wires a DayStatsWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DayStatsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DayStatsWidget() }
