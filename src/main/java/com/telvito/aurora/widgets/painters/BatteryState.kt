package com.telvito.aurora.widgets.painters

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager

/** Reads the current battery state and classifies the power state. */
object BatteryState {

    fun read(context: Context): BatteryReading {
        // The sticky ACTION_BATTERY_CHANGED broadcast, read without a receiver.
        val b = context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
        // With no sticky broadcast b is null, giving level 0, status -1 and plugged 0, which
        // classify as Unplugged.
        val level = b?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        // The scale is floored at 1 so the division below never divides by zero.
        val scale = (b?.getIntExtra(BatteryManager.EXTRA_SCALE, 100) ?: 100).coerceAtLeast(1)
        val status = b?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        val plugged = b?.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) ?: 0

        // The plug is tested first, so a charging or full status while unplugged still counts as
        // Unplugged.
        val power = when {
            // plugged == 0 → on battery.
            plugged == 0 -> Power.Unplugged
            // Actively taking charge.
            status == BatteryManager.BATTERY_STATUS_CHARGING -> Power.Charging
            // Plugged and reported full.
            status == BatteryManager.BATTERY_STATUS_FULL -> Power.Full
            // Plugged with any other status.
            else -> Power.Plugged
        }
        return BatteryReading(
            level = if (level < 0) 0 else level * 100 / scale,
            power = power,
            wireless = (plugged and BatteryManager.BATTERY_PLUGGED_WIRELESS) != 0,
            rawPlugged = plugged,
            rawStatus = status,
        )
    }
}
