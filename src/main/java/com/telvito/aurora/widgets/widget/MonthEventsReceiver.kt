/*
 * Glance receiver whose widget is a MonthEventsWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class MonthEventsReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MonthEventsWidget()
}
