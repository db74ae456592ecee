/*
 * Supplies PaintedReceiver with an AnalogMediumWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AnalogMediumReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AnalogMediumWidget() }
