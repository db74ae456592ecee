/*
 * Supplies a GoogleBarWidget as the Glance widget for this PaintedReceiver subclass.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class GoogleBarReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = GoogleBarWidget() }
