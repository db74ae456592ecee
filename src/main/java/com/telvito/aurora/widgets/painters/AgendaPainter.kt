/*
 * Draws an agenda of upcoming calendar events, or a prompt to grant access when the calendar
 * permission is missing. paint first checks hasPermission, then picks a row count from the
 * widget's size and passes it to next as the fetch limit. next queries CalendarContract.Instances
 * for instances overlapping the next seven days, sorted by start time, and wraps them in Event
 * values. When the shared sample list is set, both the permission check and the query are
 * bypassed. The tiny layout shows only the first event, and larger layouts draw a header followed
 * by rows, each with an accent bar.
 */
package com.telvito.aurora.widgets.painters

import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.RectF
import android.provider.CalendarContract
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Your calendar at a glance. Reads the real calendar via CalendarContract
 * (Instances resolves recurring events expanded); without READ_CALENDAR it
 * shows a prompt to allow access.
 */
object AgendaPainter : WidgetPainter {

    override fun paint(x: PaintCtx) {
        val w = x.w; val h = x.h
        val pad = x.unit * 0.15f
        val textL = pad * 1.1f

        if (!hasPermission(x.context)) {
            Draw.textMid(x.c, "Calendar access", w / 2f, h * 0.42f,
                minOf(h * 0.12f, 14f), x.theme.text, true, maxWidth = w * 0.8f)
            Draw.textMid(x.c, "Tap to allow", w / 2f, h * 0.58f,
                minOf(h * 0.09f, 11f), x.theme.textSoft, maxWidth = w * 0.8f)
            return
        }

        // Caps how many events are fetched. Narrow layouts fit one row per 34 units after the
        // padding and a 26-unit header: with h = 200 and pad = 15, (200 - 30 - 26) / 34 = 4.2,
        // which gives 4 rows, clamped to 1..5. Wide layouts get 3 rows only when at least 110
        // tall.
        val maxRows = when {
            x.tiny -> 1
            !x.wide -> ((h - pad * 2 - 26f) / 34f).toInt().coerceIn(1, 5)
            h >= 110f -> 3
            else -> 1
        }

        val events = next(x.context, maxRows)
        val timeFmt = DateTimeFormatter.ofPattern(
            if (DateFormat.is24HourFormat(x.context)) "HH:mm" else "h:mm a",
            Locale.getDefault(),
        )

        if (x.tiny) {
            val first = events.firstOrNull()
            if (first == null) {
                Draw.textMid(x.c, "Free", w / 2f, h / 2f, 14f, x.theme.text, true)
            } else {
                // An all-day event shows "Today" or a short weekday name, and a timed event shows
                // its clock time in the user's 12 or 24 hour format.
                val t = if (first.allDay) first.start.toLocalDate()
                    .let { d -> if (d == LocalDate.now()) "Today" else d.format(DateTimeFormatter.ofPattern("EEE", Locale.getDefault())) }
                else timeFmt.format(first.start)
                Draw.textMid(x.c, t, w / 2f, h * 0.36f, 12f, x.theme.accent, true, maxWidth = w * 0.85f)
                Draw.textMid(x.c, first.title, w / 2f, h * 0.62f, 11f, x.theme.text, true, maxWidth = w * 0.85f)
            }
            return
        }

        // Wide layouts indent the content by 30% of the height, and other layouts use the text
        // inset.
        val header = if (x.wide) h * 0.3f else textL
        Draw.text(x.c, "UP NEXT", header, pad + 10f,
            (h * 0.09f).coerceAtMost(11f).coerceAtLeast(9f), x.theme.accent, true)
        if (events.isEmpty()) {
            Draw.text(x.c, "Nothing planned this week", header, h * 0.55f,
                (h * 0.13f).coerceAtMost(15f), x.theme.text, true, maxWidth = w - header * 2)
            return
        }

        // The row area starts below the header band (pad + 22) and keeps pad at the bottom.
        val budget = h - (pad + 22f) - pad
        // Allows about 30 units per row, but never more rows than events. The empty case has
        // already returned, so the upper bound is at least 1. With h = 150 and pad = 15: budget =
        // 98, rows = 3, rowH ≈ 32.7.
        val rows = (budget / 30f).toInt().coerceIn(1, events.size)
        val rowH = (budget / rows).coerceAtMost(40f)
        val today = LocalDate.now()
        var y = pad + 22f
        events.take(rows).forEach { ev ->
            val rect = RectF(header, y + 3f, header + 3f, y + rowH - 3f)
            x.c.drawRoundRect(rect, 1.5f, 1.5f, Draw.fill(x.theme.accent))
            val zdt = ev.start
            // An all-day event today reads "All day", and on other days its weekday. A timed event
            // today shows just the time, and on later days the weekday followed by the time.
            val whenLabel = when {
                ev.allDay -> if (zdt.toLocalDate() == today) "All day"
                else zdt.format(DateTimeFormatter.ofPattern("EEE", Locale.getDefault()))
                zdt.toLocalDate() == today -> zdt.format(timeFmt)
                else -> zdt.format(DateTimeFormatter.ofPattern("EEE ", Locale.getDefault())) +
                    zdt.format(timeFmt)
            }
            Draw.text(x.c, ev.title, header + 9f, y + rowH * 0.46f,
                (rowH * 0.38f).coerceAtMost(14f).coerceAtLeast(11f), x.theme.text, true,
                maxWidth = w - header * 2 - 9f)
            Draw.text(x.c, whenLabel, header + 9f, y + rowH * 0.84f,
                (rowH * 0.3f).coerceAtMost(11.5f).coerceAtLeast(9.5f), x.theme.textSoft,
                maxWidth = w - header * 2 - 9f)
            y += rowH
        }
    }

