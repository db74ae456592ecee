package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/**
 * Toggles the done bit of a task widget row, persists the new bitmask, and redraws
 * that widget.
 */
class ToggleTaskCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without a task index the click does nothing.
        val index = parameters[taskIndex] ?: return
        updateAppWidgetState(context, glanceId) { prefs ->
            val done = prefs[Keys.DONE] ?: 0L
            // Flips only this row's bit: done 0b101 with index 1 gives 0b111. The shift uses index
            // mod 64.
            prefs[Keys.DONE] = done xor (1L shl index)
        }
        refresh(context, glanceId, "tasks")
    }
}
