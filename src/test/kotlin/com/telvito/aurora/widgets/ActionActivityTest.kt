package com.telvito.aurora.widgets

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.Settings
import com.telvito.aurora.widgets.widget.Spots
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** A widget tap with a target opens ActionActivity, which starts the first candidate that resolves. */
@RunWith(RobolectricTestRunner::class)
class ActionActivityTest {
    private val app get() = Host.context as Application

    // As on a phone, starting an intent that nothing handles throws ActivityNotFoundException.
    @Before fun phone() = shadowOf(app).checkActivities(true)

    private fun install(activity: ComponentName, filter: IntentFilter) {
        shadowOf(app.packageManager).addActivityIfNotPresent(activity)
        shadowOf(app.packageManager).addIntentFilterForActivity(activity, filter)
    }

    private fun tap(target: String): Activity =
        Robolectric.buildActivity(ActionActivity::class.java, Spots.intent(app, target)).setup().get()

    @Test
    fun tapOpensTheInstalledAppAndFinishes() {
        val chrome = ComponentName("com.android.chrome", "com.android.chrome.Main")
        install(chrome, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val action = tap("open:chrome")
        assertEquals(chrome, shadowOf(app).nextStartedActivity.component)
        assertTrue(action.isFinishing)
    }

    @Test
    fun firstCandidateMissingStartsTheSecond() {
        // "battery" tries the power usage summary first, then the settings; only the settings exist.
        install(ComponentName("com.android.settings", "com.android.settings.Settings"),
            IntentFilter(Settings.ACTION_SETTINGS).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        tap("battery")
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun noCandidateShowsTheToast() {
        // Chrome is not installed, so only the web page is left, and no browser is there either.
        val action = tap("open:chrome")
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals("No app on this phone can open Chrome", ShadowToast.getTextOfLatestToast())
        assertTrue(action.isFinishing)
    }
}
