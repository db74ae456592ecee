/*
 * Binds a new QuoteWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class QuoteReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = QuoteWidget() }
