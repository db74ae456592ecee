/*
 * Binds this receiver to a new VerseWidget as its glanceAppWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class VerseReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = VerseWidget()
}
