package com.telvito.aurora.widgets.data

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.tan

/**
 * Astronomical prayer-time calculation from the sun's position. Methods: [Method].
 */
object PrayerTimes {

    /**
     * fajr and isha are sun angles below the horizon, in degrees. A null isha means Isha is
     * Maghrib plus ishaMinutes.
     */
    enum class Method(val label: String, val fajr: Double, val isha: Double?, val ishaMinutes: Int = 0) {
        Karachi("University of Islamic Sciences, Karachi", 18.0, 18.0),
        MWL("Muslim World League", 18.0, 17.0),
        // Umm al-Qura sets Isha as a flat 90 minutes after Maghrib rather than by sun angle.
        Makkah("Umm al-Qura, Makkah", 18.5, null, 90),
        Egypt("Egyptian General Authority", 19.5, 17.5),
        ISNA("ISNA, North America", 15.0, 15.0)
    }

    /** Asr shadow-ratio: Hanafi = 2, others = 1. */
    enum class Asr(val label: String, val factor: Int) {
        Hanafi("Hanafi", 2),
        Standard("Shafi, Maliki, Hanbali", 1)
    }

    enum class Prayer(val en: String, val ar: String) {
        Fajr("Fajr", "الفجر"),
        Sunrise("Sunrise", "الشروق"),
        Dhuhr("Dhuhr", "الظهر"),
        Asr("Asr", "العصر"),
        Maghrib("Maghrib", "المغرب"),
        Isha("Isha", "العشاء")
    }

    /** The five obligatory prayers plus Sunrise (which is not a prayer). */
    class Day(val date: LocalDate, val times: Map<Prayer, LocalTime>)

    /** A soonest-upcoming prayer and the one in which `now` currently sits. */
    class Next(val prayer: Prayer, val at: LocalDateTime, val current: Prayer?)

    /** Prayer times for [date] at [lat]/[lon], rendered in [zone]. */
    fun day(date: LocalDate, lat: Double, lon: Double, zone: ZoneId, method: Method, asr: Asr): Day {
        /**
         * Shifts the Julian day by longitude as a fraction of a day: lon 90 subtracts 0.25.
         */
        val jd = julian(date.year, date.monthValue, date.dayOfMonth) - lon / 360.0
        val fajr = dayAngleTime(lat, jd, method.fajr, 5.0 / 24.0, morning = true)
        /**
         * 0.833° below the horizon is the usual allowance for refraction and the sun's radius.
         */
        val sunrise = dayAngleTime(lat, jd, 0.833, 6.0 / 24.0, morning = true)
        val noon = dayMidDay(jd, 12.0 / 24.0)
        val asrT = dayAsrTime(lat, jd, asr.factor, 13.0 / 24.0)
        val sunset = dayAngleTime(lat, jd, 0.833, 18.0 / 24.0, morning = false)
        // Umm al-Qura overrides sun-angle Isha with a flat offset after Maghrib.
        val isha = method.isha?.let { dayAngleTime(lat, jd, it, 18.0 / 24.0, morning = false) }
            ?: (sunset + method.ishaMinutes / 60.0)
        // UTC offset in hours at noon of [date], so DST is taken into account.
        val zoneHours = zone.rules.getOffset(date.atTime(12, 0).atZone(zone).toInstant()).totalSeconds / 3600.0

        /**
         * Insertion order is chronological, and next() depends on it.
         */
        val raw = linkedMapOf(
            Prayer.Fajr to fajr,
            Prayer.Sunrise to sunrise,
            Prayer.Dhuhr to noon,
            Prayer.Asr to asrT,
            Prayer.Maghrib to sunset,
            Prayer.Isha to isha
        )
        val times = LinkedHashMap<Prayer, LocalTime>()
        for ((p, value) in raw) {
            // At high latitudes the sun may never reach the angle, so that prayer is left out and
            // callers must expect missing keys.
            if (value.isNaN()) continue
            // Converts hours to zone-local minutes, wrapped into one day. For example, value 12.0,
            // zone +3 and lon 45 give 12 + 3 - 3 = 12, which is minute 720, or 12:00.
            val local = ((value + zoneHours - lon / 15.0) * 60.0).roundToInt().mod(24 * 60)
            times[p] = LocalTime.of(local / 60, local % 60)
        }
        return Day(date, times)
    }

