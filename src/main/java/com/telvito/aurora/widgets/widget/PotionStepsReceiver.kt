/*
 * Binds a new PotionStepsWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class PotionStepsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = PotionStepsWidget() }
