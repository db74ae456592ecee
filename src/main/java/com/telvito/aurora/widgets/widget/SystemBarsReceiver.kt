package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The receiver's glanceAppWidget must be a SystemBarsWidget instance.
 */
class SystemBarsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = SystemBarsWidget() }
