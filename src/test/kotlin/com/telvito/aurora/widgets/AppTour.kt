package com.telvito.aurora.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.semantics.SemanticsProperties
import java.io.File
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The program's start, as a launcher does it: MainActivity under Robolectric, through its three
 * tabs, with a picture of each in target/ (`mvn -B test -Dtest=AppTour`).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
class AppTour {
    @Before fun host() { Host.setUp(); Screen.setUp() }

    @Test
    fun throughTheThreeTabs() {
        StandIn.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val screen = Screen(activity)
        fun shot(name: String) {
            val view = activity.window.decorView
            val picture = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(picture))
            File("target/$name").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        // Each tab is pictured once it has loaded: previews drawn, thumbnails in, cards shown.
        fun tab(name: String, loaded: () -> Boolean) {
            screen.click(name)
            assertTrue("$name did not load: ${screen.texts()}", Host.pump(loaded))
            // The pager slides there on a spring: the picture waits until nothing on screen moves.
            var last: List<Rect>? = null
            assertTrue("$name did not settle", Host.pump { screen.nodes().map { it.boundsInRoot }.let { now -> (now == last).also { last = now } } })
            shot("tab-${name.lowercase()}.png")
        }
        // Every tile on screen (one "+" each) shows its rendered preview (described by its label).
        tab("Widgets") {
            val nodes = screen.nodes()
            nodes.count { it.config.contains(SemanticsProperties.ContentDescription) } == screen.texts().count { it == "+" }
        }
        tab("Wallpapers") {
            val nodes = screen.nodes()
            "Space" in screen.texts() && nodes.none { it.config.contains(SemanticsProperties.ProgressBarRangeInfo) }
        }
        tab("Settings") { "Access" in screen.texts() }
    }
}
