package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The receiver's glanceAppWidget must be a SweepClockWidget instance.
 */
class SweepClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = SweepClockWidget() }
