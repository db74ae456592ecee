/*
 * Provides a HijriDateWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HijriDateReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HijriDateWidget()
}
