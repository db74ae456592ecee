/*
 * Opens ClockConfigActivity for a widget placed through Host, as a launcher does, then checks what
 * Save writes into that widget's Glance preferences and which app-wide settings and redraws
 * follow. configure places a widget unless it is given an id, opens the screen with that id and
 * pumps until Save shows. save clicks Save, waits for the activity to finish, checks RESULT_OK and
 * returns state(id), which reads the stored preferences and not the screen. Each test drives one
 * widget kind's controls through Screen.
 */
package com.telvito.aurora.widgets.config

import android.app.Activity
import android.app.DatePickerDialog
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.SizeF
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.Host
import com.telvito.aurora.widgets.Screen
import com.telvito.aurora.widgets.StandIn
import com.telvito.aurora.widgets.data.Faith
import com.telvito.aurora.widgets.data.PrayerTimes
import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.AnalogMediumReceiver
import com.telvito.aurora.widgets.widget.ChecklistReceiver
import com.telvito.aurora.widgets.widget.CountdownReceiver
import com.telvito.aurora.widgets.widget.CurrencyReceiver
import com.telvito.aurora.widgets.widget.DigitalClockReceiver
import com.telvito.aurora.widgets.widget.HijriDateReceiver
import com.telvito.aurora.widgets.widget.Keys
import com.telvito.aurora.widgets.widget.MemoriesReceiver
import com.telvito.aurora.widgets.widget.PrayerTimesReceiver
import com.telvito.aurora.widgets.widget.StatsBoardReceiver
import com.telvito.aurora.widgets.widget.WeatherCardReceiver
import com.telvito.aurora.widgets.widget.WorldClockReceiver
import java.io.File
import java.time.LocalDate
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The configure screen, opened as the home screen opens it for a widget it has just placed. */
@RunWith(RobolectricTestRunner::class)
class ClockConfigActivityTest {
    @Before fun host() { Host.setUp(); Screen.setUp() }

