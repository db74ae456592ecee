package com.telvito.aurora.widgets.data

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import kotlin.Pair
import kotlin.math.acos
import kotlin.math.asin
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin
import kotlin.math.tan

/**
 * Sunrise and sunset by date, time zone, and latitude and longitude — for past and future days.
 */
object SunCalc {

    /**
     * (sunrise, sunset) by local time.
     * Polar night/day returns `null` - there's no sunrise or sunset.
     */
    fun times(date: LocalDate, lat: Double, lon: Double, zone: ZoneId): Pair<LocalTime, LocalTime>? {
        // If either event is missing, both are reported as missing.
        val rise = event(date, lat, lon, zone, true) ?: return null
        val set = event(date, lat, lon, zone, false) ?: return null
        return rise to set
    }

    private fun event(date: LocalDate, lat: Double, lon: Double, zone: ZoneId, sunrise: Boolean): LocalTime? {
        val lonHour = lon / 15.0
        // Approximate day of year at 6:00 (rise) or 18:00 (set) local solar time.
        val t = date.dayOfYear + ((if (sunrise) 6.0 else 18.0) - lonHour) / 24.0

        val m = 0.9856 * t - 3.289                                            // средняя аномалия
        var l = m + 1.916 * sin(rad(m)) + 0.020 * sin(rad(2 * m)) + 282.634 // истинная долгота
        l = mod(l, 360.0)

        var ra = deg(atan(0.91764 * tan(rad(l))))
        ra = mod(ra, 360.0)
        // atan gives -90..90°. This moves right ascension into the same quadrant as the longitude.
        ra += (floor(l / 90.0) * 90.0) - (floor(ra / 90.0) * 90.0)
        ra /= 15.0                                                            // в часах

        val sinDec = 0.39782 * sin(rad(l))
        val cosDec = cos(asin(sinDec))
        // The 90.833° zenith accounts for refraction and the sun's radius.
        val cosH = (cos(rad(90.833)) - sinDec * sin(rad(lat))) /
                (cosDec * cos(rad(lat)))
        // |cosH| > 1 means the sun never crosses the horizon that day.
        if (cosH > 1 || cosH < -1) return null                                // за полярным кругом событий нет

        val h = (if (sunrise) 360.0 - deg(acos(cosH)) else deg(acos(cosH))) / 15.0 // в часах
        val tLocalUtc = h + ra - 0.06571 * t - 6.622 - lonHour               // время в UTC
        // Wraps to 0..24 h. The result is added to the UTC start of the date, and toLocalTime then
        // drops the date.
        val utcHour = mod(tLocalUtc, 24.0)

        val instant = Instant.ofEpochSecond(
            date.toEpochDay() * 86400 + (utcHour * 3600).toLong()
        )
        return instant.atZone(zone).toLocalTime().withSecond(0).withNano(0)
    }

    /**
     * Kotlin % keeps the sign of the dividend, so this maps negatives into [0, m).
     */
    private fun mod(a: Double, m: Double) = ((a % m) + m) % m
    private fun rad(d: Double) = Math.toRadians(d)
    private fun deg(r: Double) = Math.toDegrees(r)
}
