/*
 * Robolectric tests of step counting. The first grants the activity-recognition permission and
 * registers a fake step-counter sensor. It then checks that StepService.ensure starts StepService,
 * runs that service through create and start, and feeds it two counter readings. It expects the
 * cached step count to grow by their difference and StepService.running to clear on destroy. The
 * second calls Steps.record directly with counter values, reading times and boot times, and checks
 * that steps counted before a reboot in the middle of the day are kept.
 */
package com.telvito.aurora.widgets.widget

import android.Manifest
import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import com.telvito.aurora.widgets.Host
import com.telvito.aurora.widgets.data.Steps
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class StepServiceTest {
    @Test
    fun stepServiceCountsFromTheStepSensorAndStepsReadsThem() {
        // The cast is needed because shadowOf on an Application gives the shadow that can grant
        // permissions and record started services.
        val app = Host.context as Application
        // The device has been up an hour, so the readings below come after its boot.
        ShadowSystemClock.advanceBy(Duration.ofHours(1))
        // Android asks for ACTIVITY_RECOGNITION before an app may read the step counter, so it is
        // granted before the service is started.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java)!!)
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        // Once added, this counter is the one the shadow SensorManager hands out for
        // TYPE_STEP_COUNTER, and the events sent below reach the listeners registered on it.
        sensors.addSensor(counter)
        StepService.ensure(app)
        val started = shadowOf(app).nextStartedService
        assertEquals(StepService::class.java.name, started.component?.className)
        // Robolectric does not run a service from a recorded start, so the test builds it from the
        // same intent and calls onCreate, then onStartCommand with flags 0 and start id 1.
        val service = Robolectric.buildService(StepService::class.java, started).create().startCommand(0, 1)
        assertTrue(StepService.running)
        // Each value is a running total, since the step counter reports steps since boot; every
        // event carries timestamp 1.
        fun walk(total: Float) = sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(total)).setTimestamp(1L).build())
        walk(1200f)
        // The absolute count depends on how Steps places the day and the boot, so only the rise is
        // checked: 1500 − 1200 = 300.
        val before = Steps.cached(app)!!.steps
        walk(1500f)
        assertEquals(300, Steps.cached(app)!!.steps - before)
        service.destroy()
        assertFalse(StepService.running)
    }

    @Test
    fun aRebootMidDayKeepsTheStepsTakenBeforeIt() {
        val hour = 3_600_000L
        val eight = LocalDate.now().atTime(8, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        val bootedLastNight = eight - 10 * hour
        Steps.record(Host.context, 5000, eight, bootedLastNight)
        // Both readings share one boot, so the day's steps are the rise since the 08:00 reading:
        // 6000 − 5000 = 1000.
        assertEquals(1000, Steps.record(Host.context, 6000, eight + 2 * hour, bootedLastNight).steps)
        // Rebooted at 11:00, then 7000 steps: more than the last reading before the reboot.
        assertEquals(8000, Steps.record(Host.context, 7000, eight + 7 * hour, eight + 3 * hour).steps)
    }
}
