/*
 * Binds a new QuickTogglesWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class QuickTogglesReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = QuickTogglesWidget() }
