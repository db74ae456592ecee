/*
 * Glance receiver for MemoriesWidget that, once PaintedReceiver's own onDeleted has run, calls
 * PhotoStore.deleteAll for each removed widget id.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import com.telvito.aurora.widgets.data.PhotoStore

class MemoriesReceiver : PaintedReceiver() {
    override val glanceAppWidget: GlanceAppWidget = MemoriesWidget()

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        appWidgetIds.forEach { PhotoStore.deleteAll(context, it) }
    }
}
