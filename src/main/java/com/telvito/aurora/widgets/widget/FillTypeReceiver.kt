/*
 * Supplies a FillTypeWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class FillTypeReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = FillTypeWidget() }
