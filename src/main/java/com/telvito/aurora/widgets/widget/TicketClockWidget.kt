/*
 * Ticket clock widget, declared by passing "ticket" to PaintedWidget.
 */
package com.telvito.aurora.widgets.widget

internal class TicketClockWidget : PaintedWidget("ticket")
