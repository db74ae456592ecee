/*
 * Supplies a FluxMusicWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class FluxMusicReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = FluxMusicWidget() }
