/*
 * Glance receiver whose widget is a MonoIconWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class MonoIconReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MonoIconWidget()
}
