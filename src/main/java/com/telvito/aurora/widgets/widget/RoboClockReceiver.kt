/*
 * Receiver subclass of PaintedReceiver whose glanceAppWidget is a new RoboClockWidget instance.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class RoboClockReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = RoboClockWidget() }
