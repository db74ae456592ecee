package com.telvito.aurora.widgets.data

import android.content.Context
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * One real heading read from the rotation-vector sensor: average several samples (cheap
 * smoothing), resolve the 3D Android gives into a true compass azimuth, then convert magnetic
 * north to true north with the local declination so the cardinal lands on geographic north.
 */
object CompassSensor {

    private const val SAMPLES = 8

    /** True-north heading in [0,360), or null if no rotation-vector sensor / no reading in time. */
    suspend fun read(context: Context): Float? {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR) ?: return null

        val azimuths = withTimeoutOrNull(1500) {
            suspendCancellableCoroutine<List<Float>> { cont ->
                val got = ArrayList<Float>()
                val listener = object : SensorEventListener {
                    override fun onSensorChanged(event: SensorEvent) {
                        // Declared var because it is swapped for the remapped matrix when the
                        // phone is upright.
                        var rotationMatrix = FloatArray(9)
                        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
                        // Device held upright: remap so the azimuth follows the back of the phone.
                        if (!(Math.abs(rotationMatrix[8]) > 0.7f)) {
                            // remapCoordinateSystem needs an output array distinct from its input,
                            // so the result goes into a fresh matrix.
                            val remapped = FloatArray(9)
                            SensorManager.remapCoordinateSystem(
                                rotationMatrix, SensorManager.AXIS_X, SensorManager.AXIS_Z, remapped
                            )
                            rotationMatrix = remapped
                        }
                        val orientation = FloatArray(3)
                        SensorManager.getOrientation(rotationMatrix, orientation)
                        // getOrientation gives azimuth in radians in [-π, π], so each sample is in
                        // [-180, 180] degrees.
                        got += Math.toDegrees(orientation[0].toDouble()).toFloat()
                        if (got.size >= SAMPLES) {
                            sm.unregisterListener(this)
                            // Events already queued can still arrive after unregistering, and the
                            // timeout may have cancelled the continuation, so resume only while it
                            // is still active.
                            if (cont.isActive) cont.resume(got)
                        }
                    }

                    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
                }
                sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_GAME)
                // On timeout the listener is removed here, and read returns null if fewer than
                // SAMPLES readings came in within 1500 ms.
                cont.invokeOnCancellation { sm.unregisterListener(listener) }
            }
        } ?: return null

        // Circular mean so headings near 0°/360° don't cancel out.
        val s = azimuths.sumOf { Math.sin(Math.toRadians(it.toDouble())) }
        val c = azimuths.sumOf { Math.cos(Math.toRadians(it.toDouble())) }
        // Readings of 359° and 1° average to 0° here, where a plain mean would give 180°.
        val magneticHeading = (Math.toDegrees(Math.atan2(s, c))).toFloat()

        // Magnetic → true north using the declination field at the user's location.
        val declination = Places.resolveOffline(context, "")?.let { loc ->
            GeomagneticField(
                loc.lat.toFloat(), loc.lon.toFloat(), 0f,
                System.currentTimeMillis()
            ).declination
        } ?: 0f

        // atan2 returns (-180, 180], so wrap into [0, 360): for example -170 + (-5) = -175, which
        // becomes 185.
        return ((magneticHeading + declination) % 360f + 360f) % 360f
    }
}
