/*
 * Wires a DotDockWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DotDockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DotDockWidget() }
