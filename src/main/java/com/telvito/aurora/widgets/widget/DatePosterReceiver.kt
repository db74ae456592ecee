/*
 * Wires a DatePosterWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DatePosterReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DatePosterWidget() }
