/*
 * Opens MainActivity's Wallpapers tab against the feed that StandIn serves and checks the cached
 * list, the error and empty states, the collection chips, setting the wallpaper with blur, and
 * saving to Pictures. open keeps the ActivityController in app; every test calls open, which the
 * lateinit app needs before heal tears the activity down. wait pumps the app until a condition
 * holds and reports the screen texts and the latest toast. preview opens a tile, and set builds on
 * it by sliding the blur, pressing a button, and waiting for the toast and for the preview to
 * close.
 */
package com.telvito.aurora.widgets

import android.app.WallpaperManager
import android.app.WallpaperManager.FLAG_LOCK
import android.app.WallpaperManager.FLAG_SYSTEM
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The Wallpapers tab from the app's start, against the feed of the network stand-in. */
@RunWith(RobolectricTestRunner::class)
class WallpapersTest {
    /**
     * The Space tile's image; original() decodes the file that Net.file gives for it, to compare
     * with what WallpaperManager receives.
     */
    private val planet = "https://feed.example/wallpapers/space/planet.png"
    private val error = "Could not load wallpapers. Check your connection."
    private lateinit var app: ActivityController<MainActivity>
    private lateinit var screen: Screen

    @Before fun standIn() {
        Host.setUp(); StandIn.reset()
        Screen.setUp()
    }
    @After fun heal() {
        StandIn.reset()
        app.pause().stop().destroy()  // its screen would otherwise keep running in the next test
    }

    /** Starts the app and opens the Wallpapers tab. */
    private fun open() {
        // setup() runs the whole start lifecycle; the controller is kept so that heal and the
        // restart test can destroy this activity.
        app = Robolectric.buildActivity(MainActivity::class.java).setup()
        screen = Screen(app.get())
        screen.click("Wallpapers")
        // until the pager has settled there: neither the Widgets nor the Settings page is left
        wait { screen.texts().let { "Wallpapers to match your widgets" in it && "Extensions" !in it && "Appearance" !in it } }
    }

    /** Runs the app until [done] holds, or fails showing what is on screen. */
    private fun wait(done: () -> Boolean) = assertTrue("${screen.texts()} ${ShadowToast.getTextOfLatestToast()}", Host.pump(done))

    /** Opens the preview of the Space tile (the chip row comes first). */
    private fun preview() {
        // The chip filters the grid to Space, so "Space" shows twice, as chip and tile; index 1 is
        // the tile, since the chip row comes first in node order.
        screen.click("Space")
        wait { screen.texts().count { it == "Space" } == 2 }
        screen.click("Space", 1)
    }

    private fun toast(text: String) = wait { ShadowToast.getTextOfLatestToast() == text }
    private fun original(): Bitmap = BitmapFactory.decodeFile(Net.file(Host.context, planet).path)
    /**
     * A getter, so each read shadows the WallpaperManager that Host.context gives at that moment.
     */
    private val wallpapers get() = shadowOf(WallpaperManager.getInstance(Host.context))

    @Test
    fun cachedListShowsAtOnceThenTheFeedReplacesIt() {
        // A list tagged only "retro" is written where the app keeps its copy, before the app
        // starts.
        File(Host.context.filesDir, "wallpapers.json")
            .writeText("""[{"url":"https://feed.example/wallpapers/old.png","collections":"retro"}]""")
        // The feed answers 503, so any wallpaper shown can only come from the file written above.
        StandIn.fail("feed.example")
        open()
        assertEquals(2, screen.texts().count { it == "Retro" })  // chip and tile, before any fetch could succeed
        assertFalse(error in screen.texts())  // a failed fetch leaves the list it has in place
        StandIn.reset()
        // Ends the first activity before the restart, so only one screen runs once open builds the
        // next.
        app.pause().stop().destroy()
        open()  // the next start
        wait { "Space" in screen.texts() }
        // The fetched feed replaces the cached list rather than adding to it.
        assertFalse("Retro" in screen.texts())
    }

