/*
 * Binds this receiver to a new UnlocksWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class UnlocksReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = UnlocksWidget()
}
