/*
 * Wires a DotWeatherWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DotWeatherReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DotWeatherWidget() }
