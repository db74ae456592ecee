/*
 * Wires a DiceWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class DiceReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = DiceWidget() }
