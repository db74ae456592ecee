/*
 * Binds this receiver to a new UnlocksLineWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class UnlocksLineReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = UnlocksLineWidget()
}
