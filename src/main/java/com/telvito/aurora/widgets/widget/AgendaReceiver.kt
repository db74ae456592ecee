/*
 * Supplies PaintedReceiver with an AgendaWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AgendaReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AgendaWidget() }
