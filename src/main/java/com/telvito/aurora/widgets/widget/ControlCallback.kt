/*
 * Runs one button command read from the KEY parameter. It either raises or lowers the music stream
 * by one step without showing system volume UI, or hands off to switchRinger or switchTorch. It
 * then repaints the widget through refresh with the "control" key.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import android.media.AudioManager
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

/** Handles the control center widget's buttons, then repaints the widget. */
class ControlCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A missing or unrecognised command matches no branch but still reaches the repaint below.
        when (parameters[KEY]) {
            "up" -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, 0)
            "down" -> am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, 0)
            "sound" -> switchRinger(context)
            "torch" -> switchTorch(context, glanceId)
        }
        refresh(context, glanceId, "control")
    }

    companion object {
        val KEY = ActionParameters.Key<String>("control_cmd")
    }
}
