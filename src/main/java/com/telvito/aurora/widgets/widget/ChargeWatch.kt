package com.telvito.aurora.widgets.widget

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context

/**
 * Keeps a [ChargeWatchService] job scheduled. The job waits for a charger and follows the
 * battery while it is attached; when it stops unplugged, the service calls [schedule] again.
 */
object ChargeWatch {

    private const val JOB_ID = 4101

    fun schedule(context: Context) {
        val jobs = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler
        // A job that is already pending or running is kept, so the ticker's repeated calls don't
        // replace it.
        if (jobs.getPendingJob(JOB_ID) != null) return
        val job = JobInfo.Builder(JOB_ID, ComponentName(context, ChargeWatchService::class.java))
            .setRequiresCharging(true)
            .build()
        // A rejected schedule is dropped; the next tick tries again.
        try { jobs.schedule(job) } catch (_: Throwable) {}
    }
}
