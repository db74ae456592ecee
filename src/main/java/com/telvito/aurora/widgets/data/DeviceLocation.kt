/*
 * Obtains a latitude/longitude pair for the device and keeps it, with a place name, in a private
 * preferences file. locate asks each enabled provider in turn for a fresh fix and waits up to a
 * timeout for each. If none arrives it falls back to refresh, which takes the newest last-known
 * fix across providers, and refresh falls back to stored. Every accepted fix goes through save,
 * which writes lat, lon and a timestamp and drops the cached name when the position moves far
 * enough. Only locate then asks the geocoder for a new name.
 */
package com.telvito.aurora.widgets.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.os.Looper
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Finds the device position through the platform LocationManager and caches
 * the last fix in preferences.
 */
object DeviceLocation {

    private const val PREFS = "device_location"

    fun hasPermission(context: Context): Boolean =
        context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED ||
            context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED

    /** Last stored fix. */
    fun stored(context: Context): Pair<Double, Double>? {
        val p = prefs(context)
        // Checking for the key keeps an unsaved state from being reported as the 0/0 defaults.
        if (!p.contains("lat")) return null
        return p.getFloat("lat", 0f).toDouble() to p.getFloat("lon", 0f).toDouble()
    }

    fun refresh(context: Context): Pair<Double, Double>? {
        if (!hasPermission(context)) return stored(context)
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Candidates are the enabled providers plus the passive one, de-duplicated. A provider
        // whose lookup throws is skipped, and the fix with the latest time wins. If no provider
        // has a fix, or listing throws, the stored pair is returned instead.
        val best = runCatching {
            (lm.getProviders(true) + LocationManager.PASSIVE_PROVIDER)
                .distinct()
                .mapNotNull { runCatching { lm.getLastKnownLocation(it) }.getOrNull() }
                .maxByOrNull { it.time }
        }.getOrNull() ?: return stored(context)
        // A last-known fix older than the saved timestamp is ignored, so it cannot overwrite a
        // newer saved position.
        if (best.time < prefs(context).getLong("at", 0)) return stored(context)
        save(context, best.latitude, best.longitude, best.time)
        return best.latitude to best.longitude
    }

    @Suppress("DEPRECATION")
    fun locate(context: Context, timeoutMs: Long = 8_000): Pair<Double, Double>? {
        if (!hasPermission(context)) return null
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Coarse providers are tried before GPS.
        val providers = listOf(LocationManager.FUSED_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)
            .filter { runCatching { lm.isProviderEnabled(it) }.getOrDefault(false) }
        var found: Location? = null
        // This single thread receives the getCurrentLocation callbacks on API 30 and above, and it
        // is shut down once the loop ends.
        val executor = Executors.newSingleThreadExecutor()
        for (provider in providers) {
            // Each provider gets its own latch. A fix or a disabled provider releases it,
            // otherwise the wait ends after timeoutMs. With three enabled providers and the
            // default 8000 ms, the call can block for about 24 s.
            val latch = CountDownLatch(1)
            val listener = object : LocationListener {
                override fun onLocationChanged(l: Location) { found = l; latch.countDown() }
                override fun onProviderDisabled(p: String) { latch.countDown() }
                @Deprecated("") override fun onStatusChanged(p: String?, s: Int, b: Bundle?) {}
                override fun onProviderEnabled(p: String) {}
            }
            val requested = runCatching {
                if (Build.VERSION.SDK_INT >= 30) {
                    // The callback may deliver null, which leaves found null and moves the loop on
                    // to the next provider.
                    lm.getCurrentLocation(provider, null, executor) {
                        found = it; latch.countDown()
                    }
                } else {
                    lm.requestSingleUpdate(provider, listener, Looper.getMainLooper())
                }
            }
            // If the request itself threw, there is no wait and the next provider is tried.
            if (requested.isSuccess) latch.await(timeoutMs, TimeUnit.MILLISECONDS)
            if (Build.VERSION.SDK_INT < 30) runCatching { lm.removeUpdates(listener) }
            if (found != null) break
        }
        executor.shutdown()
        // Without a fresh fix, the result comes from refresh, which does not resolve a name.
        val fix = found ?: return refresh(context)
        // The fix is stamped with the current time rather than its own, so refresh only replaces
        // it with a last-known fix dated after this moment.
        save(context, fix.latitude, fix.longitude, System.currentTimeMillis())
        resolveName(context, fix.latitude, fix.longitude)
        return fix.latitude to fix.longitude
    }

    /** Stores the city/district name from the platform geocoder, when one is available. */
    private fun resolveName(context: Context, lat: Double, lon: Double) {
        if (!Geocoder.isPresent()) return
        val a = runCatching {
            Geocoder(context, Locale.ENGLISH)
                .getFromLocation(lat, lon, 1)?.firstOrNull()
        }.getOrNull() ?: return
        // For example, a null locality and a subAdminArea of "X District" is stored as "X".
        val name = listOfNotNull(a.locality, a.subAdminArea, a.adminArea)
            .firstOrNull { it.isNotBlank() } ?: return
        prefs(context).edit().putString("name", name.removeSuffix(" District")).apply()
    }

    fun storedName(context: Context): String? = prefs(context).getString("name", null)

    private fun save(context: Context, lat: Double, lon: Double, at: Long) {
        val p = prefs(context)
        // The previous position is read before the edit applies, so the comparison is against the
        // old values.
        val prev = stored(context)
        val e = p.edit().putFloat("lat", lat.toFloat()).putFloat("lon", lon.toFloat()).putLong("at", at)
        // A new place invalidates the cached name so it gets resolved fresh.
        if (prev != null && (kotlin.math.abs(prev.first - lat) + kotlin.math.abs(prev.second - lon)) > 0.05) {
            e.remove("name")
        }
        e.apply()
    }

    private fun prefs(context: Context) =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
