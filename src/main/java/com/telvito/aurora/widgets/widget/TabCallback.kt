package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.updateAppWidgetState

/** Stores the Hub widget's tapped tab in [Keys.TAB] and redraws the widget. */
class TabCallback : ActionCallback {
    override suspend fun onAction(context: Context, glanceId: GlanceId, parameters: ActionParameters) {
        // Without a tab index the click does nothing.
        val index = parameters[tabIndex] ?: return
        updateAppWidgetState(context, glanceId) { it[Keys.TAB] = index }
        refresh(context, glanceId, "hub")
    }
}
