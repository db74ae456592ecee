/*
 * Places widgets on a Robolectric host, runs their ActionCallbacks directly (and once through a
 * real click), and reads the Glance preferences each callback writes. place waits until the host
 * shows a view. tap records the current view, runs the callback and waits for a different view
 * object. That change counts as a redraw only because host() asks the shadow to recreate views on
 * every update. Tests write a known value with set before tapping, then check the value the
 * callback left.
 */
package com.telvito.aurora.widgets.widget

import android.view.View
import android.view.ViewGroup
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.ActionCallback
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.Host
import com.telvito.aurora.widgets.data.MediaCallback
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Taps on placed widgets: each callback writes its widget's Glance state and redraws it. */
@RunWith(RobolectricTestRunner::class)
class CallbackTest {
    @Before fun host() {
        Host.setUp()
        // A new host view for every update, so a redraw shows as a new view.
        Host.shadow.setAlwaysRecreateViewsDuringUpdate(true)
    }

    private val context get() = Host.context

    /**
     * Pairs the host's AppWidget id, used to find views, with the GlanceId that Glance's state
     * calls need.
     */
    private class Placed(val id: Int, val glance: GlanceId)

    private fun place(defId: String): Placed {
        val def = Widgets.byId(defId)
        val id = Host.place(def.receiverClass)
        /**
         * Placing alone shows nothing; the update through the receiver draws the first view, which
         * pump then waits for.
         */
        Host.update(def.receiverClass, id)
        assertTrue("$defId did not reach the host", Host.pump { Host.view(id) != null })
        return Placed(id, GlanceAppWidgetManager(context).getGlanceIdBy(id))
    }

    /**
     * Writes Glance state synchronously before a tap, so the callback starts from a chosen value.
     */
    private fun Placed.set(block: (MutablePreferences) -> Unit) = runBlocking { updateAppWidgetState(context, glance, block) }

    /** Runs [callback] as a tap on this widget does, waits for the redraw, and returns the state it left. */
    private fun Placed.tap(callback: ActionCallback, vararg params: ActionParameters.Pair<out Any>): Preferences {
        val before = Host.view(id)
        runBlocking { callback.onAction(context, glance, actionParametersOf(*params)) }
        // Compared by identity: a redraw appears as a new view object, not a changed one.
        assertTrue("${callback.javaClass.simpleName} did not redraw", Host.pump { Host.view(id) !== before })
        return state()
    }

    private fun Placed.state(): Preferences = runBlocking { getAppWidgetState(context, PreferencesGlanceStateDefinition, glance) }

    @Test
    fun everyCallbackRedrawsItsWidget() {
        // Each pair names the widget to place and the tap to run on it. A widget listed twice gets
        // a freshly placed instance for each callback.
        val taps = listOf(
            "control" to { w: Placed -> w.tap(ControlCallback(), ControlCallback.KEY to "up") },
            "currency" to { w: Placed -> w.tap(CurrencyCallback(), CurrencyCallback.KEY to "swap") },
            "kickoff" to { w: Placed -> w.tap(KickoffCallback()) },
            "verse" to { w: Placed -> w.tap(NextVerseCallback()) },
            "pet" to { w: Placed -> w.tap(PetCallback()) },
            "tasbeeh" to { w: Placed -> w.tap(TasbeehCallback()) },
            "tasbeeh" to { w: Placed -> w.tap(TasbeehResetCallback()) },
            "todo" to { w: Placed -> w.tap(TodoToggleCallback(), taskIndex to 0) },
            "toggles" to { w: Placed -> w.tap(TorchCallback()) },
            "toggles" to { w: Placed -> w.tap(SoundModeCallback()) },
            "volbat" to { w: Placed -> w.tap(VolumeUpCallback()) },
            "volbat" to { w: Placed -> w.tap(VolumeDownCallback()) },
            "weather" to { w: Placed -> w.tap(RefreshWeatherCallback()) },
            "music" to { w: Placed -> w.tap(MediaCallback(), MediaCallback.KEY to "toggle") },
        )
        for ((defId, tap) in taps) tap(place(defId))
    }

    @Test
    fun waterCountsGlassesOfTheDayAndWrapsAfterEight() {
        val w = place("water")
        w.set { it[Keys.COUNT] = 8; it[Keys.COUNT_DAY] = LocalDate.now().toString() }
        // At 8 glasses on today's date, a tap wraps the count to 0.
        assertEquals(0, w.tap(WaterCallback())[Keys.COUNT])
        w.set { it[Keys.COUNT] = 5; it[Keys.COUNT_DAY] = LocalDate.now().minusDays(1).toString() }
        // A stored day other than today resets the count before the tap adds one, giving 1 rather
        // than 6.
        assertEquals("a new day starts from none", 1, w.tap(WaterCallback())[Keys.COUNT])
    }

