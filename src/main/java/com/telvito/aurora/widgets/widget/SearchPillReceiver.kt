/*
 * Receiver that gives the system a SearchPillWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class SearchPillReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = SearchPillWidget()
}