    @Test
    fun failedFetchShowsTheErrorAndRetryFetchesAgain() {
        StandIn.fail("feed.example")
        open()
        wait { error in screen.texts() }
        StandIn.reset()
        // Retry must start a new fetch, which now succeeds because the host was reset just before.
        screen.click("Retry")
        wait { "Space" in screen.texts() }
        assertFalse(error in screen.texts())
    }

    @Test
    fun emptyFeedShowsTheEmptyState() {
        StandIn.fail("feed.example", "empty")
        open()
        wait { "No wallpapers here" in screen.texts() }
    }

    @Test
    fun chipsOfTheCollectionsWithItemsFilterTheGrid() {
        open()
        wait { "Space" in screen.texts() }
        // Skips every text before the first "All" and keeps six: the five chips and the first
        // tile's label.
        val chips = screen.texts().dropWhile { it != "All" }.take(6)
        assertEquals(listOf("All", "Space", "Nature", "Abstract", "Minimal", "Abstract"), chips)  // then the first tile
        screen.click("Nature")
        // Two counts of "Nature" means the chip plus exactly one tile, and the single "Abstract"
        // left is its chip, so no Abstract tile remains.
        wait { screen.texts().count { it == "Nature" } == 2 }
        assertEquals(1, screen.texts().count { it == "Abstract" })
        screen.click("All")
        // "All" brings the Abstract tile back beside its chip.
        wait { screen.texts().count { it == "Abstract" } == 2 }
    }

    /** Opens the preview, moves the blur slider to [blur] and presses [button]. */
    private fun set(button: String, blur: Float, done: String) {
        preview()
        screen.slide("Blur", blur)
        // The label shows the blur as a whole percent, so 0.5f gives "50%" and 1f gives "100%";
        // toInt drops any fraction.
        assertTrue("${(blur * 100).toInt()}%" in screen.texts())
        screen.click(button)
        toast(done)
        wait { "Set Home" !in screen.texts() }  // the preview closes once set
    }

    @Test
    fun setHandsTheBlurredImageToWallpaperManagerWithItsFlags() {
        open()
        val original = original()
        // The shadow returns the bitmap last set for that flag, or null when none was set.
        fun shown(which: Int) = wallpapers.getBitmap(which)
        set("Set Home", 0f, "Set on home screen")
        assertTrue(shown(FLAG_SYSTEM)!!.sameAs(original))
        assertNull(shown(FLAG_LOCK))
        set("Set Lock", 0.5f, "Set on lock screen")
        val half = shown(FLAG_LOCK)!!
        assertEquals(original.width to original.height, half.width to half.height)
        assertFalse(half.sameAs(original))  // blurred
        assertTrue(shown(FLAG_SYSTEM)!!.sameAs(original))
        set("Set Both", 1f, "Set on both screens")
        assertFalse(shown(FLAG_LOCK)!!.sameAs(half))
        assertTrue(shown(FLAG_SYSTEM)!!.sameAs(shown(FLAG_LOCK)))
    }

    @Test
    fun saveWritesTheImageToPictures() {
        open()
        preview()
        val resolver = shadowOf(app.get().contentResolver)
        val bytes = ByteArrayOutputStream()
        // The shadow resolver numbers inserts by incrementing this counter first, so the first
        // insert gets id 1, the URI the stream is registered on below.
        resolver.setNextDatabaseIdForInserts(0)
        // Whatever the app writes to the inserted row lands in bytes.
        resolver.registerOutputStream(Uri.parse("${MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/1"), bytes)
        screen.click("Save")
        toast("Saved to Pictures")
        // single() also checks that Save made exactly one insert.
        val entry = resolver.insertStatements.single()
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.uri)
        assertEquals("Pictures", entry.contentValues.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        assertEquals("image/jpeg", entry.contentValues.getAsString(MediaStore.Images.Media.MIME_TYPE))
        // The file name is "space_" plus digits and ".jpg".
        assertTrue(entry.contentValues.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches(Regex("space_\\d+\\.jpg")))
        // Decodes the JPEG that the app wrote into the registered stream.
        val saved = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size())
        assertEquals(360 to 640, saved.width to saved.height)
    }
}
