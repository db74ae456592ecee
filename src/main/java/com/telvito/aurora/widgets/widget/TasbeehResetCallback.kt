/*
 * Sets the tasbeeh count in this widget's Glance state to zero, then refreshes the "tasbeeh"
 * widget so it shows the cleared count.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/** Resets the tasbeeh count to zero. */
internal class TasbeehResetCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        updateAppWidgetState(context, glanceId) {
            // Stored as 0 rather than removed; the tap callback treats a missing count as 0
            // anyway.
            it[Keys.COUNT] = 0
        }
        refresh(context, glanceId, "tasbeeh")
    }
}
