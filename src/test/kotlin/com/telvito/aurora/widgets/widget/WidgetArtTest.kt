/*
 * Robolectric tests of widget artwork. One test renders the top layer of every widget definition
 * at its preview size, with a fixed theme, place and time. It fails with the ids of the renders
 * that come out almost fully transparent. The other test turns on Draw's text recording and checks
 * that the digital clock draws the hour or the minute of the fixed time.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import android.graphics.Color
import org.robolectric.RuntimeEnvironment
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.theme.GlassThemes
import java.time.LocalDateTime
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Every widget's artwork, as the previews and the home screen get it from WidgetRenderer. */
@RunWith(RobolectricTestRunner::class)
class WidgetArtTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The time is pinned so renders repeat, and so the clock test knows to look for "10" and "42".
     */
    private val now = LocalDateTime.of(2026, 3, 14, 10, 42)

    /**
     * Draw.drawn is shared static state, so a recording left on by one test would go on collecting
     * in later ones.
     */
    @After fun stopRecording() { Draw.drawn = null }

    @Test
    fun everyWidgetPaintsItsOwnContent() {
        // The count is pinned, so adding or removing a widget means changing this number too.
        assertEquals(124, Widgets.all.size)
        val blank = Widgets.all.filter { def ->
            // The top layer is the painter's content alone, without the shaped backing.
            val content = WidgetRenderer.render(context, def, GlassThemes.Mist, def.defaultBlob, "London",
                def.previewW, def.previewH, now = now, topLayer = true)
            val px = IntArray(content.width * content.height)
            content.getPixels(px, 0, content.width, 0, 0, content.width, content.height)
            // Blank means fewer than 1% of pixels have any alpha. For example, a 320×160 render
            // has 51,200 pixels, so fewer than 512 visible ones counts as blank.
            px.count { Color.alpha(it) > 0 } < px.size / 100
        }
        assertTrue("blank: ${blank.map { it.id }}", blank.isEmpty())
    }

    @Test
    fun clocksShowTheirTime() {
        Draw.drawn = mutableListOf()
        WidgetRenderer.render(context, Widgets.byId("digital"), GlassThemes.Mist, Widgets.byId("digital").defaultBlob,
            "London", 320f, 160f, now = now)
        // Either part of the time is enough, and the whole recording is printed on failure.
        assertTrue(Draw.drawn.toString(), Draw.drawn!!.any { "10" in it || "42" in it })
    }
}
