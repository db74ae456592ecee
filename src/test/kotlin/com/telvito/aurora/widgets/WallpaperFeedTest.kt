/*
 * Tests WallpaperFeed against the feed that StandIn serves: parse on a literal body, fetch on the
 * served list, and the cached copy after both a good and a failed fetch. Each test starts the
 * server if needed and resets it before and after, so a host failed in one test stays down in no
 * other.
 */
package com.telvito.aurora.widgets

import android.content.Context
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The wallpaper feed from the network stand-in: the list, its parse rules and its cached copy. */
@RunWith(RobolectricTestRunner::class)
class WallpaperFeedTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Before fun standIn() { StandIn.start(); StandIn.reset() }
    @After fun heal() = StandIn.reset()

    @Test
    fun parseTrimsTagsAndFillsDefaults() {
        // The tags come out trimmed, lowercased and with the blank entries dropped, and the fields
        // missing from the body are filled as the URL again, 0 and true.
        val w = WallpaperFeed.parse("""[{"url":"https://x/a.png","collections":" Space, NATURE,,"}]""").single()
        assertEquals(Wallpaper("https://x/a.png", "https://x/a.png", listOf("space", "nature"), 0, true), w)
    }

    @Test
    fun fetchListsTheFeedAndKeepsACopy() {
        val list = WallpaperFeed.fetch(context)
        assertTrue(list.isNotEmpty())
        // Every item must have a positive size and a collection among WallpaperFeed.COLLECTIONS.
        assertTrue(list.all { it.size > 0 && it.collection in WallpaperFeed.COLLECTIONS })
        assertEquals(list, WallpaperFeed.cached(context))
    }

    @Test
    fun malformedBodyLeavesTheOldCopy() {
        val old = WallpaperFeed.fetch(context)
        StandIn.fail("feed.example", "garbage")
        // In "garbage" mode the server answers 200 with a body that is not JSON, so fetch must
        // throw and not return a list.
        assertThrows(Exception::class.java) { WallpaperFeed.fetch(context) }
        assertEquals(old, WallpaperFeed.cached(context))
    }
}
