/*
 * Receiver that gives the system a StadiumWeatherWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class StadiumWeatherReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = StadiumWeatherWidget()
}
