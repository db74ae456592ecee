package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The widget class this receiver serves is MemoriesWidget.
 */
class MemoriesReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MemoriesWidget()
}
