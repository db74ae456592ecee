/*
 * Receiver subclass of PaintedReceiver whose glanceAppWidget is a new RoboBatteryWidget instance.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class RoboBatteryReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = RoboBatteryWidget() }
