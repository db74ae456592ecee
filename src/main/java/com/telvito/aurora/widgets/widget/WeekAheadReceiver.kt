/*
 * Binds this receiver to a new WeekAheadWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class WeekAheadReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = WeekAheadWidget()
}
