package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class TodoListReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = TodoListWidget()
}
