package com.telvito.aurora.widgets.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.telvito.aurora.widgets.painters.BatteryState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Target of the [ClockTicker] alarm. Repaints the clock when the minute has
 * changed, and otherwise refreshes only the battery widgets when the power
 * state has changed since the last fire.
 */
class ClockTickReceiver : BroadcastReceiver() {

  override fun onReceive(context: Context, intent: Intent) {
    val app = context.applicationContext
    // No painted widgets placed = nothing to update.
    if (!WidgetUpdater.hasAnyWidgets(app)) return
    PowerWatch.ensure(app)
    // Re-arm the next alarm before the suspending update.
    ClockTicker.schedule(app)
    ChargeWatch.schedule(app)
    val battery = BatteryState.read(app)
    // Whole minutes since the epoch, e.g. 125_000 ms gives minute 2.
    val minute = System.currentTimeMillis() / 60_000
    val prefs = app.getSharedPreferences("ticker", Context.MODE_PRIVATE)
    // On the first fire the stored defaults never match, so the clock repaints.
    val newMinute = prefs.getLong("minute", -1L) != minute
    val powerChanged = prefs.getString("power", null) != battery.power.name
    // Saved before the early return so the next fire compares against this fire's values.
    prefs.edit().putLong("minute", minute).putString("power", battery.power.name).apply()
    Diag.log(app, "tick", "alarm fired $battery newMinute=$newMinute powerChanged=$powerChanged")
    if (!newMinute && !powerChanged) return
    // Keeps the broadcast alive past onReceive; the finally block releases it even if the update
    // throws.
    val pending = goAsync()
    CoroutineScope(Dispatchers.Default).launch {
      try {
        // A power change alone only needs the battery widgets repainted.
        if (newMinute) WidgetUpdater.tick(app) else WidgetUpdater.refreshBattery(app, "power-change")
      } finally {
        pending.finish()
      }
    }
  }
}
