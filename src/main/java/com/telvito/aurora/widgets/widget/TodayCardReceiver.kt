/*
 * Receiver for the today card, supplying a TodayCardWidget to PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class TodayCardReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TodayCardWidget()
}
