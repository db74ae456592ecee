package com.telvito.aurora.widgets.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetReceiver

/**
 * The shared base of every widget's receiver, the class Android calls for a placed widget. A
 * subclass names its widget by overriding glanceAppWidget with its own [PaintedWidget]; that
 * subclass is what a [WidgetDef] registers as its receiverClass.
 */
abstract class PaintedReceiver : GlanceAppWidgetReceiver() {
    /** A widget update is where Android first calls the app, so the ticker and watches start here. */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        ClockTicker.schedule(context)
        PowerWatch.ensure(context)
        ChargeWatch.schedule(context)
        ToggleWatch.ensure(context)
    }
}
