/*
 * Receiver that gives the system a StackedClockWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class StackedClockReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = StackedClockWidget()
}
