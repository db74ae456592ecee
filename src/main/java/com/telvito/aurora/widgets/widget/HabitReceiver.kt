/*
 * Provides a HabitWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HabitReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HabitWidget()
}
