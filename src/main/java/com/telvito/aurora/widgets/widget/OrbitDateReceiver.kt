/*
 * Glance receiver whose widget is an OrbitDateWidget, built on PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class OrbitDateReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = OrbitDateWidget()
}
