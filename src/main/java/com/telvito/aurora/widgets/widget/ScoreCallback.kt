/*
 * Handles score pad taps: reads one packed Int from the widget's Glance state, splits it into two
 * scores, applies the command from the action parameters, stores the result, then redraws the
 * "scorepad" widget.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import com.telvito.aurora.widgets.painters.Football

class ScoreCallback : ActionCallback {
    override suspend fun onAction(
        context: Context,
        glanceId: GlanceId,
        parameters: ActionParameters,
    ) {
        updateAppWidgetState(context, glanceId) { prefs ->
            val packed = prefs[Keys.COUNT] ?: 0
            var (a, b) = Football.scores(packed)
            when (parameters[KEY]) {
                "a+" -> a = (a + 1).coerceAtMost(999)
                "a-" -> a = (a - 1).coerceAtLeast(0)
                "b+" -> b = (b + 1).coerceAtMost(999)
                "b-" -> b = (b - 1).coerceAtLeast(0)
                "reset" -> { a = 0; b = 0 }
            }
            // Packs both scores into one Int, for example a=3 and b=12 give 3012; the 999 cap
            // keeps b below 1000. A missing or unknown command writes the decoded scores back
            // unchanged.
            prefs[Keys.COUNT] = a * 1000 + b
        }
        refresh(context, glanceId, "scorepad")
    }

    companion object {
        val KEY = ActionParameters.Key<String>("score_cmd")
    }
}
