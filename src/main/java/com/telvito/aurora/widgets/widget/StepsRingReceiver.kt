package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The receiver's glanceAppWidget must be a StepsRingWidget instance.
 */
class StepsRingReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = StepsRingWidget() }
