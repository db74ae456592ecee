/*
 * Receiver for the ticket clock, supplying a TicketClockWidget to PaintedReceiver.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class TicketClockReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TicketClockWidget()
}
