package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * Receiver that hands the system a ChecklistWidget as its glanceAppWidget.
 */
class ChecklistReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = ChecklistWidget()
}
