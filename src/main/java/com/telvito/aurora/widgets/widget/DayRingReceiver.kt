/*
 * Wires a DayRingWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DayRingReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DayRingWidget() }
