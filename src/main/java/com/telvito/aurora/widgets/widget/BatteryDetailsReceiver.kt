/*
 * Supplies PaintedReceiver with a BatteryDetailsWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class BatteryDetailsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = BatteryDetailsWidget() }
