/*
 * Handles a tap by rolling two dice with SecureRandom and storing both faces packed into one Int
 * under Keys.DICE. It then calls refresh with the "dice" tag once the state write has finished.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import java.security.SecureRandom

class DiceCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        val rng = SecureRandom()
        // Each die is 1..6, so stored values range from 11 to 66; for example, rolls of 3 and 5
        // store 35.
        updateAppWidgetState(context, glanceId) { p ->
            // Two dice packed as tens digit (first die) and units digit (second die).
            p[Keys.DICE] = (rng.nextInt(6) + 1) * 10 + (rng.nextInt(6) + 1)
        }
        refresh(context, glanceId, "dice")
    }
}
