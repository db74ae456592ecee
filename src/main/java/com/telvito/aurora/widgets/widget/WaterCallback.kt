/*
 * Adds one glass to today's count in the tapped widget's Glance state. It then calls refresh with
 * the id of the first waterTap entry in Widgets whose widget class owns this id, or with "water"
 * if no entry matches.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import java.time.LocalDate

// ── Water (tap +1 glass) ─────────────────────────────────────────────────────

class WaterCallback : ActionCallback {
    override suspend fun onAction(c: Context, id: GlanceId, p: ActionParameters) {
        val today = LocalDate.now().toString()
        updateAppWidgetState(c, id) {
            // A missing or older COUNT_DAY restarts the count from 0, so the count resets each
            // day.
            val n = if (it[Keys.COUNT_DAY] == today) (it[Keys.COUNT] ?: 0) else 0
            // With WATER_GOAL at 8, a count of 7 becomes 8, and the next tap wraps it to 0.
            it[Keys.COUNT] = if (n < WATER_GOAL) n + 1 else 0
            it[Keys.COUNT_DAY] = today
        }
        // refresh only the water widget this id belongs to
        val bm = GlanceAppWidgetManager(c)
        val def = Widgets.all.firstOrNull {
            it.waterTap && bm.getGlanceIds(it.widgetClass).contains(id)
        }
        refresh(c, id, def?.id ?: "water")
    }
    companion object { const val WATER_GOAL = 8 }
}
