/*
 * Wires a DotBatteryWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DotBatteryReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DotBatteryWidget() }
