/*
 * Holds the action parameter keys and the helpers that action callbacks run. refresh writes a new
 * tick into one widget's Glance state and then repaints it through the definition found by id. The
 * ringer and torch helpers flip a device setting, and the torch helper also keeps its on/off flag
 * in that widget's state.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.AudioManager
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.state.updateAppWidgetState

/**
 * Shared action plumbing — parameter keys plus the side-effect helpers used by
 * stateful callbacks.
 */

val taskIndex = ActionParameters.Key<Int>("task_index")
val tabIndex = ActionParameters.Key<Int>("tab_index")

/** Bump the tick in this widget's state, then repaint it. */
internal suspend fun refresh(context: Context, glanceId: GlanceId, defId: String) {
    // The tick is the current time, so each refresh leaves a new value in state before the update.
    updateAppWidgetState(context, glanceId) { it[Keys.TICK] = System.currentTimeMillis() }
    Widgets.byId(defId).createWidget().update(context, glanceId)
}

internal fun switchRinger(context: Context) {
    val audio = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    runCatching {
        // Normal switches to vibrate; any other mode, silent included, switches to normal. A
        // thrown exception is swallowed and the mode stays as it was.
        audio.ringerMode = if (audio.ringerMode == AudioManager.RINGER_MODE_NORMAL)
            AudioManager.RINGER_MODE_VIBRATE else AudioManager.RINGER_MODE_NORMAL
    }
}

internal suspend fun switchTorch(context: Context, glanceId: GlanceId) {
    val manager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    val camera = runCatching {
        // The first camera that reports a flash is used. If there is none, or the lookup throws,
        // the function returns without touching state.
        manager.cameraIdList.firstOrNull {
            manager.getCameraCharacteristics(it).get(CameraCharacteristics.FLASH_INFO_AVAILABLE) == true
        }
    }.getOrNull() ?: return
    var turnOn = true
    updateAppWidgetState(context, glanceId) { prefs ->
        turnOn = !(prefs[Keys.TORCH] ?: false)
        prefs[Keys.TORCH] = turnOn
    }
    // If this fails, the flag is put back.
    runCatching { manager.setTorchMode(camera, turnOn) }.onFailure {
        updateAppWidgetState(context, glanceId) { prefs -> prefs[Keys.TORCH] = !turnOn }
    }
}
