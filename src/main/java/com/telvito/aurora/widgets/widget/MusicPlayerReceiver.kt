/*
 * Glance receiver whose widget is a MusicPlayerWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class MusicPlayerReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MusicPlayerWidget()
}
