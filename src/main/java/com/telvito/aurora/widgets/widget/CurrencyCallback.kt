/*
 * Depending on the KEY command, either rewrites the widget's packed TAB state or asks Rates for a
 * refresh. It then repaints the widget under the "currency" key; unknown commands only repaint.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState
import com.telvito.aurora.widgets.data.Rates
import com.telvito.aurora.widgets.painters.CurrencyPainter

/**
 * Handles the currency widget's buttons. [Keys.TAB] packs the swap direction in bit 0
 * and the selected amount index in the bits above it.
 */
class CurrencyCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        when (parameters[KEY]) {
            "swap" -> updateAppWidgetState(context, glanceId) {
                // A widget with no stored TAB starts at 0: bit 0 clear and amount index 0.
                val tab = it[Keys.TAB] ?: 0
                it[Keys.TAB] = tab xor 1
            }
            "amount" -> updateAppWidgetState(context, glanceId) {
                val tab = it[Keys.TAB] ?: 0
                val idx = (tab shr 1) + 1
                // Keeps the swap bit and advances the index, wrapping past the last amount. For
                // example, tab = 5 holds index 2 with bit 0 set; with three amounts, index 3 wraps
                // to 0, giving tab = 1.
                it[Keys.TAB] = (tab and 1) or ((idx % CurrencyPainter.AMOUNTS.size) shl 1)
            }
            "refresh" -> Rates.refresh(context, true)
        }
        refresh(context, glanceId, "currency")
    }

    companion object {
        val KEY = ActionParameters.Key<String>("currency_cmd")
    }
}
