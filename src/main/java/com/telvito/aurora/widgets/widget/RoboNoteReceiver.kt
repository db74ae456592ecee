/*
 * Receiver subclass of PaintedReceiver whose glanceAppWidget is a new RoboNoteWidget instance.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class RoboNoteReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = RoboNoteWidget() }
