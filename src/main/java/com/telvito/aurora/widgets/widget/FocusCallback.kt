/*
 * Glance action that toggles a focus timer's start time in widget state, then calls refresh with
 * the "focus" key.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

class FocusCallback : ActionCallback {
    companion object { const val FOCUS_MINUTES = 25 }
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val now = System.currentTimeMillis()
        updateAppWidgetState(context, glanceId) {
            val start = it[Keys.FOCUS] ?: 0L
            // A timer counts as running only when its start is nonzero and under 1,500,000 ms old;
            // a running timer is cleared, while an idle or expired one restarts.
            val running = start > 0L && now - start < FOCUS_MINUTES * 60_000L
            it[Keys.FOCUS] = if (running) 0L else now
        }
        refresh(context, glanceId, "focus")
    }
}
