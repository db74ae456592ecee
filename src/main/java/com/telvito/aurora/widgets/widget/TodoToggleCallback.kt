package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/** Flips the tapped task's bit in the done bitset; clicks without a
 * task index are ignored. */
internal class TodoToggleCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        // Without a task index, nothing is written or refreshed.
        val index = parameters[taskIndex] ?: return
        updateAppWidgetState(context, glanceId) {
            // A missing bitset reads as 0; e.g. done 5, index 2: 5 xor 4 = 1.
            it[Keys.DONE] = (it[Keys.DONE] ?: 0L) xor (1L shl index)
        }
        refresh(context, glanceId, "todo")
    }
}
