package com.telvito.aurora.widgets

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import com.telvito.aurora.widgets.widget.CompassDialReceiver
import com.telvito.aurora.widgets.widget.Keys
import java.time.Duration
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor

/** The live compass the compass widget opens, and the heading it hands back to the widgets. */
@RunWith(RobolectricTestRunner::class)
class CompassActivityTest {
    // The needle asks for a new frame on every frame; Screen.setUp pauses vsync, so frames come only as
    // the test moves the clock.
    @Before fun host() { Host.setUp(); Screen.setUp() }

    private val sensors get() = shadowOf(Host.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)
    private fun frames() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    @Test
    fun headingIsShownAndHandedToTheCompassWidgetsOnLeaving() {
        val id = Host.place(CompassDialReceiver::class.java)
        Host.shadow.setAlwaysRecreateViewsDuringUpdate(true)
        Host.update(CompassDialReceiver::class.java, id)
        Host.pump { Host.view(id) != null }
        val drawn = Host.view(id)
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR)
        sensors.addSensor(sensor)
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup()
        frames()
        // Lying flat and turned 90° clockwise from north (a -90° turn about z).
        val half = Math.toRadians(-90.0) / 2
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
            .setValues(floatArrayOf(0f, 0f, sin(half).toFloat(), cos(half).toFloat())).build())
        frames()
        val shown = Screen(compass.get()).texts().single()
        // Leaving (back) stops and destroys the activity at once.
        compass.pause().stop().destroy()
        val glanceId = GlanceAppWidgetManager(Host.context).getGlanceIdBy(id)
        fun heading() = runBlocking {
            getAppWidgetState(Host.context, PreferencesGlanceStateDefinition, glanceId)[Keys.HEADING]
        }
        assertTrue("no heading or no redraw", Host.pump { heading() != null && Host.view(id) !== drawn })
        // The widget gets the true heading the screen showed (with the local declination added).
        assertEquals("${heading()!!.toInt()}°  E", shown)
    }

    @Test
    fun withoutSensorItSaysSo() {
        val compass = Robolectric.buildActivity(CompassActivity::class.java).setup()
        frames()
        assertEquals(listOf("No compass sensor"), Screen(compass.get()).texts())
    }

    @Test
    fun needleTurnsTheShortWayAndDegreesWrap() {
        assertEquals(20f, shortestTurn(350f, 10f), 1e-4f)
        assertEquals(-20f, shortestTurn(10f, 350f), 1e-4f)
        assertEquals(-180f, shortestTurn(0f, 180f), 1e-4f)
        assertEquals(330f, wrapDegrees(-30f), 1e-4f)
        assertEquals(10f, wrapDegrees(370f), 1e-4f)
        assertEquals(0f, wrapDegrees(-720f), 1e-4f)
    }
}
