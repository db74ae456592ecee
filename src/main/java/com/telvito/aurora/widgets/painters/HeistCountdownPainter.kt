/*
 * Paints a widget for the next calendar event: a reticle and label above a dashed rule, then the
 * event title, a large countdown, and a day-and-time line at the bottom. Without calendar
 * permission it shows a prompt instead. Events come from AgendaPainter.next, and the first one
 * that has not yet ended is shown. A running event shows LIVE NOW, a later one shows the time left
 * as formatted by until, and with no event a FREE ROAM placeholder is drawn. A tap anywhere on the
 * widget goes to "calendar".
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.text.format.DateFormat

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * Next calendar event as a target lock: a reticle, the event title, and a big countdown.
 * Reads events through [AgendaPainter].
 */
object HeistCountdownPainter : WidgetPainter, Tappable {

    /**
     * Draws a ring at 0.62 of r with four ticks running from 0.3 of r out to r on each axis, so
     * the ticks cross the ring but leave the center open.
     */
    private fun reticle(c: Canvas, cx: Float, cy: Float, r: Float, color: Int) {
        val p = Draw.stroke(color, maxOf(1f, r * 0.2f))
        c.drawCircle(cx, cy, r * 0.62f, p)
        val tick = r * 0.3f
        c.drawLine(cx - r, cy, cx - tick, cy, p)
        c.drawLine(cx + tick, cy, cx + r, cy, p)
        c.drawLine(cx, cy - r, cx, cy - tick, p)
        c.drawLine(cx, cy + tick, cx, cy + r, p)
    }

    /**
     * Works in whole minutes, rounded down. Two days or more shows days and hours, one hour or
     * more shows hours and minutes, and anything shorter shows at least 1m. For example, 3000
     * minutes gives "2d 2h", 1500 gives "25h 0m", and 20 seconds gives "1m".
     */
    private fun until(ms: Long): String {
        val m = ms / 60_000
        return when {
            m >= 60 * 24 * 2 -> "${m / (60 * 24)}d ${m % (60 * 24) / 60}h"
            m >= 60 -> "${m / 60}h ${m % 60}m"
            else -> "${maxOf(1L, m)}m"
        }
    }

    override fun paint(x: PaintCtx) {
        NeonNow.use(x.theme)
        val c = x.c
        if (!AgendaPainter.hasPermission(x.context)) {
            needs(x, "Next mission", "Tap to allow calendar"); return
        }
        val p = (x.unit * 0.11f).coerceIn(10f, 18f)
        val cap = (x.unit * 0.068f).coerceIn(8.5f, 11f)
        // The reticle sits in the gap to the left of the label, which starts at p plus 1.5 cap.
        reticle(c, p + cap * 0.55f, p + cap * 0.6f, cap * 0.62f, PINK)
        caps(c, "NEXT MISSION", p + cap * 1.5f, p + cap, cap, PINK,
            maxWidth = x.w - 2 * p - cap * 1.5f)
        val ruleY = p + cap * 1.9f
        c.drawLine(p, ruleY, x.w - p, ruleY,
            Draw.stroke(0x40FFFFFF, 1f).apply { pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0f) })

        // The clock time is turned into epoch milliseconds in the system zone so it can be
        // compared with the event's begin and end values.
        val now = x.now.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
        // First event that is still running or yet to come.
        val next = AgendaPainter.next(x.context, 4).firstOrNull { it.end > now }
        val titleSize = (x.unit * 0.10f).coerceIn(11f, 16f)
        val slot = ruleY + titleSize * 1.5f
        val countSize = minOf(x.h * 0.22f, x.w * 0.20f)
        if (next == null) {
            Draw.text(c, "No missions", p, slot, titleSize, 0xFFFFFFFF.toInt(), true, maxWidth = x.w - 2 * p)
            neon(c, "FREE ROAM", p - 1f, x.h - p - cap * 1.9f, countSize * 0.8f, MINT,
                maxWidth = x.w - 2 * p)
            Draw.text(c, "Nothing in the next 7 days", p, x.h - p, cap, Draw.alpha(0xFFFFFFFF.toInt(), 176),
                maxWidth = x.w - 2 * p)
            return
        }
        Draw.text(c, next.title.ifBlank { "Untitled" }, p, slot, titleSize, 0xFFFFFFFF.toInt(), true, maxWidth = x.w - 2 * p)
        // The filter above already ensures end is after now, so a begin that has passed means the
        // event is running now.
        val live = next.begin <= now
        neon(c, if (live) "LIVE NOW" else until(next.begin - now), p - 1f,
            x.h - p - cap * 1.9f, countSize, if (live) PINK else ORANGE, maxWidth = x.w - 2 * p)
        // Event.start is in the system zone here too (UTC for an all-day event), so the Today and
        // Tomorrow checks match x.now's calendar date.
        val day = next.start.toLocalDateTime()
        val d = day.toLocalDate()
        // The date is compared with x.now's calendar date. Anything past tomorrow shows the short
        // weekday name in the default locale.
        val date = when (d) {
            x.now.toLocalDate() -> "Today"
            x.now.toLocalDate().plusDays(1) -> "Tomorrow"
            else -> day.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }
        // The time follows the device's 12- or 24-hour setting, and all-day events show "All day"
        // instead of a time.
        val clock = if (next.allDay) "All day" else day.format(
            DateTimeFormatter.ofPattern(
                if (DateFormat.is24HourFormat(x.context)) "HH:mm" else "h:mm a",
                Locale.getDefault()))
        Draw.text(c, "$date  ·  $clock", p, x.h - p, cap * 1.05f, Draw.alpha(0xFFFFFFFF.toInt(), 192),
            maxWidth = x.w - 2 * p)
    }

    override fun spots(x: PaintCtx): List<Spot> = everywhere(x, "calendar")
}
