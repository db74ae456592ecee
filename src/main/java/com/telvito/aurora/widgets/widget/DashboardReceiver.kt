/*
 * Wires a DashboardWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DashboardReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DashboardWidget() }
