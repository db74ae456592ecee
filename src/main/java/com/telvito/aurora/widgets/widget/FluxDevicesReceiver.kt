/*
 * Supplies a FluxDevicesWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class FluxDevicesReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = FluxDevicesWidget() }
