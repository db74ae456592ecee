/*
 * Supplies PaintedReceiver with an AssistantWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AssistantReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AssistantWidget() }
