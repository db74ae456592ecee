/*
 * Adds one to the tasbeeh count in this widget's Glance state, then refreshes the "tasbeeh"
 * widget.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/** Counts one tap on the tasbeeh counter. */
internal class TasbeehCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        updateAppWidgetState(context, glanceId) {
            // A missing count reads as 0, so the first tap stores 1.
            it[Keys.COUNT] = (it[Keys.COUNT] ?: 0) + 1
        }
        refresh(context, glanceId, "tasbeeh")
    }
}
