/*
 * A receiver whose hosted Glance widget is a KickoffTimerWidget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class KickoffTimerReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = KickoffTimerWidget()
}
