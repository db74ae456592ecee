/*
 * Provides an IconDockWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class IconDockReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = IconDockWidget()
}
