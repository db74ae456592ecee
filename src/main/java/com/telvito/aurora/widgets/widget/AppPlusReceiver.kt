/*
 * Supplies PaintedReceiver with an AppPlusWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AppPlusReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AppPlusWidget() }
