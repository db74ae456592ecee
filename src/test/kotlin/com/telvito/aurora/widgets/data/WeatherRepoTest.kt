/*
 * Exercises WeatherRepo with hosts made to fail through StandIn. refresh tries the forecast
 * servers in turn and stores the first answer per city. When every server fails, it returns false,
 * keeps the earlier cache and records the first server's error until a later success clears it.
 * Cache and error slots treat a leading space or letter case as the same city. A city outside the
 * offline table is geocoded, then resolvable offline.
 */
package com.telvito.aurora.widgets.data

import android.content.Context
import com.telvito.aurora.widgets.StandIn
import java.time.LocalDate
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** WeatherRepo against the network stand-in: the server ladder, the kept error, the city slots. */
@RunWith(RobolectricTestRunner::class)
class WeatherRepoTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The forecast servers in the order refresh is expected to try them. Failing all three is what
     * makes refresh return false.
     */
    private val forecastHosts = listOf("api.open-meteo.com", "api.met.no", "wttr.in")

    @Before fun standIn() { StandIn.start(); StandIn.reset() }
    @After fun heal() = StandIn.reset()

    @Test
    fun refreshFillsTheCacheFromTheFirstServer() {
        // A city never fetched counts as stale against a one-hour limit; right after a refresh it
        // does not.
        assertTrue(WeatherRepo.isStale(context, "Paris", 3_600_000L))
        assertTrue(WeatherRepo.refresh(context, "Paris"))
        val w = WeatherRepo.cached(context, "Paris")!!
        assertEquals("Paris", w.city)
        assertEquals(LocalDate.now(ZoneId.of("Europe/Paris")), w.days.first().date)
        // Six daily entries starting today in the city's own zone, and 25 hourly ones.
        assertEquals(6, w.days.size)
        assertEquals(25, w.hours.size)
        // Open-Meteo is the only server that gives the felt temperature and UV.
        assertNotNull(w.feelsLike)
        assertNotNull(w.uv)
        assertFalse(WeatherRepo.isStale(context, "Paris", 3_600_000L))
    }

    @Test
    fun nextServerAnswersWhenTheFirstFails() {
        StandIn.fail("api.open-meteo.com")
        assertTrue(WeatherRepo.refresh(context, "Paris"))
        val w = WeatherRepo.cached(context, "Paris")!!
        // MET Norway: hours and six days, but no felt temperature or UV.
        assertEquals(6, w.days.size)
        assertTrue(w.hours.isNotEmpty())
        assertNull(w.feelsLike)
        assertNull(w.uv)
        assertNull(WeatherRepo.lastError(context, "Paris"))
    }

    @Test
    fun lastErrorIsKeptWhenEveryServerFails() {
        assertTrue(WeatherRepo.refresh(context, "Paris"))
        val before = WeatherRepo.cached(context, "Paris")
        forecastHosts.forEach { StandIn.fail(it) }
        assertFalse(WeatherRepo.refresh(context, "Paris"))
        // The kept message names the first server in the ladder and its status, not the last one
        // tried.
        assertEquals("Open-Meteo: HTTP 503", WeatherRepo.lastError(context, "Paris"))
        assertEquals(before, WeatherRepo.cached(context, "Paris"))
        // Once hosts answer again, a successful refresh clears the stored error.
        StandIn.reset()
        assertTrue(WeatherRepo.refresh(context, "Paris"))
        assertNull(WeatherRepo.lastError(context, "Paris"))
    }

    @Test
    fun spacedAndLowercaseNamesShareOneSlot() {
        // " Paris" and "paris" read and write one slot, so the cache and the error match under
        // either spelling.
        assertTrue(WeatherRepo.refresh(context, " Paris"))
        assertNotNull(WeatherRepo.cached(context, "paris"))
        assertEquals(WeatherRepo.cached(context, " Paris"), WeatherRepo.cached(context, "paris"))
        forecastHosts.forEach { StandIn.fail(it) }
        assertFalse(WeatherRepo.refresh(context, "paris"))
        assertNotNull(WeatherRepo.lastError(context, " Paris"))
        assertEquals(WeatherRepo.lastError(context, "paris"), WeatherRepo.lastError(context, " Paris"))
    }

    @Test
    fun cityOutsideTheTableIsGeocodedAndRemembered() {
        // Not in PlaceTable. With Open-Meteo's geocoder down, OpenStreetMap names it (without a zone).
        StandIn.fail("geocoding-api.open-meteo.com")
        assertNull(Places.resolveOffline(context, "Reykjavik"))
        assertTrue(WeatherRepo.refresh(context, "Reykjavik"))
        // The stored city name comes from the geocoder's answer, with its accent, not from the
        // name typed.
        assertEquals("Reykjavík", WeatherRepo.cached(context, "reykjavik")!!.city)
        // A longer query resolves offline here only because the refresh remembered the geocoded
        // place.
        val remembered = Places.resolveOffline(context, "Reykjavik, Iceland")!!
        assertEquals(64.15, remembered.lat, 0.01)
        // The fallback geocoder gives no zone, so the remembered place takes the device's default
        // zone.
        assertEquals(ZoneId.systemDefault().id, remembered.tz)
    }
}
