package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The receiver's glanceAppWidget must be a SunsetCoastWidget instance.
 */
class SunsetCoastReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = SunsetCoastWidget() }
