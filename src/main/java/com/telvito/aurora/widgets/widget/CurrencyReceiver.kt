/*
 * Wires a CurrencyWidget instance into PaintedReceiver through the glanceAppWidget override.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class CurrencyReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = CurrencyWidget() }
