/*
 * Supplies a ForecastStripWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ForecastStripReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = ForecastStripWidget() }
