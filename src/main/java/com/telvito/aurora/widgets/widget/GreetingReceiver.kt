/*
 * Supplies a GreetingWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class GreetingReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = GreetingWidget() }
