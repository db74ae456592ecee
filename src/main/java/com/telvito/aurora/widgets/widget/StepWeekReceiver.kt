package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The receiver's glanceAppWidget must be a StepWeekWidget instance.
 */
class StepWeekReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = StepWeekWidget() }
