/*
 * Glance receiver whose widget is a LetterWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class LetterReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = LetterWidget()
}
