/*
 * Provides a HauntedNightWidget as the Glance widget this PaintedReceiver hosts.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class HauntedNightReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = HauntedNightWidget()
}
