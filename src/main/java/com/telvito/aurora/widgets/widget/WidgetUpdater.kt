package com.telvito.aurora.widgets.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.data.Places
import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.painters.BatteryState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object WidgetUpdater {

    private const val WEATHER_MAX_AGE_MS = 30 * 60_000L

    /** Redraws every widget whose refresh period is due this minute, or all of them when forced. */
    suspend fun tick(context: Context, force: Boolean = false) {
        val gm = GlanceAppWidgetManager(context)
        val now = System.currentTimeMillis()
        val minute = now / 60_000

        val due = Widgets.all.filter {
            // Widgets with refreshMinutes of zero or less never redraw unless forced, which also
            // avoids a modulo by zero. The count is minutes since the epoch, so a value of 15
            // fires at every minute divisible by 15.
            force || (it.refreshMinutes > 0 && minute % it.refreshMinutes == 0L)
        }
        // Location is refreshed before weather, and both before drawing, so due widgets draw with
        // the fresh data.
        updateLocation(context, gm)
        refreshWeather(context, gm)
        for (def in due) {
            for (id in gm.getGlanceIds(def.widgetClass)) {
                updateAppWidgetState(context, id) { it.set(Keys.TICK, now) }
                def.createWidget().update(context, id)
            }
        }
    }

    /**
     * Location refresh from the tick path: at most once per half hour,
     * and only if a placed widget uses the user's location.
     */
    private suspend fun updateLocation(context: Context, gm: GlanceAppWidgetManager) {
        val sp = context.getSharedPreferences("ticker", Context.MODE_PRIVATE)
        if (System.currentTimeMillis() - sp.getLong("located", 0L) < 30 * 60_000) return
        // Only worth it if something actually uses the location.
        val anyLocWidget = Widgets.all.any { it.usesLocation && gm.getGlanceIds(it.widgetClass).isNotEmpty() }
        if (!anyLocWidget) return
        // The stamp is written before the lookup, so a failed or timed-out lookup still waits half
        // an hour before the next try.
        sp.edit().putLong("located", System.currentTimeMillis()).apply()
        withTimeoutOrNull(12_000L) {
            withContext(Dispatchers.IO) { runCatching { Places.updateHere(context) } }
        }
    }

    /** Is there anything on the home screen worth keeping alive for? */
    fun hasAnyWidgets(context: Context): Boolean {
        val awm = AppWidgetManager.getInstance(context)
        return Widgets.all.any { def ->
            awm.getAppWidgetIds(
                ComponentName(context, def.receiverClass)
            ).isNotEmpty()
        }
    }

    /**
     * Get a real location first, *then* fetch weather for it, so the
     * forecast matches the fresh position.
     */
    suspend fun locateNow(context: Context) {
        val gm = GlanceAppWidgetManager(context)
        withTimeoutOrNull(12_000L) {
            withContext(Dispatchers.IO) { runCatching { Places.updateHere(context) } }
        }
        // The stamp is set even when the lookup failed, so the tick path won't retry within half
        // an hour.
        context.getSharedPreferences("ticker", Context.MODE_PRIVATE)
            .edit().putLong("located", System.currentTimeMillis()).apply()
        refreshWeather(context, gm)
        refreshWhere(context, "located", false) { def -> def.usesLocation }
    }

    // Dedup against the last call that actually drew, so repeated battery
    // events with the same power state and level don't redraw within 8s.
    // A "manual" reason bypasses it.
    private var lastBattery = ""
    private var lastBatteryAt = 0L
    private val BATTERY_WIDGETS = setOf(
        "battery", "volbat", "batstats", "device", "stats",
        "dotbattery", "devbat", "fluxdevices", "pet", "dashboard", "robobattery", "filltype",
        "rings", "boo", "dynamicbar", "batorb",
    )

    /** Battery changed — resync just the battery widgets to now. */
    suspend fun refreshBattery(context: Context, reason: String): String {
        val b = BatteryState.read(context)
        val key = "${b.power}/${b.level}"
        val now = System.currentTimeMillis()
        // The check and the update of the last key happen under one lock, so two concurrent
        // battery events can't both pass as new.
        synchronized(this) {
            // For example, key "X/80" drawn 5000 ms ago is skipped, and the same key after 8000 ms
            // redraws.
            if (reason != "manual" && key == lastBattery && now - lastBatteryAt < 8000) {
                return "$reason: skipped, $key already drawn"
            }
            lastBattery = key
            lastBatteryAt = now
        }
        return refreshWhere(context, reason) { it.id in BATTERY_WIDGETS }
    }

    /**
     * Redraw the widgets matching the predicate, stamping each with the
     * current time as its tick. Non-animated widgets are drawn first.
     * Returns a summary line, which is also logged when [log] is set.
     */
    suspend fun refreshWhere(context: Context, reason: String, log: Boolean = true,
                             which: (WidgetDef) -> Boolean): String {
        val gm = GlanceAppWidgetManager(context)
        val now = System.currentTimeMillis()
        val b = BatteryState.read(context)
        val sb = StringBuilder("$reason: $b")
        // False sorts before true, so non-animated widgets come first.
        for (def in Widgets.all.filter(which).sortedBy { it.animated }) {
            val ids = gm.getGlanceIds(def.widgetClass)
            sb.append(" | ${def.id}x${ids.size}")
            for (id in ids) {
                // Each id is tried on its own, so one failing widget is noted in the summary and
                // the rest still draw.
                try {
                    updateAppWidgetState(context, id) { it.set(Keys.TICK, now) }
                    def.createWidget().update(context, id)
                } catch (e: Exception) {
                    sb.append(" FAILED(${e.javaClass.simpleName}: ${e.message})")
                }
            }
        }
        val result = sb.toString()
        if (log) Diag.log(context, "update", result)
        return result
    }

    private suspend fun refreshWeather(context: Context, gm: GlanceAppWidgetManager) {
        val cities = LinkedHashSet<String>()
        for (def in Widgets.all.filter { it.needsCity }) {
            for (id in gm.getGlanceIds(def.widgetClass)) {
                val state = getAppWidgetState(context, PreferencesGlanceStateDefinition, id)
                // Widgets without a city all share one empty entry, and the set fetches each city
                // once, in first-seen order.
                cities.add(state[Keys.CITY] ?: "")
            }
        }
        // Only fetch cities whose cached weather is stale.
        for (city in cities) {
            if (!WeatherRepo.isStale(context, city, WEATHER_MAX_AGE_MS)) continue
            // Each stale city gets up to 8 s; a timeout moves on to the next city.
            withTimeoutOrNull(8_000L) {
                withContext(Dispatchers.IO) { WeatherRepo.refresh(context, city) }
            }
        }
    }
}
