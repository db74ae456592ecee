/*
 * Supplies PaintedReceiver with an AppIconWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AppIconReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AppIconWidget() }
