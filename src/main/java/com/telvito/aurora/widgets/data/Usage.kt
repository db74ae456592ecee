package com.telvito.aurora.widgets.data

import android.app.AppOpsManager
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Process
import java.time.LocalDate
import java.time.ZoneId

/**
 * Screen time today and typically. Needs the "Usage access" special permission (Settings →
 * Usage access).
 */
object Usage {
    class Summary(val today: Day, val usualScreenMs: Long?, val usualUnlocks: Int?)
    class Day(val screenMs: Long, val unlocks: Int)

    var sample: Summary? = null

    /** Weekly strip samples; when set, [week] returns these instead of reading. */
    var weekSample: List<Day>? = null

    /**
     * Any failure, like a missing service or a query error, also yields null.
     */
    private fun day(context: Context, start: Long, end: Long): Day? = runCatching {
        val manager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val events = manager.queryEvents(start, end)
        val event = UsageEvents.Event()
        var screenMs = 0L
        var unlocks = 0
        var seen = false
        val resumedAt = HashMap<String, Long>()
        while (events.hasNextEvent()) {
            events.getNextEvent(event)
            seen = true
            when (event.eventType) {
                UsageEvents.Event.ACTIVITY_RESUMED -> resumedAt["${event.packageName}/${event.className}"] = event.timeStamp
                // A stop or pause closes only the activity's latest resume, so an activity resumed
                // before the window opened adds no time.
                UsageEvents.Event.ACTIVITY_STOPPED, UsageEvents.Event.ACTIVITY_PAUSED ->
                    resumedAt.remove("${event.packageName}/${event.className}")?.let { screenMs += event.timeStamp - it }
                UsageEvents.Event.KEYGUARD_HIDDEN -> unlocks++
            }
        }
        // Capping at the window end keeps a past day from counting time past its midnight.
        val now = minOf(end, System.currentTimeMillis())
        resumedAt.values.forEach { screenMs += now - it } // still foregrounded now
        // No events at all gives null, so an empty day is not cached and will be queried again
        // next time.
        if (seen) Day(screenMs, unlocks) else null
    }.getOrNull()

    fun hasAccess(context: Context): Boolean {
        if (sample != null) return true
        val ops = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = if (Build.VERSION.SDK_INT >= 29)
            ops.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        else @Suppress("DEPRECATION")
            ops.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Null without permission. "Usual" = average over up to 7 past days with usage (cached daily). */
    fun summary(context: Context): Summary? {
        sample?.let { return it }
        if (!hasAccess(context)) return null
        val zone = ZoneId.systemDefault()
        val today = LocalDate.now()
        val todayStats = run {
            val start = today.atStartOfDay(zone).toInstant().toEpochMilli()
            day(context, start, System.currentTimeMillis())
        }
        val prefs = context.getSharedPreferences("usage", Context.MODE_PRIVATE)
        val past = (1L..7L).mapNotNull { back ->
            val date = today.minusDays(back)
            val key = date.toString()
            if (prefs.contains("s_$key")) {
                Day(prefs.getLong("s_$key", 0), prefs.getInt("u_$key", 0))
            } else {
                val start = date.atStartOfDay(zone).toInstant().toEpochMilli()
                val end = date.plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
                // Only days that read back non-null are cached, keyed by ISO date, and a cached
                // day is never recomputed.
                day(context, start, end)?.also {
                    prefs.edit().putLong("s_$key", it.screenMs).putInt("u_$key", it.unlocks).apply()
                }
            }
        }.filter { it.screenMs > 0 }
        return Summary(
            today = todayStats ?: Day(0, 0),
            usualScreenMs = if (past.isEmpty()) null else past.map { it.screenMs }.average().toLong(),
            usualUnlocks = if (past.isEmpty()) null else past.map { it.unlocks }.average().toInt(),
        )
    }

    /** The past 6 days followed by today. Past days come straight from summary's own per-day
     *  cache and are null when not cached; today's slot is summary's today. Empty without
     *  permission. */
    fun week(context: Context): List<Day?> {
        weekSample?.let { return it }
        val summary = summary(context) ?: return emptyList()
        val prefs = context.getSharedPreferences("usage", Context.MODE_PRIVATE)
        val today = LocalDate.now()
        // Oldest first, so the list always has seven entries and ends with today.
        val past: List<Day?> = (6L downTo 1L).map { back ->
            val key = today.minusDays(back).toString()
            if (prefs.contains("s_$key")) {
                Day(prefs.getLong("s_$key", 0), prefs.getInt("u_$key", 0))
            } else {
                null
            }
        }
        return past + summary.today
    }
}
