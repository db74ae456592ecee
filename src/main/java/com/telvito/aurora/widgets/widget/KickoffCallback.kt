/*
 * A tap handler that starts or stops the kickoff focus timer held in FOCUS, then repaints the
 * "kickoff" widget.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

class KickoffCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val now = System.currentTimeMillis()
        updateAppWidgetState(context, glanceId) { prefs ->
            val running = (prefs[Keys.FOCUS] ?: 0L) > 0L && now - (prefs[Keys.FOCUS] ?: 0L) < 2 * 3600_000L
            prefs[Keys.FOCUS] = if (running) 0L else now
        }
        refresh(context, glanceId, "kickoff")
    }
}
