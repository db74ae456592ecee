package com.telvito.aurora.widgets.widget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Watches power connect / disconnect events with a context-registered receiver
 * so the battery widgets update.
 *
 * On each status change the battery widgets are repainted twice: once immediately
 * and once 1.5 s later.
 */
object PowerWatch {
    @Volatile private var registered = false

    fun ensure(context: Context) {
        // Lock-free fast path; the volatile flag makes a finished registration visible to every
        // thread.
        if (registered) return
        synchronized(this) {
            if (registered) return
            // Register on the application context so the receiver is not tied to the caller's
            // lifetime.
            val app = context.applicationContext
            val receiver = PowerReceiver(app)
            val filter = IntentFilter().apply {
                addAction(Intent.ACTION_POWER_CONNECTED)
                addAction(Intent.ACTION_POWER_DISCONNECTED)
            }
            // A failed registration leaves the flag false, so a later call tries again.
            registered = runCatching {
                ContextCompat.registerReceiver(app, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            }.isSuccess
        }
    }

    private class PowerReceiver(private val app: Context) : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // The filter admits only the two power actions, so anything else is disconnect.
            val reason = if (intent.action == Intent.ACTION_POWER_CONNECTED) "plugged" else "unplugged"
            // Each broadcast gets its own scope; onReceive returns at once.
            CoroutineScope(Dispatchers.Default).launch {
                WidgetUpdater.refreshBattery(app, reason)
                delay(1500)              // second pass once the new status has settled
                WidgetUpdater.refreshBattery(app, "$reason-settled")
            }
        }
    }
}
