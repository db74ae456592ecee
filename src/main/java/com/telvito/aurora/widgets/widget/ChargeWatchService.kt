/*
 * While the job is active, it listens for battery-changed and power-disconnected broadcasts and
 * asks WidgetUpdater to refresh the battery widgets. onStartJob first logs the state, schedules
 * ClockTicker, starts a refresh and calls PowerWatch.ensure. It then registers a receiver that
 * keeps the last seen level and power in local variables. That receiver is held in a field so
 * onStopJob can unregister it. After that, a final refresh runs and the job is rescheduled either
 * by the system or through ChargeWatch.
 */
package com.telvito.aurora.widgets.widget

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.core.content.ContextCompat
import com.telvito.aurora.widgets.painters.BatteryState
import com.telvito.aurora.widgets.painters.Power
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Job that watches battery and charger changes while it runs and refreshes
 *  the battery widgets when they change. */
class ChargeWatchService : JobService() {
    /**
     * Set by onStartJob and cleared by onStopJob; it is null whenever no receiver is held.
     */
    private var receiver: BroadcastReceiver? = null

    override fun onStartJob(params: JobParameters): Boolean {
        val context = applicationContext
        Diag.log(context, "job", "start ${BatteryState.read(context)}")
        ClockTicker.schedule(context)
        CoroutineScope(Dispatchers.Default).launch { WidgetUpdater.refreshBattery(context, "job-start") }
        PowerWatch.ensure(context)

        // Snapshot both the level and the charge state, so the receiver only
        // refreshes when one of them actually changes.
        var lastLevel = BatteryState.read(context).level
        var lastPower = BatteryState.read(context).power
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                // The state comes from BatteryState.read on the application context, not from the
                // intent's extras.
                val s = BatteryState.read(context)
                val uncharging = intent.action == Intent.ACTION_POWER_DISCONNECTED ||
                    s.power == Power.Unplugged
                // While unplugged, this check never returns early, so every broadcast triggers a
                // refresh even when the level is unchanged.
                if (!uncharging && s.level == lastLevel && s.power == lastPower) return
                lastLevel = s.level
                lastPower = s.power
                CoroutineScope(Dispatchers.Default).launch {
                    WidgetUpdater.refreshBattery(
                        context,
                        if (uncharging) "unplugged" else "level",
                    )
                }
            }
        }
        this.receiver = receiver
        // A failed registration is ignored; the job still runs.
        runCatching {
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_POWER_DISCONNECTED)
                addAction(Intent.ACTION_BATTERY_CHANGED)
            }
            ContextCompat.registerReceiver(
                this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED,
            )
        }
        // Returning true keeps the job running after this method returns, so the receiver stays
        // registered until onStopJob.
        return true
    }

    override fun onStopJob(params: JobParameters): Boolean {
        val context = applicationContext
        // runCatching also covers the case where registration failed earlier and the system does
        // not know this receiver.
        receiver?.let { runCatching { unregisterReceiver(it) } }
        receiver = null
        // stopReason exists only from API 31; older devices log -1 instead.
        val reason = if (Build.VERSION.SDK_INT >= 31) params.stopReason else -1
        val state = BatteryState.read(context)
        Diag.log(context, "job", "stopped reason=$reason $state")
        // Ask for a reschedule only while a charger is still attached.
        val willReschedule = state.power != Power.Unplugged
        CoroutineScope(Dispatchers.Default).launch {
            WidgetUpdater.refreshBattery(context, "job-stop")
            ClockTicker.schedule(context)
            // With a charger attached, the true return value below leaves rescheduling to the
            // system. When unplugged, the method returns false, and the job is scheduled again
            // through ChargeWatch one second later.
            if (willReschedule) return@launch
            delay(1_000)
            ChargeWatch.schedule(context)
        }
        return willReschedule
    }
}
