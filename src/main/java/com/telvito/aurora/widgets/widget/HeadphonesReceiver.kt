/*
 * Provides a HeadphonesWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HeadphonesReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HeadphonesWidget()
}
