/*
 * Supplies PaintedReceiver with an AnalogWideWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AnalogWideReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AnalogWideWidget() }
