/*
 * Wires a DateCardWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DateCardReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DateCardWidget() }
