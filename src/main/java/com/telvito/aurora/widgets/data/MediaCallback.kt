package com.telvito.aurora.widgets.data

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import com.telvito.aurora.widgets.widget.WidgetUpdater
import kotlinx.coroutines.delay

/** Media widget actions: sends the command under [KEY] to the active session. */
class MediaCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // A missing command parameter falls back to "toggle".
        Music.command(context, parameters[KEY] ?: "toggle")
        // Re-draw now, and once more after a short delay so the widgets pick up the updated session state.
        WidgetUpdater.refreshWhere(context, "media", false) { it.id in MUSIC_WIDGETS }
        delay(1200)
        WidgetUpdater.refreshWhere(context, "media", false) { it.id in MUSIC_WIDGETS }
    }

    companion object {
        /**
         * The name "cmd" must match the key used when the actions' parameters are built.
         */
        val KEY = ActionParameters.Key<String>("cmd")
    }
}
