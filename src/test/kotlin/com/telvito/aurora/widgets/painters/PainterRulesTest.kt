/*
 * Checks the layout and selection rules the widget painters use, under Robolectric so a Context
 * exists. DotMatrix sizing, the locale's week start, daily verse rotation and theme colours are
 * checked directly. Tap spots and drawn text go through Spots.of and WidgetRenderer.render, which
 * take the same widget, theme, blob, size, state and note arguments. Draw.drawn collects drawn
 * strings only while a test sets it to a list, and each such test resets it to null in finally so
 * later renders do not collect.
 */
package com.telvito.aurora.widgets.painters

import android.content.Context
import com.telvito.aurora.widgets.data.Verses
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.theme.GlassThemes
import com.telvito.aurora.widgets.widget.DiceCallback
import com.telvito.aurora.widgets.widget.ExtraState
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Spots
import com.telvito.aurora.widgets.widget.WidgetRenderer
import com.telvito.aurora.widgets.widget.Widgets
import com.telvito.aurora.widgets.widget.taskIndex
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.ZoneOffset
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The rules the painters rest on. */
@RunWith(RobolectricTestRunner::class)
class PainterRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun dotMatrixFitsTextToItsBox() {
        // four 5-column digits and a 1-column colon with one-column gaps: 21 + 4 = 25 columns
        assertEquals(25f * 2f, DotMatrix.width("12:34", 2f))
        // The results match the smaller of width over 25 columns and height over 7 rows. 100/25 =
        // 4 beats 70/7 = 10; at height 14, 14/7 = 2 wins; maxPitch then caps the result at 1.5.
        assertEquals(100f / 25, DotMatrix.pitchFor("12:34", 100f, 70f), 1e-4f)
        assertEquals(2f, DotMatrix.pitchFor("12:34", 100f, 14f), 1e-4f)   // 7 rows tall
        assertEquals(1.5f, DotMatrix.pitchFor("12:34", 100f, 70f, maxPitch = 1.5f))
    }

    @Test
    fun weekStartsOnTheLocalesFirstDay() {
        // firstDay follows the locale's first day of the week: Sunday for the US, Monday for
        // France, Saturday for Egyptian Arabic.
        assertEquals(DayOfWeek.SUNDAY, firstDay(Locale.US))
        assertEquals(DayOfWeek.MONDAY, firstDay(Locale.FRANCE))
        assertEquals(DayOfWeek.SATURDAY, firstDay(Locale.forLanguageTag("ar-EG")))
    }

    @Test
    fun verseOfTheDayMovesOnDailyAndWraps() {
        val day = LocalDate.of(2026, 3, 14)
        val i = Verses.all.indexOf(Verses.forDay(day))
        // Each later day steps once through Verses.all, wrapping past the end. offset adds days
        // the same way, and a full cycle of days returns the same verse.
        assertEquals(Verses.all[(i + 1) % Verses.all.size], Verses.forDay(day.plusDays(1)))
        assertEquals(Verses.forDay(day.plusDays(2)), Verses.forDay(day, offset = 2))
        assertEquals(Verses.forDay(day), Verses.forDay(day.plusDays(Verses.all.size.toLong())))
    }

    @Test
    fun themesKeepTheirColoursUnderGlassThemeNames() {
        val smoke = GlassThemes.byId("smoke")
        assertEquals("Smoke", smoke.label)
        assertEquals(0xFF45454B.toInt(), smoke.gradientStart)
        assertEquals(0xFF232327.toInt(), smoke.gradientEnd)
        assertEquals(0xFFE9B872.toInt(), smoke.accent)
        assertEquals(0xD0FFFFFF.toInt(), smoke.glassTint)
        assertEquals(160, smoke.fillAlpha)
        // Masking to the low 24 bits compares only RGB: textSoft keeps white's colour but has an
        // alpha below full.
        assertEquals(0xFFFFFFFF.toInt() and 0xFFFFFF, smoke.textSoft and 0xFFFFFF)
        assertTrue(smoke.textSoft ushr 24 < 0xFF)
        // An unknown id falls back to Mist instead of throwing.
        assertEquals(GlassThemes.Mist, GlassThemes.byId("no such theme"))
    }

    @Test
    fun spotsComeFromTheTappablePainterThenTheKnob() {
        // a painter that isn't Tappable gives only the notch knob's spot
        val clock = Widgets.byId("analog_w")
        val knob = Spots.of(context, clock, GlassThemes.Mist, BlobShape.Notch, "", 320f, 80f, ExtraState(), "")
        // The analog clock's only spot is the knob's Go action to "clock".
        assertEquals(listOf("clock"), knob.map { (it.action as SpotAction.Go).target })
        // a Tappable painter's spots are shifted into the blob by its content insets
        val dice = Widgets.byId("dice")
        val inset = BlobShape.Soft.contentInsets(160f, 160f)
        val spot = Spots.of(context, dice, GlassThemes.Mist, BlobShape.Soft, "", 160f, 160f, ExtraState(), "").single()
        // The spot's top-left equals the Soft blob's content insets at 160 × 160, so the dice
        // painter's spot starts at the content area's corner.
        assertEquals(inset.left, spot.rect.left)
        assertEquals(inset.top, spot.rect.top)
        assertEquals(DiceCallback::class.java, (spot.action as SpotAction.Run).callback)
    }

    @Test
    fun todoTakesOneTaskPerLineAndCountsThoseDone() {
        val todo = Widgets.byId("todo")
        val note = "Call mum\nPay rent\nBuy milk"
        val rows = Spots.of(context, todo, GlassThemes.Mist, BlobShape.Soft, "", 200f, 200f, ExtraState(), note)
        // Each note line becomes one row spot whose Run params carry its index under taskIndex: 0
        // to 2 for three lines.
        assertEquals(listOf(0, 1, 2), rows.map { (it.action as SpotAction.Run).params[taskIndex] })
        Draw.drawn = mutableListOf()
        try {
            // One tap on the first row has set its done bit.
            WidgetRenderer.render(context, todo, GlassThemes.Mist, BlobShape.Soft, "", 200f, 200f, note = note, state = ExtraState(done = 1L))
            assertTrue(Draw.drawn.toString(), Draw.drawn!!.containsAll(listOf("Call mum", "Pay rent", "Buy milk", "1/3 done")))
        } finally {
            Draw.drawn = null
        }
    }

    @Test
    fun anAllDayEventTodayReadsAllDayWestOfUtc() {
        val zone = TimeZone.getDefault()
        // A zone west of UTC puts local midnight hours after the event's UTC midnight. The
        // previous default is restored in finally.
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        Draw.drawn = mutableListOf()
        try {
            // The calendar stores an all-day event from UTC midnight to the next.
            val begin = LocalDate.now().atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli()
            // AgendaPainter.sample holds the one event rendered here and is cleared in finally, so
            // later renders do not see it.
            AgendaPainter.sample = listOf(AgendaPainter.Event(begin, begin + 86_400_000L, "Holiday", allDay = true))
            WidgetRenderer.render(context, Widgets.byId("agenda"), GlassThemes.Mist, BlobShape.Soft, "", 320f, 160f)
            assertTrue(Draw.drawn.toString(), "All day" in Draw.drawn!!)
        } finally {
            TimeZone.setDefault(zone)
            AgendaPainter.sample = null
            Draw.drawn = null
        }
    }
}
