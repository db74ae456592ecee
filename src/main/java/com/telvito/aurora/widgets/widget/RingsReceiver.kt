/*
 * Receiver subclass of PaintedReceiver whose glanceAppWidget is a new RingsWidget instance.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class RingsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = RingsWidget() }
