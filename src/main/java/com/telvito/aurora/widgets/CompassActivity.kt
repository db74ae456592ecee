/*
 * Shows a live compass and hands its last heading to the home-screen dial widget. LiveCompass
 * turns each rotation-vector event into a true-north heading in target, and a per-frame loop eases
 * shown toward it the shorter way round; Dial and the bearing text both read shown. Every reading
 * also reaches CompassActivity through onHeading, and onStop writes the last one into the Glance
 * state of each placed CompassDialWidget and redraws it.
 */
package com.telvito.aurora.widgets

import android.content.Context
import android.hardware.GeomagneticField
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.view.Surface
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.updateAppWidgetState
import com.telvito.aurora.widgets.data.Places
import com.telvito.aurora.widgets.ui.AuroraTheme
import com.telvito.aurora.widgets.widget.CompassDialWidget
import com.telvito.aurora.widgets.widget.Keys
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.sin
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CompassActivity : ComponentActivity() {

    /**
     * Last heading LiveCompass reported, from 0 up to 360; it stays null until a first sensor
     * reading, and until then onStop pushes nothing.
     */
    private var lastHeading: Float? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AuroraTheme {
                LiveCompass { lastHeading = it }
            }
        }
    }

    override fun onStop() {
        super.onStop()
        val h = lastHeading ?: return
        // Leaving usually destroys the activity right after this, so the push runs in its own scope
        // (not lifecycleScope, which would cancel it) with the application context.
        val app = applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            val mgr = GlanceAppWidgetManager(app)
            // Each placed dial gets the heading and a fresh TICK time, so its stored state changes
            // on every push even when the heading repeats; the state is written before update so
            // the redraw reads it.
            val ids = mgr.getGlanceIds(CompassDialWidget::class.java)
            for (id in ids) {
                updateAppWidgetState(app, id) {
                    it[Keys.HEADING] = h
                    it[Keys.TICK] = System.currentTimeMillis()
                }
                CompassDialWidget().update(app, id)
            }
        }
    }
}

/**
 * Full-screen compass: the bearing is lettered above a rose that rotates
 * opposite to the heading, with a fixed lubber line at the top.
 */
@Composable
internal fun LiveCompass(onHeading: (Float) -> Unit) {
    val context = LocalContext.current
    // target is the latest sensor heading and shown the eased one that is drawn; both are kept in
    // 0 up to 360 by wrapDegrees.
    var target by remember { mutableFloatStateOf(0f) }
    var shown by remember { mutableFloatStateOf(0f) }
    // gotReading flips once, on the first event, where shown is snapped to target so the needle
    // does not glide in from 0; hasSensor turns false only when there is no rotation-vector
    // sensor.
    var gotReading by remember { mutableStateOf(false) }
    var hasSensor by remember { mutableStateOf(true) }

    DisposableEffect(Unit) {
        val sm = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val rotationSensor = sm.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR)
        // Resolve the offline place once, outside the sensor callback.
        val offline = Places.resolveOffline(context, "")
        // The declination is in degrees, east positive, at sea level and the current time; adding
        // it to the magnetic azimuth gives a true-north heading. With no offline place the heading
        // stays magnetic.
        val declination = if (offline != null) {
            GeomagneticField(offline.lat.toFloat(), offline.lon.toFloat(),
                0f, System.currentTimeMillis()).declination
        } else 0f
        val listener = object : SensorEventListener {
            override fun onSensorChanged(event: SensorEvent) {
                val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                val rot = wm.defaultDisplay.rotation
                val r = FloatArray(9)
                SensorManager.getRotationMatrixFromVector(r, event.values)
                val adjusted = FloatArray(9)
                // When the device lies flat, the heading axes follow the current
                // screen rotation.
                if (kotlin.math.abs(r[8]) > 0.7f) {
                    val (ax, ay) = when (rot) {
                        Surface.ROTATION_90 -> SensorManager.AXIS_Y to SensorManager.AXIS_MINUS_X
                        Surface.ROTATION_270 -> SensorManager.AXIS_MINUS_Y to SensorManager.AXIS_X
                        Surface.ROTATION_180 -> SensorManager.AXIS_MINUS_X to SensorManager.AXIS_MINUS_Y
                        else -> SensorManager.AXIS_X to SensorManager.AXIS_Y
                    }
                    SensorManager.remapCoordinateSystem(r, ax, ay, adjusted)
                } else {
                    SensorManager.remapCoordinateSystem(r, SensorManager.AXIS_X,
                        SensorManager.AXIS_Z, adjusted)
                }
                val orientation = FloatArray(3)
                SensorManager.getOrientation(adjusted, orientation)
                // orientation[0] is the azimuth in radians from -π to π. Example: -90° with a
                // declination of 3° gives -87, which wraps to 273.
                target = wrapDegrees(Math.toDegrees(orientation[0].toDouble()).toFloat() + declination)
                if (!gotReading) { shown = target; gotReading = true }
                // Called on every event, so the activity always holds the newest heading.
                onHeading(target)
            }
            override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}
        }
        if (rotationSensor == null) hasSensor = false
        else sm.registerListener(listener, rotationSensor, SensorManager.SENSOR_DELAY_GAME)
        onDispose { sm.unregisterListener(listener) }
    }

    // Chase the target by the SHORTEST turn, exponentially — this is what gives
    // the needle its glide and never lets it sweep 350° the wrong way round.
    LaunchedEffect(Unit) {
        // A lastNanos of 0 marks the first frame, which assumes a 16 ms step; later steps are
        // capped at 0.1 s so a long stall cannot jump the needle in one frame.
        var lastNanos = 0L
        while (true) {
            withFrameNanos { now ->
                val dt = if (lastNanos == 0L) 0.016f
                         else ((now - lastNanos) / 1_000_000_000f).coerceAtMost(0.1f)
                lastNanos = now
                // k is the share of the remaining turn covered this frame: about 0.17 at 16 ms and
                // 0.70 at the cap, always below 1, so the needle never overshoots. Example: shown
                // 350 and target 10 give a turn of +20 and a step of about 3.5, to 353.5.
                val k = 1f - exp(-12f * dt)   // ~0.1s to catch up — responsive, not instant
                shown = wrapDegrees(shown + shortestTurn(shown, target) * k)
            }
        }
    }

    Box(
        Modifier.fillMaxSize().background(
            Brush.verticalGradient(listOf(Color(0xFF2B2740), Color(0xFF14121F)))),
        contentAlignment = Alignment.Center
    ) {
        Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The bearing is truncated, so 359.7 reads 359 with N.
            Text(
                when {
                    !hasSensor -> "No compass sensor"
                    !gotReading -> "Reading…"
                    else -> "${shown.toInt()}°  ${cardinal(shown)}"
                },
                color = Color.White, fontSize = 40.sp, fontWeight = FontWeight.Light
            )
            Box(
                Modifier.padding(top = 28.dp).fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                Dial(heading = shown)
            }
        }
    }
}