    /**
     * Used on its own only by the cancel test, whose screen finishes at once and never shows Save.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(ClockConfigActivity::class.java, intent).setup().get()

    /** Places a [receiver] widget and opens its configure screen. */
    private fun configure(receiver: Class<*>, id: Int = Host.place(receiver)): Triple<Int, Activity, Screen> {
        val activity = open(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        val screen = Screen(activity)
        // The pump result is not checked; if Save never shows, the click in save fails with the
        // texts on screen.
        Host.pump { "Save" in screen.texts() }
        return Triple(id, activity, screen)
    }

    /** Saves; the screen closes with RESULT_OK and the widget's Glance state is returned. */
    private fun save(id: Int, activity: Activity, screen: Screen): Preferences {
        screen.click("Save")
        Host.pump { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        return state(id)
    }

    /**
     * runBlocking because getGlanceIdBy and getAppWidgetState suspend.
     */
    private fun state(id: Int): Preferences = runBlocking {
        getAppWidgetState(Host.context, PreferencesGlanceStateDefinition, GlanceAppWidgetManager(Host.context).getGlanceIdBy(id))
    }

    @Test
    fun clockSaveWritesTheStateTheWidgetDraws() {
        val (id, activity, screen) = configure(AnalogMediumReceiver::class.java)
        screen.click("Ink"); screen.click("Circle"); screen.click("Bold")
        val s = save(id, activity, screen)
        // The chips are stored as lowercase ids in THEME, BLOB and DESIGN.
        assertEquals(listOf("ink", "circle", "bold"), listOf(s[Keys.THEME], s[Keys.BLOB], s[Keys.DESIGN]))
        // A view at the host shows that the saved widget was updated and not only configured.
        assertTrue("the widget did not reach the host", Host.pump { Host.view(id) != null })
    }

    @Test
    fun weatherCityIsSavedThenItsForecastFetched() {
        // The forecast fetch needs the server; reset clears any host failure left by an earlier
        // test.
        StandIn.start(); StandIn.reset()
        val (id, activity, screen) = configure(WeatherCardReceiver::class.java)
        screen.toggle("Detect automatically")
        screen.type("Place to track", "Paris")
        assertEquals("Paris", save(id, activity, screen)[Keys.CITY])
        // The fetch follows the save, so this waits both for a forecast cached under the saved
        // city and for the widget's view.
        assertTrue(Host.pump { WeatherRepo.cached(Host.context, "Paris") != null && Host.view(id) != null })
    }

    @Test
    fun checklistTasks() {
        val (id, activity, screen) = configure(ChecklistReceiver::class.java)
        screen.type("Tasks, one per line", "Milk\nBread")
        // The newline between tasks is stored unchanged in NOTE.
        assertEquals("Milk\nBread", save(id, activity, screen)[Keys.NOTE])
    }

    @Test
    fun countdownDateFromThePicker() {
        val (id, activity, screen) = configure(CountdownReceiver::class.java)
        // The date field starts 30 days ahead in ISO form, and clicking it opens the picker.
        screen.click(LocalDate.now().plusDays(30).toString())
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months count from 0, so 4 is May and the saved value is 2031-05-17.
        picker.updateDate(2031, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("2031-05-17", save(id, activity, screen)[Keys.EXTRA])
    }

    @Test
    fun worldClockCitiesAreKeptAsTyped() {
        val (id, activity, screen) = configure(WorldClockReceiver::class.java)
        screen.type("Cities", "Tokyo, Lima")
        // Stored with its comma and space as typed, not split or trimmed.
        assertEquals("Tokyo, Lima", save(id, activity, screen)[Keys.CITY])
    }

    @Test
    fun currencyPairInExtraNeverTheSameCodeTwice() {
        val (id, activity, screen) = configure(CurrencyReceiver::class.java)
        // The first chip of a code is in "From", the second in "To"; the pair starts as USD,EUR. Picking
        // on one side the code chosen on the other is refused.
        screen.click("GBP", 0); screen.click("JPY", 1); screen.click("JPY", 0); screen.click("GBP", 1)
        // USD,EUR becomes GBP,EUR and then GBP,JPY; JPY as From is refused because To holds it,
        // and GBP as To because From holds it.
        assertEquals("GBP,JPY", save(id, activity, screen)[Keys.EXTRA])
    }

    @Test
    fun statsChoiceInExtraUpToFourAndNeverNone() {
        val (id, activity, screen) = configure(StatsBoardReceiver::class.java)
        // Starts with battery, storage, memory and day: a fifth is refused, and so is clearing the last.
        screen.click("Temperature")
        // Clearing Battery, Storage and Memory leaves Day alone, so clicking Day is refused.
        screen.click("Battery"); screen.click("Storage"); screen.click("Memory"); screen.click("Day")
        screen.click("Temperature")
        // With one pick left, Temperature now fits, and the pair is stored as "day,temp".
        assertEquals("day,temp", save(id, activity, screen)[Keys.EXTRA])
    }

    @Test
    fun memoriesDrawsThePickedPhoto() {
        val (id, activity, screen) = configure(MemoriesReceiver::class.java)
        val picked = File(Host.context.cacheDir, "beach.png")
        // A 40 by 30 PNG in cacheDir serves as the file the picker returns.
        picked.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        screen.click("Choose a photo")
        val ask = shadowOf(activity).nextStartedActivityForResult
        // The photo request is answered by hand with a file URI, as the picker would answer it.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        Host.pump { "Change photo" in screen.texts() }
        // Memories draws the file its PHOTO names in the app's photos folder.
        val photo = save(id, activity, screen)[Keys.PHOTO]!!
        // A file under the PHOTO name exists in files/photos, apart from the picked file in
        // cacheDir.
        assertTrue(photo, File(File(Host.context.filesDir, "photos"), photo).isFile)
    }

    @Test
    fun placementAppliedToAllPlacedWidgets() {
        // The system lists the providers the manifest declares (the caller's own profile is null).
        for (r in listOf(AnalogMediumReceiver::class.java, DigitalClockReceiver::class.java))
            Host.shadow.addInstalledProvidersForProfile(null, AppWidgetProviderInfo().apply { provider = ComponentName(Host.context, r) })
        // Placed before the configure screen opens, so "Apply to all" has another widget to reach.
        val other = Host.place(DigitalClockReceiver::class.java)
        val (id, activity, screen) = configure(AnalogMediumReceiver::class.java)
        screen.click("Bottom right"); screen.toggle("Apply to all widgets")
        assertEquals("br", save(id, activity, screen)[Keys.ANCHOR])
        // Waits for the other widget's own state, not just for this save.
        assertTrue(Host.pump { state(other)[Keys.ANCHOR] == "br" })
    }

    @Test
    fun prayerMethodAsrAndHijriShiftHoldForTheAppAndRedrawItsWidgets() {
        // The shadow builds a new view on each update, so the !== check below can tell a redraw
        // from the old view.
        Host.shadow.setAlwaysRecreateViewsDuringUpdate(true)
        val hijri = Host.place(HijriDateReceiver::class.java)
        Host.update(HijriDateReceiver::class.java, hijri)
        assertTrue(Host.pump { Host.view(hijri) != null })
        val hijriBefore = Host.view(hijri)
        // Keeps the drawn strings that contain a time such as 5:42 or 17:05, as a set so that
        // order and repeats do not count.
        fun times() = Draw.drawn!!.filter { Regex("""\d{1,2}:\d{2}""").containsMatchIn(it) }.toSet()
        // A CopyOnWriteArrayList can take additions while times() iterates over it.
        Draw.drawn = CopyOnWriteArrayList()
        try {
            // The home screen gives the placed widget its size, so it draws its times in full.
            val id = Host.place(PrayerTimesReceiver::class.java)
            AppWidgetManager.getInstance(Host.context).updateAppWidgetOptions(id, Bundle().apply {
                putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(320f, 160f)))
            })
            // Passes the id, so configure opens the widget that was just sized and places no
            // second one.
            val (_, activity, screen) = configure(PrayerTimesReceiver::class.java, id)
            assertTrue("the preview drew no times", Host.pump { times().isNotEmpty() })
            val before = times()
            screen.click("ISNA, North America"); screen.click("Shafi, Maliki, Hanbali"); screen.click("+1")
            // Emptied again so the times compared below come only from drawing after the save.
            Draw.drawn = CopyOnWriteArrayList()
            save(id, activity, screen)
            // The choices are checked through Faith, since they hold app-wide and not only for
            // this widget.
            assertEquals(PrayerTimes.Method.ISNA, Faith.method(Host.context))
            assertEquals(PrayerTimes.Asr.Standard, Faith.asr(Host.context))
            assertEquals(1, Faith.hijriAdjust(Host.context))
            assertTrue("the Hijri widget did not redraw", Host.pump { Host.view(id) != null && Host.view(hijri) !== hijriBefore })
            assertTrue("the times did not change: $before", Host.pump { times().isNotEmpty() && times() != before })
        } finally {
            // Reset in finally, whether the test passes or fails.
            Draw.drawn = null
        }
    }

    @Test
    fun unknownOrMissingWidgetIdCancels() {
        // 999 is an id never placed, and the second intent carries no id at all.
        for (intent in listOf(Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 999), Intent())) {
            val activity = open(intent)
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        }
    }
}
