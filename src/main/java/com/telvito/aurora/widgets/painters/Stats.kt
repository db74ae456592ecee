package com.telvito.aurora.widgets.painters

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Environment
import android.os.StatFs
import com.telvito.aurora.widgets.data.WeatherRepo
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Registry of every stat a Stats-board or stat-bar can show. A stat carries its
 * own live value (string) and an optional 0..1 progress for the mini-meter.
 *
 * Battery/storage/memory/volume/day/year are read on the device; temperature and
 * humidity come from the last reading cached by WeatherRepo.
 */
object Stats {
    class Stat(val id: String, val label: String, val value: (Context) -> Pair<String, Float?>)

    private fun battery(c: Context): Int {
        /**
         * A null receiver returns the sticky battery intent without registering anything, and the
         * result may be null.
         */
        val i = c.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        val level = i?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val scale = i?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100
        /**
         * A missing level reads as 0. The level is scaled to percent: level 45 on scale 50 gives
         * 90.
         */
        return if (level < 0) 0 else level * 100 / scale
    }

    val all: List<Stat> = listOf(
        Stat("battery", "Battery") { c -> battery(c).let { "$it%" to it / 100f } },
        Stat("storage", "Storage") { _ ->
            val s = StatFs(Environment.getDataDirectory().path)
            val total = s.blockCountLong * s.blockSizeLong
            // Used is the complement of available blocks. Zero total reports 0 to avoid dividing
            // by zero.
            val used = if (total > 0) 1f - (s.availableBlocksLong.toFloat() * s.blockSizeLong / total) else 0f
            "${(used * 100).toInt()}%" to used
        },
        Stat("memory", "Memory") { c ->
            val mi = ActivityManager.MemoryInfo()
            (c.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(mi)
            val used = if (mi.totalMem > 0) 1f - mi.availMem.toFloat() / mi.totalMem else 0f
            "${(used * 100).toInt()}%" to used
        },
        Stat("volume", "Volume") { c ->
            val am = c.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // A floor of 1 keeps the division finite if a stream reports no steps.
            val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
            val cur = am.getStreamVolume(AudioManager.STREAM_MUSIC)
            val f = cur.toFloat() / max
            "${(f * 100).toInt()}%" to f
        },
        Stat("day", "Day") { _ ->
            val now = LocalDateTime.now()
            // Minute of the day over 1440: 18:00 gives 1080 / 1440 = 0.75, shown as "75%".
            val f = (now.hour * 60 + now.minute) / 1440f
            "${(f * 100).toInt()}%" to f
        },
        Stat("year", "Year") { _ ->
            val now = LocalDate.now()
            val days = if (now.isLeapYear) 366f else 365f
            // dayOfYear starts at 1, so Dec 31 gives exactly 1.0.
            val f = now.dayOfYear / days
            "${(f * 100).toInt()}%" to f
        },
    )

    /**
     * These comma-separated ids are split and matched against all, so each must be an id in all.
     */
    val defaults = "battery,storage,memory,day"
    // Picker entries: every device stat plus the cached weather readings.
    val ids: List<Pair<String, String>> = all.map { it.id to it.label } + listOf(
        "temp" to "Temperature", "humidity" to "Humidity",
    )

    /** Live values for the weather reading of [city], from the last fetch on this device. */
    fun weather(city: String, context: Context): List<Stat> {
        // The cache is read once here, and both lambdas report that reading. With no reading they
        // show "—".
        val w = WeatherRepo.cached(context, city)
        return listOf(
            Stat("temp", "Temperature") { _ -> (w?.let { "${it.temp}°" } ?: "—") to null },
            Stat("humidity", "Humidity") { _ ->
                (w?.let { "${it.humidity}%" } ?: "—") to w?.humidity?.let { it / 100f }
            },
        )
    }
}
