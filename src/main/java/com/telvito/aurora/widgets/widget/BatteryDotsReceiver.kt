/*
 * Supplies PaintedReceiver with a BatteryDotsWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class BatteryDotsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = BatteryDotsWidget() }
