/*
 * Wires a DotStepsWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DotStepsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DotStepsWidget() }