    @Test
    fun scoresPackAsAThousandTimesAPlusB() {
        val w = place("scorepad")
        w.set { it[Keys.COUNT] = 3012 }
        // COUNT holds a × 1000 + b: 3012 is a = 3, b = 12, so a+ gives 4012 and then b- gives
        // 4011.
        assertEquals(4012, w.tap(ScoreCallback(), ScoreCallback.KEY to "a+")[Keys.COUNT])
        assertEquals(4011, w.tap(ScoreCallback(), ScoreCallback.KEY to "b-")[Keys.COUNT])
        w.set { it[Keys.COUNT] = 999 }
        // 999 is a = 0, b = 999; b+ leaves it at 999.
        assertEquals("b stops at 999", 999, w.tap(ScoreCallback(), ScoreCallback.KEY to "b+")[Keys.COUNT])
        assertEquals(0, w.tap(ScoreCallback(), ScoreCallback.KEY to "reset")[Keys.COUNT])
    }

    @Test
    fun habitTicksAndUnticksTodayKeepingSixtyDays() {
        val w = place("habit")
        val today = LocalDate.now().toEpochDay()
        w.set { it[Keys.HABIT] = "${today - 60},${today - 59},${today - 1}" }
        // HABIT is a comma list of epoch days. Ticking appends today and drops today − 60, the
        // only day older than 59; the second tap removes today again.
        assertEquals("${today - 59},${today - 1},$today", w.tap(HabitCallback())[Keys.HABIT])
        assertEquals("${today - 59},${today - 1}", w.tap(HabitCallback())[Keys.HABIT])
    }

    @Test
    fun diceRollsTwoDiceAsTensAndUnits() {
        val w = place("dice")
        // A real tap on the host's view reaches the callback through Glance's broadcast receiver.
        fun clickable(v: View): List<View> = (if (v.hasOnClickListeners()) listOf(v) else emptyList()) +
            if (v is ViewGroup) (0 until v.childCount).flatMap { clickable(v.getChildAt(it)) } else emptyList()
        // The click travels through Glance's broadcast, so the state is polled for the roll rather
        // than read straight away.
        clickable(Host.view(w.id)!!).single().performClick()
        assertTrue("the tap did not roll", Host.pump { w.state()[Keys.DICE] != null })
        val rolls = listOf(w.state()[Keys.DICE]!!) + List(3) { w.tap(DiceCallback())[Keys.DICE]!! }
        // Each roll packs two dice as digits, for example 36 is 3 and 6, and each digit must be 1
        // to 6.
        rolls.forEach { assertTrue("$it", it / 10 in 1..6 && it % 10 in 1..6) }
    }

    @Test
    fun focusStartsAndStopsTheTimer() {
        val w = place("focus")
        // FOCUS holds the start time in milliseconds while running and 0 once stopped.
        val started = w.tap(FocusCallback())[Keys.FOCUS]!!
        assertTrue(System.currentTimeMillis() - started in 0..60_000)
        assertEquals("a tap while running stops it", 0L, w.tap(FocusCallback())[Keys.FOCUS])
        // A start 26 minutes ago is past the 25-minute run, so the tap begins a new run rather
        // than stopping.
        w.set { it[Keys.FOCUS] = System.currentTimeMillis() - 26 * 60_000L }
        assertTrue("a run past 25 minutes restarts", w.tap(FocusCallback())[Keys.FOCUS]!! > 0L)
    }

    @Test
    fun tasksFlipTheirOwnDoneBit() {
        val w = place("tasks")
        w.set { it[Keys.DONE] = 0b101L }
        // Each tap flips only its own bit: index 1 sets bit 1 (0b101 → 0b111), then index 2 clears
        // bit 2 (0b111 → 0b011).
        assertEquals(0b111L, w.tap(ToggleTaskCallback(), taskIndex to 1)[Keys.DONE])
        assertEquals(0b011L, w.tap(ToggleTaskCallback(), taskIndex to 2)[Keys.DONE])
    }

    @Test
    fun hubTabIsStored() {
        val w = place("hub")
        assertEquals(2, w.tap(TabCallback(), tabIndex to 2)[Keys.TAB])
        // Without an index the tap changes nothing.
        runBlocking { TabCallback().onAction(context, w.glance, actionParametersOf()) }
        assertEquals(2, w.state()[Keys.TAB])
    }
}
