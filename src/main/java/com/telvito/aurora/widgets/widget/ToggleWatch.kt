package com.telvito.aurora.widgets.widget

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Event-driven refresh for the quick-toggle widgets. [schedule] installs a
 * [JobScheduler] job with content URI triggers on the watched Settings keys,
 * handled by [ToggleWatchService]. [ensure] additionally registers a runtime
 * receiver for the matching broadcasts while the app process is alive.
 */
object ToggleWatch {

    private const val JOB_ID = 4102
    /**
     * Matched against Widgets ids; ToggleWatchService repeats the same two ids.
     */
    private val WIDGETS = setOf("control", "toggles")

    @Volatile
    private var registered = false
    private var pending: Job? = null

    private fun placed(context: Context): Boolean {
        val mgr = AppWidgetManager.getInstance(context)
        return Widgets.all
            .filter { it.id in WIDGETS }
            .any { mgr.getAppWidgetIds(ComponentName(context, it.receiverClass)).isNotEmpty() }
    }

    /** Idempotently schedules the content job and registers the broadcast receiver once a toggle widget is placed. */
    fun ensure(context: Context) {
        val app = context.applicationContext
        // If the placed-widget lookup throws, it counts as none placed and nothing is set up.
        if (try { !placed(app) } catch (_: Throwable) { true }) return
        schedule(app)
        if (registered) return
        synchronized(this) {
            // Checked again under the lock so concurrent callers register only one receiver.
            if (registered) return
            // A failed registration leaves registered false, so a later ensure retries.
            registered = try {
                // A dynamic receiver only runs while the app process is alive.
                val toggleFilter = IntentFilter();
                toggleFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
                toggleFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
                toggleFilter.addAction("android.intent.action.AIRPLANE_MODE");
                toggleFilter.addAction("android.location.MODE_CHANGED");
                toggleFilter.addAction("android.media.RINGER_MODE_CHANGED");
                ContextCompat.registerReceiver(
                    app,
                    object : BroadcastReceiver() {
                        override fun onReceive(c: Context, intent: Intent) {
                            refreshSoon(app)
                        }
                    },
                    toggleFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED,
                )
                true
            } catch (_: Throwable) { false }
        }
    }

    /** Debounce a burst of Settings broadcasts into one AppWidget update. */
    fun refreshSoon(context: Context) {
        val app = context.applicationContext
        synchronized(this) {
            // Each broadcast restarts the 350 ms wait, so a burst yields one refresh 350 ms after
            // its last event.
            pending?.cancel()
            pending = CoroutineScope(Dispatchers.Default).launch {
                delay(350)
                WidgetUpdater.refreshWhere(app, "toggle", false) { it.id in WIDGETS }
            }
        }
    }

    fun schedule(context: Context, rearm: Boolean = false) {
        val jobs = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // A job that is already pending is kept, so repeated calls don't replace it. The job's own
        // re-arm replaces it, as the run that just finished may still be listed.
        if (!rearm && jobs.getPendingJob(JOB_ID) != null) return
        val watchedUris = uris()
        val job = JobInfo.Builder(JOB_ID, ComponentName(context, ToggleWatchService::class.java)).apply {
            watchedUris.forEach {
                // Flag 0 watches each exact URI, not its descendants.
                addTriggerContentUri(JobInfo.TriggerContentUri(it, 0))
            }
            // Runs once changes have been quiet for 200 ms, but no later than 1000 ms after the
            // first change.
            setTriggerContentUpdateDelay(200)
            setTriggerContentMaxDelay(1000)
        }.build()
        // A rejected schedule is dropped; the next ensure or job run tries again.
        try { jobs.schedule(job) } catch (_: Throwable) {}
    }

    internal fun uris(): List<Uri> = listOf(
        Settings.Global.getUriFor(Settings.Global.WIFI_ON),
        Settings.Global.getUriFor(Settings.Global.BLUETOOTH_ON),
        Settings.Global.getUriFor(Settings.Global.AIRPLANE_MODE_ON),
        Settings.Global.getUriFor(Settings.Global.MODE_RINGER),
        Settings.Secure.getUriFor(Settings.Secure.LOCATION_MODE),
    )
}
