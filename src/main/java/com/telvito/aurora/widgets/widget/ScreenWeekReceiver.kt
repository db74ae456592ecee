/*
 * Receiver that gives the system a ScreenWeekWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ScreenWeekReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ScreenWeekWidget()
}