    /**
     * A single calendar instance, with begin and end in epoch milliseconds. id keeps -1 unless the
     * query supplies the event id.
     */
    class Event(val begin: Long, val end: Long, val title: String, val allDay: Boolean,
                val id: Long = -1) {
        /** [begin] in the system zone; an all-day event begins at UTC midnight, so it is read in UTC. */
        val start: ZonedDateTime get() = Instant.ofEpochMilli(begin).atZone(if (allDay) ZoneOffset.UTC else ZoneId.systemDefault())
    }

    /**
     * A non-null sample counts as permission, so the widget can render without READ_CALENDAR.
     */
    fun hasPermission(context: Context): Boolean =
        sample != null ||
            context.checkSelfPermission(android.Manifest.permission.READ_CALENDAR) ==
            PackageManager.PERMISSION_GRANTED

    /**
     * When set, next returns this list (trimmed to the limit) in place of the real calendar.
     */
    var sample: List<Event>? = null

    /** Upcoming events over the next week. */
    fun next(context: Context, limit: Int): List<Event> {
        sample?.let { return it.take(limit) }
        // Any exception during the query, such as a security failure, yields an empty list instead
        // of crashing the paint.
        return runCatching {
            // Seven days in milliseconds: 604,800,000.
            val horizon = 7L * 24 * 60 * 60 * 1000
            val now = System.currentTimeMillis()
            // The Instances URI takes the window's begin and end times as appended path segments.
            val uri = CalendarContract.Instances.CONTENT_URI.buildUpon().also {
                ContentUris.appendId(it, now)
                ContentUris.appendId(it, now + horizon)
            }.build()
            val out = mutableListOf<Event>()
            context.contentResolver.query(
                uri, arrayOf(
                    CalendarContract.Instances.BEGIN,
                    CalendarContract.Instances.END,
                    CalendarContract.Instances.TITLE,
                    CalendarContract.Instances.ALL_DAY,
                    CalendarContract.Instances.EVENT_ID,
                ), null, null,
                "${CalendarContract.Instances.BEGIN} ASC",
            )?.use { c ->
                while (c.moveToNext() && out.size < limit) {
                    // The window can return instances that are already over. Only those ending now
                    // or later are kept, so an event in progress still appears. The loop stops
                    // once limit events are collected.
                    val end = c.getLong(1)
                    if (end >= now) out += Event(
                        begin = c.getLong(0),
                        end = end,
                        title = c.getString(2)?.takeIf { t -> t.isNotBlank() } ?: "(No title)",
                        allDay = c.getInt(3) == 1,
                        id = c.getLong(4),
                    )
                }
            }
            out
        }.getOrDefault(emptyList())
    }
}
