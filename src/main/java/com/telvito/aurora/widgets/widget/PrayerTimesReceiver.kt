/*
 * Binds a new PrayerTimesWidget as this PaintedReceiver's Glance widget.
 */
package com.telvito.aurora.widgets.widget

import androidx.glance.appwidget.GlanceAppWidget

class PrayerTimesReceiver : PaintedReceiver() { override val glanceAppWidget: GlanceAppWidget = PrayerTimesWidget() }
