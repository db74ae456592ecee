/*
 * Supplies PaintedReceiver with an ActivityDotsWidget as the Glance widget it serves.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class ActivityDotsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = ActivityDotsWidget() }
