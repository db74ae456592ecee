/*
 * Fetches current weather and short forecasts for a place and keeps the last good result per city
 * in SharedPreferences. refresh first finds a Place in the local Places store, or else through a
 * ladder of geocoders. It then asks a ladder of forecast servers in turn, and each parser turns
 * its own JSON into a common Reading. Failures from every step go into one shared list, which
 * feeds the stored error line. store flattens place and reading into JSON under the city key;
 * cached rebuilds WeatherData through parse, recomputing sunrise, sunset and day or night for the
 * current moment.
 */
package com.telvito.aurora.widgets.data

import android.content.Context
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.Locale
import kotlin.math.roundToInt
import org.json.JSONArray
import org.json.JSONObject

/**
 * Weather fetcher with a persisted cache keyed by city ("" = auto).
 */
object WeatherRepo {

    /** Empty = auto mode. A city name overrides it. */
    const val DEFAULT_CITY = ""

    /**
     * The SharedPreferences file holds both cached readings under key(city) and error lines under
     * "err_" plus that same key.
     */
    private const val FILE = "weather_cache"

    /** Sent with every request. */
    private const val USER_AGENT = "GlassAurora/0.1 (Android widget pack)"

    private fun prefs(context: Context) =
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    /**
     * All blank names share the key "auto"; others are trimmed and lowercased, so " Oslo " and
     * "oslo" hit the same entry.
     */
    private fun key(city: String) =
        if (city.isBlank()) "auto" else city.trim().lowercase()

