/*
 * Receiver that gives the system a ScreenTimeWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ScreenTimeReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ScreenTimeWidget()
}
