package com.telvito.aurora.widgets.data

import android.content.Context
import java.time.ZoneId
import java.util.Locale

/**
 * Resolves the user's location: the device fix, then the stored network location,
 * then a place for the device time zone.
 */
object Places {

    /** Where the resolved location came from. */
    enum class Source { Device, Network, TimeZone }

    /** The current place. */
    fun here(context: Context): Place = hereWithSource(context).first

    /** [here] plus the source, so callers can label it correctly. */
    fun hereWithSource(context: Context): Pair<Place, Source> {
        // A device fix always wins when refresh gives one; the network and time-zone fallbacks are
        // reached only when it gives null.
        DeviceLocation.refresh(context)?.let { deviceFix ->
            // A stored name wins over the nearest table entry's name.
            val (lat, lon) = deviceFix
            // An entry beyond the 40.0 limit is not snapped, so the name and zone fall back to the
            // defaults below.
            val snapped = PlaceTable.nearest(lat, lon, 40.0)
            val device = Place(
                name = DeviceLocation.storedName(context) ?: snapped?.name ?: "My location",
                lat = lat,
                lon = lon,
                // Use the nearest table entry's zone, else the device's.
                tz = snapped?.tz ?: ZoneId.systemDefault().id,
            )
            return device to Source.Device
        }
        NetworkLocation.stored(context)?.let { return it to Source.Network }
        return PlaceTable.forTimeZone() to Source.TimeZone
    }

    // region Geocode cache (persisted)

    private const val CACHE_FILE = "geocode_cache"

    /** Remember a geocoded [place] under the [cityText] the user asked with. */
    fun remember(context: Context, cityText: String, place: Place) {
        // The key is the text before the first comma, trimmed and lowercased: "Paris, France"
        // becomes "paris". resolveOffline must build the same key, and a later call for that key
        // overwrites the earlier one.
        val key = cityText.substringBefore(',').trim().lowercase(Locale.ROOT)
        // Stored as four '|'-separated fields, so a name containing '|' splits into more fields
        // and is ignored on read.
        context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE).edit()
            .putString(key, "${place.name}|${place.lat}|${place.lon}|${place.tz}").apply()
    }

    /**
     * Local resolution without network: an empty or "here" text gives [here]; otherwise
     * the bundled city table, then the geocode cache. Returns null when neither knows
     * the city.
     */
    fun resolveOffline(context: Context, cityText: String): Place? {
        val text = cityText.trim()
        if (text.isEmpty() || text.lowercase(Locale.ROOT) in HERE) return here(context)

        // The bundled table is checked first, so a cached entry never shadows a table city.
        PlaceTable.find(text)?.let { return it }

        val cached = context.getSharedPreferences(CACHE_FILE, Context.MODE_PRIVATE)
        val key = text.substringBefore(',').trim().lowercase(Locale.ROOT)
        cached.getString(key, null)?.split('|')?.let { f ->
            if (f.size == 4) return Place(f[0], f[1].toDouble(), f[2].toDouble(), f[3])
        }
        return null
    }

    /** Force-refresh "here" from the location provider. */
    @Throws(InterruptedException::class)
    fun updateHere(context: Context) {
        // Prefer a fresh device fix when we have permission; else the network location,
        // unless a device fix is already stored.
        if (DeviceLocation.hasPermission(context) && DeviceLocation.locate(context) != null) return
        // A stored device fix is kept rather than replaced by a network location.
        if (DeviceLocation.stored(context) == null) NetworkLocation.refresh(context)
    }

    /**
     * Entries must stay lowercase because the input is lowercased with Locale.ROOT before lookup.
     */
    val HERE = setOf("here", "local", "my location")
}
