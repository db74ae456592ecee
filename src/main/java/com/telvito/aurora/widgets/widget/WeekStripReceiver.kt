/*
 * Binds this receiver to a new WeekStripWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WeekStripReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeekStripWidget()
}