    /** Soonest upcoming prayer after `now` (may be tomorrow's Fajr), with current window. */
    fun next(now: LocalDateTime, today: Day, tomorrow: Day): Next? {
        val fixed = today.times.filterKeys { it != Prayer.Sunrise }
        // The strict < means a prayer at exactly now counts as current, not upcoming.
        val upcoming = fixed.entries.firstOrNull { now.toLocalTime() < it.value }
        // Before the first listed prayer, now still sits in the previous night's Isha window.
        val current = fixed.entries.lastOrNull { now.toLocalTime() >= it.value }?.key ?: Prayer.Isha
        return if (upcoming != null) {
            Next(upcoming.key, now.toLocalDate().atTime(upcoming.value), current)
        } else {
            // Null when tomorrow has no Fajr because the sun never reaches the Fajr angle.
            val fajr = tomorrow.times[Prayer.Fajr] ?: return null
            Next(Prayer.Fajr, tomorrow.date.atTime(fajr), current)
        }
    }

    // ---- Astronomical core (after the well-known prayer-times algorithm) ----

    private fun julian(year: Int, month: Int, day: Int): Double {
        var y = year; var m = month
        // January and February count as months 13 and 14 of the previous year, as the Julian-day
        // formula requires.
        if (m <= 2) { y -= 1; m += 12 }
        val a = floor(y / 100.0)
        // Gregorian calendar correction.
        val b = 2 - a + floor(a / 4.0)
        return floor(365.25 * (y + 4716)) + floor(30.6001 * (m + 1)) + day + b - 1524.5
    }

    /** Sun declination (deg) and equation of time (h) for julian day [jd] at fraction [f] of a day. */
    private fun daySun(jd: Double, f: Double): Pair<Double, Double> {
        // Days since the J2000.0 epoch.
        val daysSinceJ2000 = jd + f - 2451545.0
        val g = fixAngle(357.529 + 0.98560028 * daysSinceJ2000)
        val q = fixAngle(280.459 + 0.98564736 * daysSinceJ2000)
        val l = fixAngle(q + 1.915 * dsin(g) + 0.020 * dsin(2 * g))
        val e = 23.439 - 0.00000036 * daysSinceJ2000
        val d = darcsin(dsin(e) * dsin(l))
        val ra = darctan2(dcos(e) * dsin(l), dcos(l)) / 15.0
        val eqt = q / 15.0 - fixHour(ra)
        return d to eqt
    }

    private fun dayMidDay(jd: Double, f: Double): Double = fixHour(12 - daySun(jd, f).second)

    /** Time (hours) at which the sun sits at [angle]°, or NaN if it never does. */
    private fun dayAngleTime(lat: Double, jd: Double, angle: Double, f: Double, morning: Boolean): Double {
        val decl = daySun(jd, f).first
        val noon = dayMidDay(jd, f)
        // Cosine of the hour angle at which the sun's altitude equals -angle.
        val arg = (-dsin(angle) - dsin(decl) * dsin(lat)) / (dcos(decl) * dcos(lat))
        if (abs(arg) > 1.0) return Double.NaN
        // 15° of hour angle per hour.
        val t = darccos(arg) / 15.0
        return noon + if (morning) -t else t
    }

    private fun dayAsrTime(lat: Double, jd: Double, factor: Int, f: Double): Double {
        val decl = daySun(jd, f).first
        // Asr altitude where the shadow is factor plus the noon shadow ratio. Factor 1 with lat -
        // decl = 45° gives cot⁻¹(2) ≈ 26.6°. It is negated because dayAngleTime treats angles as
        // depression.
        val angle = -darccot(factor + dtan(abs(lat - decl)))
        return dayAngleTime(lat, jd, angle, f, morning = false)
    }

    // ---- trig + fixed-range helpers (degrees) ----
    private fun dsin(d: Double) = sin(Math.toRadians(d))
    private fun dcos(d: Double) = cos(Math.toRadians(d))
    private fun dtan(d: Double) = tan(Math.toRadians(d))
    private fun darcsin(x: Double) = Math.toDegrees(asin(x))
    private fun darccos(x: Double) = Math.toDegrees(acos(x))
    private fun darccot(x: Double) = Math.toDegrees(atan(1.0 / x))
    private fun darctan2(y: Double, x: Double) = Math.toDegrees(atan2(y, x))
    /**
     * Wraps into [0, 360), so -10 becomes 350.
     */
    private fun fixAngle(a: Double) = a - 360.0 * floor(a / 360.0)
    /**
     * Wraps into [0, 24), so 25.5 becomes 1.5.
     */
    private fun fixHour(a: Double) = a - 24.0 * floor(a / 24.0)
}
