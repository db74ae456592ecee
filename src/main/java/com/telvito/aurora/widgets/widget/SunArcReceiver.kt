package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The receiver's glanceAppWidget must be a SunArcWidget instance.
 */
class SunArcReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = SunArcWidget() }
