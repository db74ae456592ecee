/*
 * Binds a new PitchClockWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class PitchClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = PitchClockWidget() }
