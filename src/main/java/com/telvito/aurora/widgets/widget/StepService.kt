package com.telvito.aurora.widgets.widget

import android.app.Service
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.IBinder
import com.telvito.aurora.widgets.data.Steps

/**
 * Listens to the step counter sensor while it runs and records every reading through
 * [Steps.record], so the step widgets read today's total from the stored values.
 */
class StepService : Service(), SensorEventListener {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val sm = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER)
        // Without the sensor or the permission there is nothing to count.
        running = sensor != null && Steps.hasPermission(this) &&
            sm.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
        if (!running) stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        (getSystemService(Context.SENSOR_SERVICE) as SensorManager).unregisterListener(this)
        running = false
        super.onDestroy()
    }

    override fun onSensorChanged(e: SensorEvent) {
        // Float to Int drops any fraction.
        Steps.record(applicationContext, e.values[0].toInt())
    }

    override fun onAccuracyChanged(s: Sensor, a: Int) {}

    companion object {
        /** True while the service is listening; Steps.refresh then only reads the stored steps. */
        @Volatile
        var running = false
            private set

        /** Starts the service unless it already runs, the permission is missing or there is no sensor. */
        fun ensure(context: Context) {
            if (running || !Steps.hasPermission(context) || !Steps.hasSensor(context)) return
            // Starting a service from the background is refused on API 26+; it is tried again on
            // the next call.
            runCatching { context.startService(Intent(context, StepService::class.java)) }
        }
    }
}
