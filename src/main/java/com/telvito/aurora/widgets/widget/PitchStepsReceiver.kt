/*
 * Binds a new PitchStepsWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class PitchStepsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = PitchStepsWidget() }
