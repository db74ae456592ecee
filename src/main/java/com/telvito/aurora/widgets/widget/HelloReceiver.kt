/*
 * Provides a HelloWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HelloReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HelloWidget()
}
