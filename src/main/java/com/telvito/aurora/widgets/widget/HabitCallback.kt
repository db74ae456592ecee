/*
 * Toggles today's epoch day in this widget's stored comma-separated day list, drops days 60 or
 * more back, then refreshes with "habit".
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import java.time.LocalDate

/** Toggle today in a last-60-days tick set. */
class HabitCallback : ActionCallback {
    override suspend fun onAction(
        context: Context, glanceId: GlanceId, parameters: ActionParameters
    ) {
        val today = LocalDate.now().toEpochDay()
        updateAppWidgetState(context, glanceId) { prefs: MutablePreferences ->
            val current = (prefs[Keys.HABIT] ?: "")
                .split(',').mapNotNull { it.toLongOrNull() }
                .filter { it > today - 60 }.toMutableSet()
            // add returns false when today is already stored, so a repeat tap removes it.
            if (!current.add(today)) current.remove(today)
            prefs[Keys.HABIT] = current.sorted().joinToString(",")
        }
        refresh(context, glanceId, "habit")
    }
}
