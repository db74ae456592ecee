/*
 * Handles a tap on the pet widget by bumping a day-scoped pet count and the focus time in its
 * Glance state, then repainting it with reason "pet".
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import java.time.LocalDate

class PetCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val today = LocalDate.now().toString()
        updateAppWidgetState(context, glanceId) { prefs ->
            // The pet count starts over each day
            val base = if (prefs[Keys.COUNT_DAY] == today) (prefs[Keys.COUNT] ?: 0) else 0
            // Example: if COUNT_DAY holds yesterday and COUNT is 7, base is 0 and COUNT becomes 1.
            prefs[Keys.COUNT] = base + 1
            prefs[Keys.COUNT_DAY] = today
            prefs[Keys.FOCUS] = System.currentTimeMillis()
        }
        refresh(context, glanceId, "pet")
    }
}
