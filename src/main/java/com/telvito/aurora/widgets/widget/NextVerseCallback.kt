/*
 * Click action that writes a per-day counter into the widget's Glance state, then calls refresh
 * with "verse" once that write has finished.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import java.time.LocalDate

/** Bumps today's verse counter (restarting it on a new day) and redraws the verse widget. */
class NextVerseCallback : ActionCallback {
    override suspend fun onAction(
        context: Context, glanceId: GlanceId, parameters: ActionParameters,
    ) {
        val today = LocalDate.now().toString()
        // The counter restarts when COUNT_DAY differs from today's ISO date string: a matching day
        // with COUNT 2 stores 3, while any other day stores 1.
        updateAppWidgetState(context, glanceId) { prefs ->
            val count = if (prefs[Keys.COUNT_DAY] == today) {
                prefs[Keys.COUNT] ?: 0
            } else 0
            prefs[Keys.COUNT] = count + 1
            prefs[Keys.COUNT_DAY] = today
        }
        refresh(context, glanceId, "verse")
    }
}
