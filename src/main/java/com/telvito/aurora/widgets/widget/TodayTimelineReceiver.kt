/*
 * Receiver for the today timeline, supplying a TodayTimelineWidget to PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class TodayTimelineReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TodayTimelineWidget()
}
