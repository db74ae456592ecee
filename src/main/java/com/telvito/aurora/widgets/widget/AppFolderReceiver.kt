/*
 * Supplies PaintedReceiver with an AppFolderWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class AppFolderReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = AppFolderWidget() }
