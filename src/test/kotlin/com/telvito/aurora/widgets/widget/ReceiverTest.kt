package com.telvito.aurora.widgets.widget

import android.app.AlarmManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.os.BatteryManager
import android.os.Bundle
import android.util.SizeF
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.datastore.preferences.core.Preferences
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.ActionActivity
import com.telvito.aurora.widgets.Host
import com.telvito.aurora.widgets.R
import com.telvito.aurora.widgets.data.MediaListener
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Widgets placed on the home screen, run the way Android runs them: through their receivers. */
@RunWith(RobolectricTestRunner::class)
class ReceiverTest {
    @Before fun host() = Host.setUp()

    private val context get() = Host.context

    /** Places [def]'s widget at its preview size (as a launcher reports it) and updates it through its receiver. */
    private fun show(def: WidgetDef): Int {
        val id = Host.place(def.receiverClass)
        AppWidgetManager.getInstance(context).updateAppWidgetOptions(id, Bundle().apply {
            putParcelableArrayList(AppWidgetManager.OPTION_APPWIDGET_SIZES, arrayListOf(SizeF(def.previewW, def.previewH)))
        })
        Host.update(def.receiverClass, id)
        assertTrue("${def.id} did not reach the host", Host.pump { Host.view(id) != null })
        // Glance notes the widget's receiver beside the first update and drops the note if the update
        // ends first; refreshes find the widget once a later update, as a launcher's next, has noted it.
        assertTrue(Host.pump {
            runBlocking { GlanceAppWidgetManager(context).getGlanceIds(def.widgetClass).isNotEmpty() }
                .also { if (!it) Host.update(def.receiverClass, id) }
        })
        return id
    }

    private fun views(v: View?): List<View> =
        if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOfNotNull(v)

    private fun tick(id: Int): Long? = runBlocking {
        getAppWidgetState<Preferences>(context, PreferencesGlanceStateDefinition,
            GlanceAppWidgetManager(context).getGlanceIdBy(id))[Keys.TICK]
    }

    /** A watch's static flag outlives a test's application; a fresh process starts without it. */
    private fun freshProcess(watch: Any) =
        watch.javaClass.getDeclaredField("registered").apply { isAccessible = true }.setBoolean(watch, false)

    @Test
    fun everyWidgetReachesTheHostThroughItsOwnReceiver() {
        for (def in Widgets.all) {
            val id = show(def)
            val all = views(Host.view(id))
            if (def.animated && AnimStack.supports(def)) {
                assertTrue("${def.id} shows no animation stack", all.any { it.id == R.id.stack_base })
            } else {
                // The painted frame carries its own widget's label, so another receiver's widget would show.
                assertEquals(def.id, def.label, all.filterIsInstance<ImageView>().firstNotNullOfOrNull { it.contentDescription })
            }
            // Memories without a photo opens its configuration on a tap.
            val tappable = def.clickIntent != null || def.needsCity || def.waterTap || def.tiles != null || def.id == "memories" ||
                def.checklist || def.volumeControls || Spots.of(context, def, AppPrefs.defaultTheme(context),
                    def.defaultBlob, "", def.previewW, def.previewH, ExtraState(), "").isNotEmpty()
            assertEquals("${def.id} tap targets", tappable, all.any { it.hasOnClickListeners() })
        }
    }

