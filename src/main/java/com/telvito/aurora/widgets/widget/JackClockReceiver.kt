/*
 * A receiver whose hosted Glance widget is a JackClockWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class JackClockReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = JackClockWidget()
}
