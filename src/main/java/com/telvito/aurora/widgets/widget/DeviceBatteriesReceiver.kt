/*
 * Wires a DeviceBatteriesWidget instance into PaintedReceiver through the glanceAppWidget
 * override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DeviceBatteriesReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DeviceBatteriesWidget() }
