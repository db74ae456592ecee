/*
 * Arms the single alarm that drives ClockTickReceiver. While the battery reports any state other
 * than Unplugged it uses a waking alarm 15 s out; otherwise it uses a non-waking alarm at the next
 * minute boundary. Every call builds an identical PendingIntent, so schedule replaces any pending
 * alarm and cancel removes it.
 */
package com.telvito.aurora.widgets.widget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.telvito.aurora.widgets.painters.BatteryState
import com.telvito.aurora.widgets.painters.Power

/**
 * Arms the next [ClockTickReceiver] fire: at the next wall-clock minute boundary while
 * unplugged, or 15 s from now while charging.
 */
object ClockTicker {

    private const val ACTION_TICK = "com.telvito.aurora.widgets.ACTION_TICK"

    fun schedule(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val now = System.currentTimeMillis()
        // Rounds down to the current minute and adds one: now = 125_300 gives 125_300 - 5_300 +
        // 60_000 = 180_000.
        val nextMinute = now - (now % 60_000L) + 60_000L
        if (BatteryState.read(context).power != Power.Unplugged) {
            // Charging: wake every 15 s, even in idle.
            am.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, now + 15_000L, pendingIntent(context))
        } else {
            // RTC does not wake the device, so a boundary passed while asleep fires only when the
            // device next wakes.
            am.set(AlarmManager.RTC, nextMinute, pendingIntent(context))
        }
    }

    fun cancel(context: Context) {
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        am.cancel(pendingIntent(context))
    }

    private fun pendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, ClockTickReceiver::class.java).setAction(ACTION_TICK)
        // The fixed request code 0 and the same action and component make every call resolve to
        // the same PendingIntent, which cancel depends on to match the armed alarm.
        return PendingIntent.getBroadcast(
            context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE,
        )
    }

}
