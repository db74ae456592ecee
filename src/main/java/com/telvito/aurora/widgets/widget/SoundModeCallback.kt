/*
 * Handles a sound-mode tap by calling switchRinger, then refreshes the "toggles" widget so the
 * redraw comes after the ringer switch.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class SoundModeCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        switchRinger(context)
        refresh(context, glanceId, "toggles")
    }
}
