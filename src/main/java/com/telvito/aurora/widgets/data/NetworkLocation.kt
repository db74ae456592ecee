/*
 * Resolves an approximate place from IP geolocation. refresh calls two JSON services in order
 * through get and saves the first successful result with a timestamp in private shared
 * preferences; stored reads it back and returns null until one refresh has succeeded. get blocks
 * on network I/O for up to 5 seconds each to connect and read.
 */
package com.telvito.aurora.widgets.data

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.time.ZoneId
import org.json.JSONObject

/**
 * Approximate location from IP geolocation, cached in shared preferences and
 * refreshed at most every 12 hours.
 */
object NetworkLocation {

    /**
     * 12 hours in milliseconds: 43,200,000.
     */
    private const val MAX_AGE_MS = 12 * 60 * 60 * 1000L
    private const val PREFS = "network_location"

    private fun get(url: String): String {
        val con = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 5000; readTimeout = 5000
            setRequestProperty("User-Agent", "GlassAurora/0.1 (Android widget pack)")
        }
        try {
            // A non-2xx status throws, which refresh catches as that service failing; disconnect
            // runs on both paths.
            if (con.responseCode !in 200..299) error("HTTP ${con.responseCode}")
            return con.inputStream.bufferedReader().use { it.readText() }
        } finally {
            con.disconnect()
        }
    }

    /**
     * Tries each service in turn and stores the first place found.
     */
    fun refresh(context: Context) {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // An absent timestamp reads as 0, so the first call always fetches; the timestamp is
        // written only on success, so after failures every call fetches again.
        if (System.currentTimeMillis() - p.getLong("at", 0L) < MAX_AGE_MS) return

        val providers: List<() -> Place?> = listOf(
            {
                val o = JSONObject(get("https://ipwho.is/"))
                // A missing success flag counts as success; a missing city or coordinate throws,
                // and the next service is tried.
                if (!o.optBoolean("success", true)) null else Place(
                    o.getString("city"),
                    o.getDouble("latitude"), o.getDouble("longitude"),
                    o.optJSONObject("timezone")?.optString("id") ?: ZoneId.systemDefault().id,
                )
            },
            {
                val o = JSONObject(get("https://ipapi.co/json/"))
                Place(
                    o.getString("city"),
                    o.getDouble("latitude"), o.getDouble("longitude"),
                    o.optString("timezone", ZoneId.systemDefault().id),
                )
            },
        )
        for (f in providers) {
            val place = runCatching { f() }.getOrNull() ?: continue
            // Coordinates are stored as Float and widened back to Double in stored.
            p.edit()
                .putString("name", place.name)
                .putFloat("lat", place.lat.toFloat())
                .putFloat("lon", place.lon.toFloat())
                .putString("tz", place.tz)
                .putLong("at", System.currentTimeMillis())
                .apply()
            return
        }
        // Nothing is written when every service fails.
    }

    fun stored(context: Context): Place? {
        val p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // lat is written only together with the other keys, so its presence marks a completed
        // refresh.
        if (!p.contains("lat")) return null
        return Place(
            p.getString("name", null) ?: "My area",
            p.getFloat("lat", 0f).toDouble(), p.getFloat("lon", 0f).toDouble(),
            p.getString("tz", null) ?: ZoneId.systemDefault().id,
        )
    }
}
