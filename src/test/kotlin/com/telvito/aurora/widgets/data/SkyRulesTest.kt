/*
 * Plain JVM checks, without Robolectric, of SunCalc, PrayerTimes and Hijri against known values
 * for fixed places and days. Times are compared with a few minutes' tolerance rather than exactly.
 * SunCalc and PrayerTimes take the day, latitude, longitude and zone, and return local times in
 * that zone.
 */
package com.telvito.aurora.widgets.data

import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The sun, prayer and Hijri rules that the weather, prayer and Hijri widgets rest on. */
class SkyRulesTest {

    /**
     * The gap is absolute and truncated to whole minutes, so an actual 4 min 59 s away still
     * passes the default of 4. A null actual makes Duration.between throw instead of failing the
     * message assertion.
     */
    private fun assertNear(expected: String, actual: LocalTime?, minutes: Long = 4) {
        val gap = Duration.between(LocalTime.parse(expected), actual).abs().toMinutes()
        assertTrue("$actual is not within $minutes min of $expected", gap <= minutes)
    }

    @Test
    fun sunriseAndSunsetInLondonAtMidsummer() {
        val (rise, set) = SunCalc.times(LocalDate.of(2024, 6, 21), 51.5074, -0.1278, ZoneId.of("Europe/London"))!!
        assertNear("04:43", rise)
        assertNear("21:21", set)
    }

    @Test
    fun noSunriseOrSunsetInPolarDayAndNight() {
        val tromso = ZoneId.of("Europe/Oslo")
        // At this latitude the sun does not set at midsummer or rise at midwinter, and times
        // returns null for both days instead of a pair.
        assertNull(SunCalc.times(LocalDate.of(2024, 6, 21), 69.65, 18.96, tromso))
        assertNull(SunCalc.times(LocalDate.of(2024, 12, 21), 69.65, 18.96, tromso))
    }

    @Test
    fun prayerTimesInMakkah() {
        val day = PrayerTimes.day(LocalDate.of(2024, 1, 1), 21.4225, 39.8262, ZoneId.of("Asia/Riyadh"),
            PrayerTimes.Method.Makkah, PrayerTimes.Asr.Standard)
        val t = day.times
        assertNear("05:38", t[PrayerTimes.Prayer.Fajr])
        assertNear("12:24", t[PrayerTimes.Prayer.Dhuhr])
        assertNear("17:47", t[PrayerTimes.Prayer.Maghrib])
        // Umm al-Qura: Isha is a flat 90 minutes after Maghrib
        assertEquals(t[PrayerTimes.Prayer.Maghrib]!!.plusMinutes(90), t[PrayerTimes.Prayer.Isha])
        val hanafi = PrayerTimes.day(LocalDate.of(2024, 1, 1), 21.4225, 39.8262, ZoneId.of("Asia/Riyadh"),
            PrayerTimes.Method.Makkah, PrayerTimes.Asr.Hanafi)
        // Hanafi Asr waits for a longer shadow than the standard rule, so its time falls later on
        // the same day.
        assertTrue(hanafi.times[PrayerTimes.Prayer.Asr]!! > t[PrayerTimes.Prayer.Asr]!!)
    }

    @Test
    fun hijriConversionBothWays() {
        val h = Hijri.of(LocalDate.of(2024, 3, 11), 0)
        // Fields are read as day, month, year, with month 9 named Ramadan.
        assertEquals(listOf(1, 9, 1445), listOf(h.day, h.month, h.year))
        assertEquals("Ramadan", h.monthEn)
        // adjust = 1 shows tomorrow's Hijri date, and gregorian() undoes it
        assertEquals(2, Hijri.of(LocalDate.of(2024, 3, 11), 1).day)
        // gregorian takes year, month, day and the same adjust, so Hijri day 2 shown with adjust 1
        // maps back to the Gregorian day that showed it.
        assertEquals(LocalDate.of(2024, 3, 11), Hijri.gregorian(1445, 9, 2, 1))
    }
}
