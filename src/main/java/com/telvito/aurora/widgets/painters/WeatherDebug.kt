package com.telvito.aurora.widgets.painters

import android.content.Context

import com.telvito.aurora.widgets.data.WeatherData
import com.telvito.aurora.widgets.data.WeatherRepo

/**
 * DEBUG-BUILDS ONLY (the override reads as "auto" when `FLAG_DEBUGGABLE` is clear, so
 * release builds always show live data): overrides the weather code SHOWN on the widget
 * so every glyph state can be seen. Overriding here — after the cache read, before
 * painting — wins against any refresh that rewrites the cache.
 */
object WeatherDebug {
    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private fun prefs(c: Context) = c.getSharedPreferences("debug", 0)

    /** Release builds (`FLAG_DEBUGGABLE` clear) always see live data. */
    fun enabled(c: Context): Boolean =
        c.applicationInfo.flags and android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE != 0

    /** "auto" = live data (no override); otherwise clear | partly | cloud | rain. Debug-only:
     *  always "auto" in release builds, whatever was last written. */
    fun override(c: Context): String =
        if (enabled(c)) prefs(c).getString("weather", "auto") ?: "auto" else "auto"

    /**
     * Any string is stored; values other than the four known ones act like "auto" in view.
     */
    fun set(c: Context, value: String) { prefs(c).edit().putString("weather", value).apply() }

    /** The weather to DRAW: an override synthesizes fixed data when nothing is cached;
     *  otherwise the real cache. */
    fun view(c: Context, city: String): WeatherData? {
        val real = WeatherRepo.cached(c, city)
        val code = when (override(c)) {
            "clear" -> 0
            "partly" -> 2
            "cloud" -> 3
            "rain" -> 61
            else -> return real
        }
        // With an override but no cache, fixed sample data lets the chosen glyph still be drawn.
        val base = real ?: WeatherData(city.ifBlank { "Amman" }, 22, code, true, 40, emptyList(), null, null, 0L)
        // isDay is forced to true so the override always shows the day variant of the glyph.
        return base.copy(code = code, isDay = true)
    }
}
