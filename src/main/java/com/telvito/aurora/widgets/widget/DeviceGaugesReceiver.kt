/*
 * Wires a DeviceGaugesWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DeviceGaugesReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DeviceGaugesWidget() }
