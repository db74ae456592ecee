package com.telvito.aurora.widgets.data

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.SystemClock
import com.telvito.aurora.widgets.widget.StepService
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.Pair

/**
 * Step count from the step counter sensor, which is cumulative since boot (it resets on reboot),
 * with HealthSteps as a second source.
 *
 * record() turns the cumulative value into today's steps:
 *  - "base" is the sensor value that counts as zero for today;
 *  - "carried" holds today's steps counted before a reboot on the same day;
 *  - finished days are stored as "h_<date>".
 */
object Steps {
    private const val FILE = "steps"
    const val GOAL = 8000

    /** Today's steps and the last 7 days of history (today included, as the last entry). */
    class Today(val steps: Int, val history: List<Pair<LocalDate, Int>>)

    /** History from prefs with today's number plugged in at the end. -1 means that the day has not
     *  been recorded, the bar is empty. */
    private fun history(c: Context, today: LocalDate, steps: Int): List<Pair<LocalDate, Int>> {
        val p = c.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        return (6 downTo 0).map { ago ->
            val day = today.minusDays(ago.toLong())
            // Today's bar uses the passed-in number, not the stored "today".
            day to if (ago == 0) steps else p.getInt("h_$day", -1)
        }
    }

    /** Today's sensor value. 0 if nothing has been recorded today. */
    private fun sensorToday(c: Context): Int {
        val p = c.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        return if (p.getString("day", "") == LocalDate.now().toString()) p.getInt("today", 0) else 0
    }

    fun cached(c: Context): Today? {
        sample?.let { return it }
        val p = c.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val today = LocalDate.now()
        val sensorSteps = sensorToday(c)
        // A non-null HealthSteps value is used in place of the sensor value.
        val healthSteps = HealthSteps.today(c, sensorSteps, today)
        val steps = healthSteps ?: when {
            // With no health value and no sensor reading ever stored, there is nothing to show. A
            // reading from an earlier day gives 0.
            !p.contains("day") -> return null
            else -> sensorSteps
        }
        return Today(steps, history(c, today, steps))
    }

    /** Can we show the device's step counter — the sensor, the permission, or the autotracker. */
    fun canShow(c: Context) = sample != null ||
            (hasPermission(c) && hasSensor(c)) || HealthSteps.granted(c)

    /**
     * Below API 29, ACTIVITY_RECOGNITION needs no runtime grant.
     */
    fun hasPermission(c: Context) = Build.VERSION.SDK_INT < 29 ||
            c.checkSelfPermission(Manifest.permission.ACTIVITY_RECOGNITION) ==
            PackageManager.PERMISSION_GRANTED

    fun hasSensor(c: Context): Boolean {
        val sm = c.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        return sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) != null
    }

    /** Turns one cumulative sensor reading into today's total and stores it.
     *  On a new day the base is 0 if the device booted after midnight, the last reading if it
     *  was taken less than 3 hours before midnight and the sensor hasn't reset since, otherwise
     *  the current reading. */
    @Synchronized
    fun record(c: Context, sensorValue: Int, nowMs: Long = System.currentTimeMillis(),
               bootMs: Long = nowMs - SystemClock.elapsedRealtime()): Today {
        val p = c.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val zone = ZoneId.systemDefault()
        val today = Instant.ofEpochMilli(nowMs).atZone(zone).toLocalDate()
        val midnightMs = today.atStartOfDay(zone).toInstant().toEpochMilli()
        val e = p.edit()
        // The "base" default is only used when "day" is stored but "base" is not. On a first run
        // the new-day branch replaces it.
        var base = p.getInt("base", sensorValue)
        var carried = p.getInt("carried", 0)
        val lastSensor = p.getInt("last", sensorValue)
        val lastAt = p.getLong("lastAt", 0)
        val day = p.getString("day", null)
        if (day != today.toString()) {
            // the day has changed: store the previous day's total and pick today's base
            if (day != null) e.putInt("h_$day", p.getInt("today", 0))
            base = when {
                // Booted after midnight, so every step on the sensor belongs to today.
                bootMs >= midnightMs -> 0
                // The last reading is from before midnight (within 3 hours) and the counter hasn't
                // reset. Steps since then count for today: last 10000 at 23:00, now 10500, today
                // 500.
                sensorValue >= lastSensor && lastAt >= midnightMs - 3 * 3_600_000L -> lastSensor
                else -> sensorValue
            }
            carried = 0
        } else if (sensorValue < lastSensor || (lastAt > 0 && bootMs > lastAt)) {
            // the same day, but the sensor has been reset by the boot that has happened in between
            carried += lastSensor - base
            base = 0
        }
        // A reading below base counts as 0, never as a negative total.
        val total = carried + (sensorValue - base).coerceAtLeast(0)
        e.putString("day", today.toString()).putInt("base", base).putInt("carried", carried)
            .putInt("last", sensorValue).putLong("lastAt", nowMs).putInt("today", total).apply()
        return Today(total, history(c, today, total))
    }

    /** Fixed data returned instead of real readings while set. */
    var sample: Today? = null

    /** When HealthSteps was last read. */
    private var healthReadAt = 0L

    suspend fun refreshHealth(c: Context, force: Boolean = false) {
        val now = System.currentTimeMillis()
        if (!force && now - healthReadAt < 4 * 60_000) return
        // Set before the call, so a failed refresh also waits 4 minutes before retrying.
        healthReadAt = now
        HealthSteps.refresh(c, sensorToday(c))
    }

    /**
     * Freshen it up and hand it over.
     * - If StepService is running, it records the steps already: just return the stored ones.
     * - Otherwise read the sensor once, waiting at most 2 seconds.
     */
    suspend fun refresh(c: Context): Today? {
        refreshHealth(c)
        // The service records itself, so no second listener is registered.
        if (StepService.running) return cached(c)
        if (!hasPermission(c) || !hasSensor(c)) return cached(c)
        val sm = c.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val sensor = sm.getDefaultSensor(Sensor.TYPE_STEP_COUNTER) ?: return cached(c)
        val sensorValue = withTimeoutOrNull(2000) {
            suspendCancellableCoroutine<Float> { cont ->
                val l = object : SensorEventListener {
                    override fun onSensorChanged(e: SensorEvent) {
                        // One reading is enough, so stop listening after the first event.
                        sm.unregisterListener(this)
                        // A second event already queued would otherwise resume the continuation
                        // twice, which throws.
                        if (cont.isActive) cont.resume(e.values[0])
                    }
                    override fun onAccuracyChanged(s: Sensor, a: Int) {}
                }
                sm.registerListener(l, sensor, SensorManager.SENSOR_DELAY_NORMAL)
                // On timeout, the listener is removed too.
                cont.invokeOnCancellation { sm.unregisterListener(l) }
            }
        } ?: return cached(c)
        // Float to Int drops any fraction.
        return record(c, sensorValue.toInt())
    }
}
