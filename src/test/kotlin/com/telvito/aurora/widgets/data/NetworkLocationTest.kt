/*
 * Checks the automatically found place under Robolectric. Places.hereWithSource moves from the
 * time-zone guess to Source.Network once updateHere has stored a place, and
 * NetworkLocation.refresh skips fetching while the stored entry is younger than 12 hours. Each
 * test starts and ends with StandIn.reset, so a host failed in one test does not carry into the
 * next.
 */
package com.telvito.aurora.widgets.data

import android.content.Context
import com.telvito.aurora.widgets.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The automatic place: the IP services through the network stand-in, and Places.here's fallbacks. */
@RunWith(RobolectricTestRunner::class)
class NetworkLocationTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Milliseconds in one hour, used to age the stored "at" timestamp.
     */
    private val hour = 3_600_000L

    @Before fun standIn() { StandIn.start(); StandIn.reset() }
    @After fun heal() = StandIn.reset()

    @Test
    fun ipapiAnswersWhenIpwhoFailsAndHereUsesIt() {
        // No location permission and nothing stored: the device time zone decides.
        assertEquals(Places.Source.TimeZone, Places.hereWithSource(context).second)
        // With ipwho.is failing, the stored place has to come from the other service. The
        // assertion only checks that whatever updateHere stored is what hereWithSource now
        // returns.
        StandIn.fail("ipwho.is")
        Places.updateHere(context)
        val stored = NetworkLocation.stored(context)!!
        assertEquals(stored to Places.Source.Network, Places.hereWithSource(context))
    }

    @Test
    fun refreshesAtMostEvery12Hours() {
        val prefs = context.getSharedPreferences("network_location", Context.MODE_PRIVATE)
        // Writes the stored entry directly under the keys that NetworkLocation.stored reads back.
        // At 11 hours old, refresh keeps "Elsewhere"; at 13 hours it fetches and replaces it.
        prefs.edit().putString("name", "Elsewhere").putFloat("lat", 1f).putFloat("lon", 2f)
            .putLong("at", System.currentTimeMillis() - 11 * hour).commit()
        NetworkLocation.refresh(context)
        assertEquals("Elsewhere", NetworkLocation.stored(context)!!.name)
        prefs.edit().putLong("at", System.currentTimeMillis() - 13 * hour).commit()
        NetworkLocation.refresh(context)
        assertNotEquals("Elsewhere", NetworkLocation.stored(context)!!.name)
    }
}
