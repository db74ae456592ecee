/*
 * Receiver subclass of PaintedReceiver whose glanceAppWidget is a new RoboWeatherWidget instance.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class RoboWeatherReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = RoboWeatherWidget() }