@Composable
private fun Dial(heading: Float) {
    Canvas(Modifier.fillMaxSize()) {
        val ink = Color.White
        val center = Offset(size.width / 2f, size.height / 2f)
        val radius = minOf(size.width, size.height) * 0.42f
        // Faint disc with an outline ring behind the rose.
        drawCircle(ink.copy(alpha = 0.10f), radius = radius, center = center)
        drawCircle(ink.copy(alpha = 0.35f), radius = radius, center = center,
            style = Stroke(2.dp.toPx()))
        // Everything in this block turns by -heading about the centre. Tick i sits at i × 5°,
        // shifted by -90° so tick 0 is at the top; every sixth, one per 30°, is a longer, brighter
        // major tick.
        rotate(-heading, pivot = center) {
            for (i in 0 until 72) {
                val major = i % 6 == 0
                val angle = Math.toRadians(i * 5.0 - 90.0)
                val inner = radius - if (major) radius * 0.10f else radius * 0.05f
                val p1 = Offset(center.x + (inner * cos(angle)).toFloat(),
                                center.y + (inner * sin(angle)).toFloat())
                val p2 = Offset(center.x + (radius * cos(angle)).toFloat(),
                                center.y + (radius * sin(angle)).toFloat())
                drawLine(ink.copy(alpha = if (major) 0.9f else 0.4f),
                    p1, p2, strokeWidth = if (major) 2.dp.toPx() else 1.dp.toPx())
            }
            // The red half points at the rose's 0° mark and the grey half opposite; each triangle
            // is 78% of the radius long and 14% of it wide at the centre.
            val nL = radius * 0.78f
            val hw = radius * 0.07f
            drawPath(Path().apply {
                moveTo(center.x, center.y - nL); lineTo(center.x - hw, center.y); lineTo(center.x + hw, center.y); close()
            }, color = Color(0xFFFF5A5A))
            drawPath(Path().apply {
                moveTo(center.x, center.y + nL); lineTo(center.x - hw, center.y); lineTo(center.x + hw, center.y); close()
            }, color = ink.copy(alpha = 0.55f))
        }
        // a fixed lubber line at the top so "where am I pointing" reads instantly
        drawLine(ink, Offset(center.x, center.y - radius - 14.dp.toPx()),
            Offset(center.x, center.y - radius + 8.dp.toPx()), strokeWidth = 3.dp.toPx())
        drawCircle(ink, radius = radius * 0.04f, center = center)
    }
}

/**
 * Adding 22.5 centres each 45° sector on its direction: 350 becomes 12.5 and gives N, 30 becomes
 * 52.5 and gives NE. Input is expected in 0 up to 360, as wrapDegrees returns.
 */
private fun cardinal(deg: Float): String =
    listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")[(((deg + 22.5f) % 360f) / 45f).toInt() % 8]

/** Shortest signed turn from [from] to [to], in [-180, 180). The needle always
 *  eases round the short way — never a back-flip through 350°. */
fun shortestTurn(from: Float, to: Float): Float =
    ((to - from + 540f) % 360f) - 180f

/**
 * Folds any angle into 0 up to 360: -87 % 360 is -87, adding 360 gives 273, and the last % 360
 * leaves 273; 725 becomes 5.
 */
fun wrapDegrees(d: Float): Float = ((d % 360f) + 360f) % 360f
