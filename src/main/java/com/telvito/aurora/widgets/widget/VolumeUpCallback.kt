/*
 * Handles a tap by calling changeVolume for this widget id with up set to true, ignoring the
 * action parameters.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

class VolumeUpCallback : ActionCallback {
    override suspend fun onAction(c: Context, id: GlanceId, p: ActionParameters) {
        changeVolume(c, id, up = true)
    }
}
