/*
 * Receiver for the tasbeeh counter, supplying a TasbeehWidget to PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class TasbeehReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TasbeehWidget()
}
