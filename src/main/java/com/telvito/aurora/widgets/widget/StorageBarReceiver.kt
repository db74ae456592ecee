package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

/**
 * The receiver's glanceAppWidget must be a StorageBarWidget instance.
 */
class StorageBarReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = StorageBarWidget() }
