/*
 * Supplies a FocusTimerWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class FocusTimerReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = FocusTimerWidget() }
