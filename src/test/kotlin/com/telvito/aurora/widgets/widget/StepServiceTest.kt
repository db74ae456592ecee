package com.telvito.aurora.widgets.widget

import android.Manifest
import android.app.Application
import android.hardware.Sensor
import android.hardware.SensorManager
import com.telvito.aurora.widgets.Host
import com.telvito.aurora.widgets.data.Steps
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

@RunWith(RobolectricTestRunner::class)
class StepServiceTest {
    @Test
    fun stepServiceCountsFromTheStepSensorAndStepsReadsThem() {
        val app = Host.context as Application
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java)!!)
        val counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        sensors.addSensor(counter)
        StepService.ensure(app)
        val started = shadowOf(app).nextStartedService
        assertEquals(StepService::class.java.name, started.component?.className)
        val service = Robolectric.buildService(StepService::class.java, started).create().startCommand(0, 1)
        assertTrue(StepService.running)
        fun walk(total: Float) = sensors.sendSensorEventToListeners(
            SensorEventBuilder.newBuilder().setSensor(counter).setValues(floatArrayOf(total)).setTimestamp(1L).build())
        walk(1200f)
        val before = Steps.cached(app)!!.steps
        walk(1500f)
        assertEquals(300, Steps.cached(app)!!.steps - before)
        service.destroy()
        assertFalse(StepService.running)
    }
}
