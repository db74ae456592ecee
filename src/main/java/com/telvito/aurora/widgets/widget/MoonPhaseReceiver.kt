/*
 * Glance receiver whose widget is a MoonPhaseWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class MoonPhaseReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MoonPhaseWidget()
}
