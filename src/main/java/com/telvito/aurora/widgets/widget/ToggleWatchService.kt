package com.telvito.aurora.widgets.widget

import android.app.job.JobParameters
import android.app.job.JobService
import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Runs when a watched Settings key changes and repaints the quick-toggle widgets. */
class ToggleWatchService : JobService() {

    override fun onStartJob(params: JobParameters): Boolean {
        val app = applicationContext
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Repaint immediately, then once more after the new state has settled.
                WidgetUpdater.refreshWhere(app, "toggle-job", false) {
                    it.id == "control" || it.id == "toggles"
                }
                delay(1200)
                WidgetUpdater.refreshWhere(app, "toggle-job-settled", false) {
                    it.id == "control" || it.id == "toggles"
                }
            } finally {
                // In finally so the job is released and re-armed even if a refresh throws or is
                // cancelled.
                jobFinished(params, false)
                ToggleWatch.schedule(app, rearm = true)
            }
        }
        // True keeps the job open until jobFinished runs in the coroutine.
        return true
    }

    /**
     * Asks not to retry a stopped run; the coroutine is not cancelled.
     */
    override fun onStopJob(params: JobParameters): Boolean = false
}
