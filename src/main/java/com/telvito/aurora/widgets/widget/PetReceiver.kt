/*
 * Binds a new PetWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class PetReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = PetWidget() }
