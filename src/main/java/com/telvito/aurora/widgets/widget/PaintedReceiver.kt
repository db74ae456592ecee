package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * The shared base of every widget's receiver, the class Android calls for a placed widget. A
 * subclass names its widget by overriding glanceAppWidget with its own [PaintedWidget]; that
 * subclass is what a [WidgetDef] registers as its receiverClass.
 */
abstract class PaintedReceiver : GlanceAppWidgetReceiver()