    @Test
    fun aRemovedMemoriesWidgetLeavesNoPhoto() {
        val id = show(Widgets.byId("memories"))
        val photos = File(context.filesDir, "photos").apply { mkdirs() }
        val mine = File(photos, "w${id}_1.jpg").apply { writeText("jpeg") }
        val other = File(photos, "w${id}0_1.jpg").apply { writeText("jpeg") }
        // The home screen tells the receiver when the user removes the widget.
        context.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
            .setClass(context, MemoriesReceiver::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id))
        assertTrue("the photo was kept", Host.pump { !mine.exists() })
        assertTrue("another widget's photo was deleted", other.exists())
    }

    @Test
    fun firstUpdateArmsTheTickerAndTheWatches() {
        show(Widgets.byId("control"))
        val alarm = shadowOf(context.getSystemService(AlarmManager::class.java)!!).scheduledAlarms.single()
        val fire = shadowOf(alarm.operation).savedIntent
        assertEquals(ClockTickReceiver::class.java.name, fire.component?.className)
        assertEquals("com.telvito.aurora.widgets.ACTION_TICK", fire.action)
        // Unplugged, the first fire waits for the next whole minute.
        assertEquals(0L, alarm.triggerAtTime % 60_000L)
        val jobs = context.getSystemService(JobScheduler::class.java)!!
        assertNotNull("charge watch", jobs.getPendingJob(4101))
        assertNotNull("toggle watch, with a toggle widget placed", jobs.getPendingJob(4102))
    }

    @Test
    fun theTickRedrawsTheWidgetsDueByTheirRefreshMinutes() {
        // The tick redraws in registry order: year and note come before flip, so once flip is drawn
        // they have had their turn.
        val hourly = show(Widgets.byId("year"))       // refreshMinutes 60
        val never = show(Widgets.byId("note"))        // 0
        val every = show(Widgets.byId("flip"))        // 1
        val am = shadowOf(context.getSystemService(AlarmManager::class.java)!!)
        am.fireAlarm(am.scheduledAlarms.single())
        assertTrue("the due widget was not redrawn", Host.pump { tick(every) != null })
        val minute = tick(every)!! / 60_000
        // An hourly widget is due only on the hour; one of zero minutes never is.
        assertEquals(minute % 60 == 0L, tick(hourly) != null)
        assertNull(tick(never))
        // The fire armed the next one.
        assertEquals(1, am.scheduledAlarms.size)
    }

    @Test
    fun aPowerChangeRedrawsTheBatteryWidgets() {
        freshProcess(PowerWatch)
        val battery = show(Widgets.byId("batstats"))
        val clock = show(Widgets.byId("digital"))
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
            .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC))
        context.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        assertTrue("the battery widget was not redrawn", Host.pump { tick(battery) != null })
        assertNull(tick(clock))
    }

    @Test
    fun aSettingsChangeRedrawsControlAndToggles() {
        freshProcess(ToggleWatch)
        val control = show(Widgets.byId("control"))
        val toggles = show(Widgets.byId("toggles"))
        val clock = show(Widgets.byId("digital"))
        context.sendBroadcast(Intent("android.media.RINGER_MODE_CHANGED"))
        assertTrue("the toggle widgets were not redrawn", Host.pump { tick(control) != null && tick(toggles) != null })
        assertNull(tick(clock))
        // The content job that a Settings key's change starts arms a fresh job for the next change.
        val jobs = context.getSystemService(JobScheduler::class.java)!!
        val armed = jobs.getPendingJob(4102)!!
        val params = JobParameters::class.java.constructors.maxBy { it.parameterCount }.let { c ->
            c.newInstance(*c.parameterTypes.map { if (it == Int::class.java) 0 else if (it == Boolean::class.java) false else null }.toTypedArray())
        } as JobParameters
        Robolectric.buildService(ToggleWatchService::class.java).create().get().onStartJob(params)
        assertTrue("the job was not armed again", Host.pump { jobs.getPendingJob(4102) !== armed })
    }

    @Test
    fun aMediaChangeRedrawsTheMusicWidgets() {
        val music = show(Widgets.byId("music"))
        val clock = show(Widgets.byId("digital"))
        Robolectric.buildService(MediaListener::class.java).create().get().onListenerConnected()
        assertTrue("not redrawn when the listener connected", Host.pump { tick(music) != null })
        val first = tick(music)!!
        // A new player session appears.
        shadowOf(context.getSystemService(MediaSessionManager::class.java)!!)
            .addController(MediaController(context, MediaSession(context, "player").sessionToken))
        assertTrue("not redrawn on the session change", Host.pump { tick(music)!! > first })
        assertNull(tick(clock))
    }

    @Test
    fun aSpotsGoTargetOpensActionActivityWithThatTarget() {
        val id = show(Widgets.byId("clockweather"))
        val app = shadowOf(Host.context as android.app.Application)
        val targets = views(Host.view(id)).filter { it.hasOnClickListeners() }.mapNotNull {
            it.performClick()
            app.nextStartedActivity?.takeIf { i -> i.component?.className == ActionActivity::class.java.name }
                ?.getStringExtra(ActionActivity.EXTRA_TARGET)
        }
        assertEquals(setOf("clock", "weather"), targets.toSet())
    }
}
