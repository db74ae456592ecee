/*
 * Supplies PaintedReceiver with an AnalogSmallWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AnalogSmallReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AnalogSmallWidget() }
