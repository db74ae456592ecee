/*
 * Wires a DynamicBarWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DynamicBarReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DynamicBarWidget() }
