/*
 * Applies one theme id to every placed widget of every known definition and redraws each one. It
 * then passes placedCount to the callback and shows a toast with how many widgets it updated.
 */
package com.telvito.aurora.widgets

import android.content.Context
import android.widget.Toast
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import com.telvito.aurora.widgets.widget.Keys
import com.telvito.aurora.widgets.widget.Widgets

internal suspend fun applyStyleToAll(context: Context, selected: String, placed: (Int) -> Unit) {
    val manager = GlanceAppWidgetManager(context)
    var count = 0
    for (def in Widgets.all) {
        for (id in manager.getGlanceIds(def.widgetClass)) {
            updateAppWidgetState(context, id) { prefs ->
                prefs[Keys.THEME] = selected
                // Saving the current time as well changes the stored state on every apply, even
                // when the theme stays the same.
                prefs[Keys.TICK] = System.currentTimeMillis()
            }
            def.createWidget().update(context, id)
            count += 1
        }
    }
    placed(placedCount(context))
    val msg = if (count == 0) {
        "No widgets on your home screen yet"
    } else {
        "Applied to $count widgets"
    }
    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
}
