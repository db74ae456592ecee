/*
 * Glance receiver whose widget is a MonthCalendarWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class MonthCalendarReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MonthCalendarWidget()
}
