/*
 * Checks that Rates.refresh fetches and stores a rate table and that Rates.convert turns an amount
 * between a pair with it. It also checks that an unforced refresh reuses a fresh table, while a
 * forced one fetches again. Expected figures are computed from the same rates.txt file the answers
 * are served from, so the assertions follow that file rather than fixed numbers.
 */
package com.telvito.aurora.widgets.data

import android.content.Context
import com.telvito.aurora.widgets.StandIn
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rates fetched from the network stand-in, kept, and converted for the currency widget. */
@RunWith(RobolectricTestRunner::class)
class RatesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before fun standIn() { StandIn.start(); StandIn.reset() }
    @After fun heal() = StandIn.reset()

    /** Units per USD, the table the stand-in answers from. */
    private val table = File("stubs/net/rates.txt").readLines()
        .filter { it.isNotBlank() && !it.startsWith("#") }
        .associate { line -> line.trim().split(Regex("\\s+")).let { it[0] to it[1].toDouble() } }

    @Test
    fun refreshKeepsTheRatesAndThePairConverts() = runBlocking {
        Rates.refresh(context)
        val rates = Rates.cached(context)!!
        val (from, to) = Rates.pair("EUR,GBP")
        // Both rates are units per USD, so 100 EUR is divided by the EUR rate to reach USD and
        // multiplied by the GBP rate. For example, 0.9 and 0.8 give 100 / 0.9 × 0.8 ≈ 88.89. The
        // allowed error is relative: 1e-5 of the expected value.
        val expected = 100 / table.getValue("EUR") * table.getValue("GBP")
        assertEquals(expected, Rates.convert(rates, 100.0, from, to)!!, expected * 1e-5)
    }

    @Test
    fun freshRatesAreKeptUntilTheRefreshTapFetchesAgain() = runBlocking {
        Rates.refresh(context)
        val first = Rates.fetchedAt(context)
        // The short sleep lets a real second fetch record a later fetchedAt, so an unchanged value
        // shows the unforced refresh did not fetch.
        Thread.sleep(5)
        Rates.refresh(context)
        assertEquals(first, Rates.fetchedAt(context))
        Rates.refresh(context, true)
        assertTrue(Rates.fetchedAt(context) > first)
        // A failed fetch keeps what was stored.
        val kept = Rates.cached(context)
        StandIn.fail("open.er-api.com")
        Rates.refresh(context, true)
        assertEquals(kept, Rates.cached(context))
    }
}
