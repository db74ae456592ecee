/*
 * Persists the chosen prayer calculation method, Asr convention and Hijri day offset in a private
 * preferences file and reads them back with defaults. set writes all three values in one edit. The
 * getters fall back to Karachi and Hanafi when the stored name is missing or matches no enum
 * constant.
 */
package com.telvito.aurora.widgets.data

import android.content.Context
import kotlin.ranges.coerceIn

/** Jurisdiction choices for prayer and Hijri times. */
object Faith {
    private const val FILE = "faith"

    /**
     * The offset is clamped to -2..2, so 5 is stored as 2.
     */
    fun set(c: Context, method: PrayerTimes.Method, asr: PrayerTimes.Asr, adjust: Int) =
        c.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
            .putString("method", method.name).putString("asr", asr.name)
            .putInt("hijri_adjust", adjust.coerceIn(-2, 2)).apply()

    /** Days to shift the Hijri date by. */
    fun hijriAdjust(c: Context): Int =
        c.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt("hijri_adjust", 0)

    fun method(c: Context): PrayerTimes.Method =
        runCatching {
            // A missing key or an unknown name makes valueOf throw, and runCatching turns that
            // into the default.
            PrayerTimes.Method.valueOf(c.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("method", null).orEmpty())
        }.getOrDefault(PrayerTimes.Method.Karachi)

    fun asr(c: Context): PrayerTimes.Asr =
        runCatching {
            PrayerTimes.Asr.valueOf(c.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString("asr", null).orEmpty())
        }.getOrDefault(PrayerTimes.Asr.Hanafi)
}
