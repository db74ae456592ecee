/*
 * Drives MainActivity in Robolectric the way a launcher start does, then checks four things: tab
 * navigation, a picked theme carried into the next launch and the clock configure screen, applying
 * the style to every placed widget, and the update notification posted only once. Each test runs
 * Host.setUp and then Screen.setUp before it starts any activity. launch wraps a fully set-up
 * activity in a Screen that reads the activity's semantics. Waits go through Host.pump with a
 * condition, and waitFor turns a false result into a failure that lists the texts on screen.
 */
package com.telvito.aurora.widgets

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.content.Intent
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.config.ClockConfigActivity
import com.telvito.aurora.widgets.widget.AppPrefs
import com.telvito.aurora.widgets.widget.BatteryTankReceiver
import com.telvito.aurora.widgets.widget.BatteryTankWidget
import com.telvito.aurora.widgets.widget.DigitalClockReceiver
import com.telvito.aurora.widgets.widget.DigitalClockWidget
import com.telvito.aurora.widgets.widget.Keys
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The app from its start, MainActivity, as the launcher opens it (issue 4). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    private val context get() = Host.context

    @Before fun host() { Host.setUp(); Screen.setUp() }

    /**
     * Each call builds a new MainActivity through create, start and resume, so a second call in
     * the same test is a fresh launch that reads only what the first one stored.
     */
    private fun launch() = Screen(Robolectric.buildActivity(MainActivity::class.java).setup().get())

    /** Runs the app until [text] shows, or fails showing what is on screen. */
    private fun Screen.waitFor(text: String) = assertTrue("\"$text\" not in ${texts()}", Host.pump { text in texts() })

    @Test
    fun opensOnWidgetsAndTheNavBarReachesTheOtherTabs() {
        val screen = launch()
        // The Widgets page shows at once, so a plain assertion is enough here; the later pages are
        // awaited.
        assertTrue("Extensions" in screen.texts())
        // A folder chip shows that folder's widgets.
        screen.click("Robots")
        screen.waitFor("Bolt")
        screen.click("Settings")
        screen.waitFor("Default style")
        // Checks that the pager has left the Widgets page rather than showing Settings beside it.
        assertFalse("Extensions" in screen.texts())
        screen.click("Wallpapers")
        screen.waitFor("Wallpapers to match your widgets")
    }

    @Test
    fun aPickedThemeIsKeptForTheNextLaunchAndTheConfigScreen() {
        launch().click("Ocean")
        // Reading AppPrefs directly shows that the click stored the theme, not just that it is
        // highlighted.
        assertEquals("ocean", AppPrefs.defaultTheme(context).id)
        val again = launch()
        again.click("Settings")
        again.waitFor("Now: Ocean. Choose another on the Widgets tab.")
        // A widget placed now is configured starting from that theme.
        val id = Host.place(DigitalClockReceiver::class.java)
        val config = Screen(Robolectric.buildActivity(ClockConfigActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get())
        config.waitFor("Ocean")
        // The Selected flag may sit on an ancestor of the text node, so this walks up to the first
        // node that carries it.
        var chip: SemanticsNode? = config.find("Ocean")
        while (chip != null && chip.config.getOrNull(SemanticsProperties.Selected) == null) chip = chip.parent
        // assertEquals against true also fails when no ancestor has Selected and chip ends as
        // null.
        assertEquals(true, chip?.config?.getOrNull(SemanticsProperties.Selected))
    }

    @Test
    fun applyToAllGivesEveryPlacedWidgetTheStyle() {
        val clock = Host.place(DigitalClockReceiver::class.java)
        val tank = Host.place(BatteryTankReceiver::class.java)
        Host.update(DigitalClockReceiver::class.java, clock)
        Host.update(BatteryTankReceiver::class.java, tank)
        // Glance learns which widget a receiver serves on that first update.
        val glance = GlanceAppWidgetManager(context)
        // runBlocking because getGlanceIds suspends; pump repeats it until both widget classes
        // have an id.
        Host.pump { runBlocking {
            glance.getGlanceIds(DigitalClockWidget::class.java).isNotEmpty() && glance.getGlanceIds(BatteryTankWidget::class.java).isNotEmpty()
        } }
        val screen = launch()
        screen.click("Settings")
        // The label counts the placed widgets, which is two here: the clock and the tank.
        screen.waitFor("Apply to all 2 widgets")
        screen.click("Apply to all 2 widgets")
        assertTrue(Host.pump { ShadowToast.getTextOfLatestToast() == "Applied to 2 widgets" })
        // The theme written to each widget must equal the app's stored default after the apply.
        val theme = AppPrefs.defaultTheme(context).id
        for (id in listOf(clock, tank)) runBlocking {
            // getGlanceIdBy maps the AppWidgetManager id to the Glance id that its state is stored
            // under.
            val state = getAppWidgetState(context, PreferencesGlanceStateDefinition, glance.getGlanceIdBy(id))
            assertEquals(theme, state[Keys.THEME])
        }
    }

    @Test
    fun theNewsOfAnUpdateIsPostedOnceAndOpensTheApp() {
        // Without this grant the launch may not post, and single() below would fail on an empty
        // list.
        shadowOf(context as Application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val notes = shadowOf(manager)
        launch()
        // single() also fails if the launch posted more than one note.
        val note = notes.allNotifications.single()
        // The newest note up to the installed version (22).
        assertEquals("7 Football widgets are here", note.extras.getString("android.title"))
        assertEquals(MainActivity::class.java.name, shadowOf(note.contentIntent).savedIntent.component?.className)
        // Tapped away; the next launch of the same version posts nothing.
        manager.cancelAll()
        launch()
        assertTrue(notes.allNotifications.isEmpty())
    }
}
