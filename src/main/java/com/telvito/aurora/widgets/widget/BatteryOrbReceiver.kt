/*
 * Supplies PaintedReceiver with a BatteryOrbWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class BatteryOrbReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = BatteryOrbWidget() }