    /**
     * Performs a blocking GET and returns the body as text. Any status outside 200..299 throws, so
     * callers handle it like a network error.
     */
    private fun get(url: String): String {
        val conn = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 5000
            readTimeout = 6000
            setRequestProperty("User-Agent", USER_AGENT)
            setRequestProperty("Accept", "application/json")
        }
        // disconnect runs in finally, both after a full read and after the status check throws.
        return try {
            if (conn.responseCode !in 200..299) {
                throw IllegalStateException("HTTP ${conn.responseCode}")
            }
            conn.inputStream.bufferedReader().use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /** Resolves the place from the local [Places] store only, without network. */
    fun placeFor(context: Context, city: String): Place? =
        Places.resolveOffline(context, city)

    /** Tries each forecast server in turn; the first answer wins. */
    private fun fetch(place: Place, failures: MutableList<String>): Reading {
        // List order is priority: a later server is asked only after every earlier one threw. Each
        // failure is appended as "name: reason" to the list shared with geocode and refresh.
        val ladder: List<Pair<String, (Place) -> Reading>> = listOf(
            "Open-Meteo" to ::openMeteo,
            "MET Norway" to ::metNorway,
            "wttr.in" to ::wttr,
        )
        for ((name, call) in ladder) {
            try {
                return call(place)
            } catch (t: Throwable) {
                failures += "$name: ${shortError(t)}"
            }
        }
        // Reached only when all three threw. The message lists only the text before each entry's
        // colon, so geocoder entries already in failures also show up by name.
        error("No weather server reachable (" +
            failures.joinToString { it.substringBefore(':') } + ")")
    }

    /** Forward geocoding — last resort, remembered for next time. */
    private fun geocode(context: Context, city: String, failures: MutableList<String>): Place {
        val q = URLEncoder.encode(city.trim(), "UTF-8")
        // Each entry returns null when the service answers but finds nothing, and throws on
        // network or parse errors. Both outcomes are recorded, and then the next service is tried.
        val ladder: List<Pair<String, () -> Place?>> = listOf(
            "Open-Meteo" to {
                val root = JSONObject(get("https://geocoding-api.open-meteo.com/v1/search" +
                    "?count=1&name=$q"))
                // Only the first result is used; the timezone falls back to the device zone when
                // it is absent.
                root.optJSONArray("results")?.optJSONObject(0)?.let {
                    Place(it.getString("name"), it.getDouble("latitude"),
                        it.getDouble("longitude"),
                        it.optString("timezone", ZoneId.systemDefault().id))
                }
            },
            "OpenStreetMap" to {
                val hits = JSONArray(get("https://nominatim.openstreetmap.org/search" +
                    "?format=json&limit=1&q=$q"))
                hits.optJSONObject(0)?.let {
                    // Keeps only the display name before its first comma and parses lat/lon from
                    // strings. No timezone is read here, so the device zone is used.
                    Place(it.getString("display_name").substringBefore(','),
                        it.getString("lat").toDouble(), it.getString("lon").toDouble(),
                        ZoneId.systemDefault().id)
                }
            },
            "wttr.in" to {
                val root = JSONObject(get("https://wttr.in/$q?format=j1"))
                root.optJSONArray("nearest_area")?.optJSONObject(0)?.let {
                    // Falls back to the trimmed query when no area name is present.
                    val nice = it.optJSONArray("areaName")?.optJSONObject(0)
                        ?.optString("value") ?: city.trim()
                    Place(nice, it.getString("latitude").toDouble(),
                        it.getString("longitude").toDouble(), ZoneId.systemDefault().id)
                }
            },
        )
        for ((name, call) in ladder) {
            try {
                // A hit is passed to Places.remember under the raw city string before it is
                // returned.
                call()?.let { resolved ->
                    Places.remember(context, city, resolved)
                    return resolved
                }
                failures += "$name: city not found"
            } catch (t: Throwable) {
                failures += "$name: ${shortError(t)}"
            }
        }
        // The thrown message is the first failure recorded, for example "Open-Meteo: city not
        // found", not the last one.
        error(failures.firstOrNull() ?: "City not found")
    }

    /** Condenses an error into a short user-facing reason. */
    private fun shortError(t: Throwable): String {
        // A message-less exception falls back to its simple class name.
        val m = t.message ?: t.javaClass.simpleName
        // Checks run in order: connect or timeout phrases map to "unreachable", host-resolution
        // phrases to "DNS blocked", and anything else is cut to 40 characters.
        return when {
            m.contains("failed to connect", ignoreCase = true) ||
                m.contains("timeout", ignoreCase = true) ||
                m.contains("timed out", ignoreCase = true) -> "unreachable"
            m.contains("Unable to resolve", ignoreCase = true) ||
                m.contains("UnknownHost", ignoreCase = true) -> "DNS blocked"
            else -> m.take(40)
        }
    }

    private fun openMeteo(p: Place): Reading {
        // timezone=auto requests times in the place's local zone. Hourly data covers 25 hours and
        // daily data six days.
        val root = JSONObject(get("https://api.open-meteo.com/v1/forecast" +
            "?latitude=${p.lat}&longitude=${p.lon}" +
            "&current=temperature_2m,relative_humidity_2m,weather_code,is_day," +
            "apparent_temperature,wind_speed_10m,uv_index" +
            "&hourly=temperature_2m,weather_code&forecast_hours=25" +
            "&daily=weather_code,temperature_2m_max,temperature_2m_min" +
            "&timezone=auto&forecast_days=6"))
        val cur = root.getJSONObject("current")
        val daily = root.getJSONObject("daily")
        val dates = daily.getJSONArray("time")

        // The daily arrays run parallel to the time array and are read by the same index i.
        val days = (0 until dates.length()).map { i ->
            DayForecast(
                LocalDate.parse(dates.getString(i)),
                daily.getJSONArray("weather_code").getInt(i),
                daily.getJSONArray("temperature_2m_max").getDouble(i).roundToInt(),
                daily.getJSONArray("temperature_2m_min").getDouble(i).roundToInt(),
            )
        }
        // The hourly block is optional; if it is missing, the result is an empty list instead of
        // an error.
        val hours = root.optJSONObject("hourly")?.let { hourly ->
            val times = hourly.getJSONArray("time")
            (0 until times.length()).map { i ->
                HourForecast(
                    LocalDateTime.parse(times.getString(i)),
                    hourly.getJSONArray("temperature_2m").getDouble(i).roundToInt(),
                    hourly.getJSONArray("weather_code").getInt(i),
                )
            }
        } ?: emptyList()

        // Temperature and code are required. Humidity defaults to 0 and isDay to true, and feels,
        // wind and uv become null when optDouble returns NaN for a missing field.
        return Reading(
            cur.getDouble("temperature_2m").roundToInt(),
            cur.getInt("weather_code"),
            cur.optInt("relative_humidity_2m"),
            isDay = cur.optInt("is_day", 1) == 1,
            days = days,
            hours = hours,
            feels = cur.optDouble("apparent_temperature").takeUnless { it.isNaN() }
                ?.roundToInt(),
            wind = cur.optDouble("wind_speed_10m").takeUnless { it.isNaN() }
                ?.roundToInt(),
            uv = cur.optDouble("uv_index").takeUnless { it.isNaN() },
        )
    }

    // ── MET Norway ── https://api.met.no/weatherapi/locationforecast/2.0

    /**
     * MET Norway hourly symbols ("clearsky_day", "rain", "snow_andthunder" …)
     * mapped onto WMO-style weather codes.
     */
    private fun metCode(symbol: String?): Int {
        // Only the text before the first underscore is matched, so day and night variants share a
        // code; a null symbol gives 3.
        val base = symbol?.substringBefore("_") ?: return 3
        // Exact names are checked before substrings, and thunder wins over snow or rain:
        // "rainandthunder" gives 95 and "lightsnow" gives 71.
        return when {
            base == "clearsky" -> 0
            base == "fair" -> 1
            base == "partlycloudy" -> 2
            base == "cloudy" -> 3
            base == "fog" -> 45
            base.contains("thunder") -> 95
            base.contains("snow") || base.contains("sleet") -> 71
            base.contains("rain") || base.contains("drizzle") -> 61
            else -> 3
        }
    }

    private fun metNorway(p: Place): Reading {
        class Point(val at: ZonedDateTime, val temp: Double, val symbol: String?)

        // Locale.US keeps the decimal separator a dot whatever the device locale is.
        val lat = "%.4f".format(Locale.US, p.lat)
        val lon = "%.4f".format(Locale.US, p.lon)
        val root = JSONObject(get(
            "https://api.met.no/weatherapi/locationforecast/2.0/compact?lat=$lat&lon=$lon"))
        val series = root.getJSONObject("properties").getJSONArray("timeseries")
        val zone = p.zone

        // Each timeseries entry becomes a Point. Entries with neither block keep a null symbol but
        // still count toward the daily max and min.
        val points = (0 until series.length()).map { i ->
            val entry = series.getJSONObject(i)
            val data = entry.getJSONObject("data")
            // next_1_hours is hourly; next_6_hours covers the far range.
            val block = data.optJSONObject("next_1_hours") ?: data.optJSONObject("next_6_hours")
            Point(
                ZonedDateTime.parse(entry.getString("time")).withZoneSameInstant(zone),
                data.getJSONObject("instant").getJSONObject("details")
                    .getDouble("air_temperature"),
                block?.optJSONObject("summary")?.optString("symbol_code"),
            )
        }
        // Current values are read from the first timeseries entry.
        val now = series.getJSONObject(0).getJSONObject("data").getJSONObject("instant")
            .getJSONObject("details")

        // Daily = symbol nearest midday; max/min over that day's points.
        val days = points.groupBy { it.at.toLocalDate() }.entries.sortedBy { it.key }
            .take(6).map { (date, pts) ->
                val midday = pts.filter { it.symbol != null }
                    .minByOrNull { kotlin.math.abs(it.at.hour - 12) }
                // Points are grouped by local date, sorted and cut to six days. The code comes
                // from the symbol-bearing point whose hour is closest to 12, and if hours 10 and
                // 14 tie, the earlier one wins. Max and min span all of that date's points.
                DayForecast(date, metCode(midday?.symbol),
                    pts.maxOf { it.temp }.roundToInt(), pts.minOf { it.temp }.roundToInt())
            }

        // Code and isDay both come from the first point with a symbol, and isDay is null if no
        // point has one. Wind is scaled by 3.6, so 5.0 becomes 18. Hours holds the first 25
        // symbol-bearing points, which can lie more than an hour apart in the far range.
        return Reading(
            now.getDouble("air_temperature").roundToInt(),
            metCode(points.firstOrNull { it.symbol != null }?.symbol),
            now.optInt("relative_humidity"),
            // Day/night = does the current symbol carry the _night suffix.
            isDay = points.firstOrNull { it.symbol != null }?.symbol
                ?.let { !it.endsWith("_night") },
            days = days,
            hours = points.filter { it.symbol != null }.take(25).map { pt ->
                HourForecast(pt.at.toLocalDateTime(), pt.temp.roundToInt(), metCode(pt.symbol))
            },
            feels = null,
            wind = now.optDouble("wind_speed").takeUnless { it.isNaN() }
                ?.let { (it * 3.6).roundToInt() },
            uv = null,
        )
    }

    // ── wttr.in ── https://wttr.in/<q>?format=j1

    /** Maps wttr.in weather codes onto WMO-style weather codes. */
    private fun wwoCode(code: Int?): Int = when (code) {
        // Any code not listed, including null from an unparsable string, falls through to 3.
        113 -> 0
        116 -> 2
        119, 122 -> 3
        143, 248, 260 -> 45
        176, 185, 263, 266, 281, 284, 293, 296, 299, 302, 305, 308, 311, 314,
        317, 320, 353, 356, 359, 362, 365 -> 61
        179, 227, 230, 323, 326, 329, 332, 335, 338, 350, 368, 371, 374, 377 -> 71
        200, 386, 389, 392, 395 -> 95
        else -> 3
    }

    private fun wttr(p: Place): Reading {
        val lat = "%.3f".format(Locale.US, p.lat)
        val lon = "%.3f".format(Locale.US, p.lon)
        // The coordinates, with three decimals, form the path segment instead of a query
        // parameter.
        val root = JSONObject(get("https://wttr.in/$lat,$lon?format=j1"))
        val now = root.getJSONArray("current_condition").getJSONObject(0)

        // The "weather" array is looked up again for each index. Every day needs date, maxtempC
        // and mintempC, which are parsed from strings.
        val days = (0 until root.getJSONArray("weather").length()).map { i ->
            val day = root.getJSONArray("weather").getJSONObject(i)
            val hourly = day.optJSONArray("hourly")
            // Row 4 of the day's hourly rows (or the last one) stands for midday.
            val midday = hourly?.optJSONObject(4.coerceAtMost((hourly.length() - 1).coerceAtLeast(0)))
            DayForecast(
                LocalDate.parse(day.getString("date")),
                wwoCode(midday?.optString("weatherCode")?.toIntOrNull()),
                day.getString("maxtempC").toDouble().roundToInt(),
                day.getString("mintempC").toDouble().roundToInt(),
            )
        }

        // Humidity that cannot be parsed becomes 0, while feels, wind and uv become null. isDay
        // stays null, so parse later decides day or night from sun times.
        return Reading(
            now.getString("temp_C").toDouble().roundToInt(),
            wwoCode(now.optString("weatherCode").toIntOrNull()),
            now.optString("humidity").toIntOrNull() ?: 0,
            isDay = null,
            days = days,
            hours = emptyList(),
            feels = now.optString("FeelsLikeC").toDoubleOrNull()?.roundToInt(),
            wind = now.optString("windspeedKmph").toDoubleOrNull()?.roundToInt(),
            uv = now.optString("uvIndex").toDoubleOrNull(),
        )
    }

    /**
     * fetchedAt is stamped here from the wall clock, and isStale compares against it. Optional
     * fields are written only when non-null, so parse can detect them with has().
     */
    private fun store(place: Place, r: Reading): JSONObject = JSONObject()
        .put("name", place.name).put("lat", place.lat).put("lon", place.lon)
        .put("tz", place.tz).put("fetchedAt", System.currentTimeMillis())
        .put("temp", r.temp).put("code", r.code).put("humidity", r.humidity)
        .apply {
            r.isDay?.let { put("isDay", it) }
            r.feels?.let { put("feels", it) }
            r.wind?.let { put("wind", it) }
            r.uv?.let { put("uv", it) }
            put("hours", JSONArray(r.hours.map { h ->
                JSONObject().put("t", h.time.toString()).put("temp", h.temp).put("code", h.code)
            }))
        }
        .put("days", JSONArray(r.days.map { d ->
            JSONObject().put("date", d.date.toString()).put("code", d.code)
                .put("max", d.max).put("min", d.min)
        }))

    /**
     * Reverses store. A missing required key throws a JSONException, which cached turns into null.
     */
    private fun parse(o: JSONObject): WeatherData {
        val place = Place(o.getString("name"), o.getDouble("lat"),
            o.getDouble("lon"), o.getString("tz"))
        val arr = o.getJSONArray("days")
        val days = (0 until arr.length()).map { i ->
            val d = arr.getJSONObject(i)
            DayForecast(LocalDate.parse(d.getString("date")), d.getInt("code"),
                d.getInt("max"), d.getInt("min"))
        }
        // Sunrise and sunset are computed for today in the place's zone on each call; they are not
        // stored.
        val today = LocalDate.now(place.zone)
        val sun = SunCalc.times(today, place.lat, place.lon, place.zone)
        val now = LocalDateTime.now(place.zone).toLocalTime()
        // A stored isDay wins. Otherwise it counts as day when the time now lies strictly between
        // sunrise and sunset, or when SunCalc returns null.
        val isDay = if (o.has("isDay")) o.getBoolean("isDay")
                        else sun == null || (now.isAfter(sun.first) && now.isBefore(sun.second))
        return WeatherData(place.name, o.getInt("temp"), o.getInt("code"), isDay,
            o.optInt("humidity"), days, sun?.first, sun?.second, o.getLong("fetchedAt"),
            o.optJSONArray("hours")?.let { arr ->
                (0 until arr.length()).map { i ->
                    val h = arr.getJSONObject(i)
                    HourForecast(LocalDateTime.parse(h.getString("t")),
                        h.getInt("temp"), h.getInt("code"))
                }
            } ?: emptyList(),
            if (o.has("feels")) o.getInt("feels") else null,
            if (o.has("wind")) o.getInt("wind") else null,
            if (o.has("uv")) o.getDouble("uv") else null)
    }

    /**
     * Most recent cache for the city, converted to the user's temperature unit;
     * null if never fetched or unreadable.
     */
    fun cached(context: Context, city: String): WeatherData? {
        val raw = prefs(context).getString(key(city), null) ?: return null
        // Any parse or conversion failure is swallowed and reported as null, just like a missing
        // cache.
        return runCatching { TempUnit.apply(context, parse(JSONObject(raw))) }.getOrNull()
    }

    /** In auto mode, a move away from the stored coordinates also makes the cache stale. */
    fun isStale(context: Context, city: String, maxAgeMs: Long): Boolean {
        // A city with no usable cache always counts as stale.
        val data = cached(context, city) ?: return true
        // Only blank city names check for movement; named cities go stale by age alone.
        if (city.isBlank() && movedSince(context)) return true
        // An age exactly equal to maxAgeMs still counts as fresh.
        return System.currentTimeMillis() - data.fetchedAt > maxAgeMs
    }

    private fun movedSince(context: Context): Boolean {
        // Reads the entry shared by blank names; movement is assumed if that entry is missing or
        // unreadable.
        val raw = prefs(context).getString(key(""), null) ?: return true
        val o = runCatching { JSONObject(raw) }.getOrNull() ?: return true
        val here = Places.here(context)
        // The sum of the absolute lat and lon differences is tested: 0.15 plus 0.1 (0.25) counts
        // as moved, but 0.1 plus 0.1 does not. A missing coordinate gives NaN, which makes the
        // comparison false.
        return kotlin.math.abs(o.optDouble("lat") - here.lat) +
            kotlin.math.abs(o.optDouble("lon") - here.lon) > 0.2
    }

    /**
     * Returns the line that refresh stored on its last failure; a successful refresh removes it.
     */
    fun lastError(context: Context, city: String): String? =
        prefs(context).getString("err_${key(city)}", null)

    /** Resolves the place locally when possible, geocoding otherwise, then fetches and caches. */
    fun refresh(context: Context, city: String): Boolean {
        // geocode and fetch both append to this one list, so the first failure recorded becomes
        // the stored message.
        val failures = mutableListOf<String>()
        return try {
            // Geocoding runs only when the local store has no match.
            val place = placeFor(context, city) ?: geocode(context, city, failures)
            val reading = fetch(place, failures)
            // The new reading is written and the old error removed in a single asynchronous apply.
            prefs(context).edit()
                .putString(key(city), store(place, reading).toString())
                .remove("err_${key(city)}").apply()
            true
        } catch (t: Throwable) {
            // user-facing one-liner
            val short = failures.firstOrNull() ?: (t.message ?: t.javaClass.simpleName)
            prefs(context).edit()
                .putString("err_${key(city)}", short.take(70)).apply()
            false
        }
    }

    /** Returns (label, sunrise, sunset) from the locally known place for any date. */
    fun sunTimes(context: Context, city: String, date: LocalDate): Triple<String, LocalTime, LocalTime>? {
        // Only the local store is used, so a city that was never resolved yields null; null also
        // comes back when SunCalc gives no times.
        val place = placeFor(context, city) ?: return null
        val pair = SunCalc.times(date, place.lat, place.lon, place.zone) ?: return null
        return Triple(place.name, pair.first, pair.second)
    }
}
