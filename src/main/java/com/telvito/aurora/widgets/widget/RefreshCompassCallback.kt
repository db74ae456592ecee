/*
 * Handles a widget tap by reading the compass heading, saving it with a timestamp in this
 * instance's Glance state, then repainting the instance.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import com.telvito.aurora.widgets.data.CompassSensor

class RefreshCompassCallback : ActionCallback {
    override suspend fun onAction(
        context: Context, glanceId: GlanceId, parameters: ActionParameters,
    ) {
        // A null reading leaves the stored heading and tick unchanged, but the repaint below still
        // runs.
        CompassSensor.read(context)?.let { h ->
            updateAppWidgetState(context, glanceId) {
                it[Keys.HEADING] = h
                it[Keys.TICK] = System.currentTimeMillis()
            }
        }
        Widgets.all.firstOrNull { it.needsHeading }?.createWidget()?.update(context, glanceId)
    }
}
