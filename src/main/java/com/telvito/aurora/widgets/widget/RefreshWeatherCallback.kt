/*
 * Runs as a widget action: it reads the city saved in this instance's Glance preferences,
 * refreshes weather for that city on the IO dispatcher, stamps a tick, then repaints the widget
 * class that owns the instance.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.data.WeatherRepo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Refresh weather for the city stored on this instance, then repaint. */
class RefreshWeatherCallback : ActionCallback {
    override suspend fun onAction(
        context: Context, glanceId: GlanceId, parameters: ActionParameters,
    ) {
        // A missing city becomes an empty string and is still passed to refresh.
        val city = getAppWidgetState(
            context, PreferencesGlanceStateDefinition, glanceId,
        )[Keys.CITY].orEmpty()
        withContext(Dispatchers.IO) { WeatherRepo.refresh(context, city) }

        // TICK always gets the current time, whether or not the refresh changed anything.
        updateAppWidgetState(context, glanceId) {
            it[Keys.TICK] = System.currentTimeMillis()
        }
        // Repaint just this instance — find which widget class owns it.
        val mgr = GlanceAppWidgetManager(context)
        // Only definitions with needsCity are checked; if none lists this glanceId, nothing is
        // repainted.
        Widgets.all.firstOrNull { def ->
            def.needsCity && mgr.getGlanceIds(def.widgetClass).contains(glanceId)
        }?.createWidget()?.update(context, glanceId)
    }
}
