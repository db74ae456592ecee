/*
 * Receiver that gives the system a StaminaBarWidget as its Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class StaminaBarReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = StaminaBarWidget()
}
