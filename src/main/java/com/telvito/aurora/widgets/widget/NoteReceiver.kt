/*
 * Glance receiver whose widget is a NoteWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class NoteReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = NoteWidget()
}
