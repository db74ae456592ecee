/*
 * Wires a DotScreenTimeWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DotScreenTimeReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DotScreenTimeWidget() }
