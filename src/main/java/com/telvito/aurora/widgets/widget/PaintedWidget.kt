package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.data.CompassSensor
import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.theme.GlassThemes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

/**
 * One GlanceAppWidget subclass per registered definition. Every widget is
 * derived from its Preferences state.
 */
open class PaintedWidget(private val defId: String) : GlanceAppWidget() {

    /**
     * Exact sizing gives each instance its own real size, which the painter uses as w and h.
     */
    override val sizeMode: SizeMode = SizeMode.Exact

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // Keep the cached wallpaper palette fresh for dynamic themes.
        GlassThemes.refreshWallpaper(context)
        // Fetch before paint (Glance has no timers): if this widget needs city
        // data and it's older than an hour, pull it now, capped at 7s so a
        // slow network can't hold up the paint.
        if (Widgets.byId(defId).needsCity) {
            // The city comes from this widget's own stored state. A missing key becomes an empty
            // city and is passed on as is.
            val s = getAppWidgetState(context, PreferencesGlanceStateDefinition, id)
            val city = s[Keys.CITY].orEmpty()
            // 3_600_000 ms is one hour.
            if (WeatherRepo.isStale(context, city, 3_600_000L)) {
                // On timeout this yields null and painting goes on with whatever is already
                // cached.
                withTimeoutOrNull(7_000) { withContext(Dispatchers.IO) { WeatherRepo.refresh(context, city) } }
            }
        }
        // A widget's own prefetch, capped at 3s; any failure is ignored and
        // the painter shows its fallback.
        Widgets.byId(defId).prefetch?.let { pf ->
            runCatching { withTimeoutOrNull(3_000) { pf(context) } }
        }
        // Snapshot the compass heading at render time.
        if (Widgets.byId(defId).needsHeading) {
            // Written only when a reading exists. A null reading leaves the previously stored
            // heading in place.
            CompassSensor.read(context)?.let { h ->
                updateAppWidgetState(context, id) { it[Keys.HEADING] = h }
            }
        }
        // Composed last, so it sees the data fetched and the state written above.
        provideContent { PaintedContent(defId) }
    }
}
