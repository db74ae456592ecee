/*
 * Binds a new PetStepsWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class PetStepsReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = PetStepsWidget() }
