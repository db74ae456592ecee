/*
 * Draws a "Today" widget: a header with the date, an hourly grid starting at the current hour,
 * today's timed calendar events as tiles placed by clock time, and a line marking the current
 * time. Events come from AgendaPainter. Only events that are not all-day, have not yet ended and
 * begin before the coming midnight are kept. Tile positions are measured from the top of the
 * current hour, the same reference the grid labels use. The first tile drawn gets the accent fill.
 * If no tile lands inside the grid, a one-line message replaces the tiles.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

object TodayTimelinePainter : WidgetPainter, Tappable {

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "calendar")

    override fun paint(x: PaintCtx) {
        // Without calendar permission, only a prompt is drawn and the grid is skipped.
        if (!AgendaPainter.hasPermission(x.context)) {
            needs(x, "Today", "Tap to allow calendar"); return
        }
        val c = x.c; val p = pad(x)
        val zone = ZoneId.systemDefault()
        val nowMs = x.now.atZone(zone).toInstant().toEpochMilli()
        // Start of tomorrow in the system zone, so the filter keeps events that overlap the span
        // from now until midnight.
        val dayEnd = x.now.toLocalDate().plusDays(1).atStartOfDay(zone).toInstant().toEpochMilli()
        val events = AgendaPainter.next(x.context, 12).filter {
            !it.allDay && it.end > nowMs && it.begin < dayEnd
        }

        val titleSize = (x.unit * 0.09f).coerceIn(12f, 15f)
        val dateStr = x.now.format(DateTimeFormatter.ofPattern("EEE, d MMM", Locale.getDefault()))
        Draw.text(c, "Today", p, p + titleSize, titleSize, x.theme.text, bold = true)
        Draw.text(c, dateStr, x.w - p, p + titleSize, titleSize * 0.82f, x.theme.textSoft,
            bold = false, align = Paint.Align.RIGHT, maxWidth = x.w * 0.5f)

        val is24 = DateFormat.is24HourFormat(x.context)
        val hourFmt = DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h a", Locale.getDefault())
        val hhmmFmt = DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm a", Locale.getDefault())

        // hourly grid starting at the current hour: 5 rows when tall, otherwise 4
        val top = p + titleSize * 1.9f
        val bottom = x.h - p
        // The grid spans `rows` hours from the start of the current hour; at 14:37 with 5 rows it
        // covers 14:00 to 19:00.
        val rows = if (x.h >= 200f) 5 else 4
        val rowH = (bottom - top) / rows
        // The label column is sized from a sample label, and labels wider than it are limited by
        // maxWidth.
        val hourW = Draw.measure("12 AM", titleSize * 0.72f, false) + 8f
        val gridLeft = p + hourW
        val gridRight = x.w - p
        val labelSize = titleSize * 0.72f
        val base = x.now.withMinute(0).withSecond(0).withNano(0)

        // The range includes `rows`, giving rows+1 lines so the last row is closed; only the first
        // `rows` lines get an hour label.
        for (r in 0..rows) {
            val yy = top + rowH * r
            c.drawLine(gridLeft, yy, gridRight, yy,
                Draw.stroke(Draw.alpha(x.theme.glassTint, 34), 0.8f))
            if (r < rows) {
                val t = base.plusHours(r.toLong()).format(hourFmt)
                Draw.textMid(c, t, p, yy, labelSize, x.theme.textSoft, bold = false,
                    align = Paint.Align.LEFT, maxWidth = hourW - 4f)
            }
        }

        // yOf maps a timestamp linearly onto the grid: with rowH 30, 15:30 measured against a
        // 14:00 base is 1.5 hours, so y = top + 45.
        val nowHourMs = base.atZone(zone).toInstant().toEpochMilli()

        // vertical position of a timestamp, measured from the top of the current hour
        fun yOf(ms: Long): Float = top + (ms - nowHourMs) / 3_600_000f * rowH

        var drawn = 0
        events.forEach { e ->
            val y0 = yOf(e.begin).coerceAtLeast(top)
            val y1 = yOf(e.end).coerceAtMost(bottom)
            // Events that end above the grid, or start within 8px of its bottom, are skipped and
            // do not count as drawn.
            if (y0 >= bottom - 8f || y1 <= top) return@forEach
            // The tile is at least min(0.8·rowH, 30) tall so short events stay readable, even if
            // this pushes it past the grid bottom.
            val r = RectF(gridLeft + 6f, y0 + 1.5f, gridRight, maxOf(y1 - 1.5f, y0 + minOf(rowH * 0.8f, 30f)))
            val fillColor = if (drawn == 0) x.theme.accent else null // first drawn event is highlighted
            tile(x, r, minOf(10f, r.height() / 2f), fillColor)

            val title = e.title.ifBlank { "Untitled" }
            val range = LocalDateTime.ofInstant(Instant.ofEpochMilli(e.begin), zone).format(hhmmFmt) +
                " – " + LocalDateTime.ofInstant(Instant.ofEpochMilli(e.end), zone).format(hhmmFmt)
            // Tall tiles stack the title over the time range; shorter tiles put both on one line,
            // title left and range right.
            if (r.height() >= labelSize * 3.2f) {
                Draw.text(c, title, r.left + 10f, r.top + labelSize * 1.6f, labelSize * 1.12f,
                    x.theme.text, bold = true, maxWidth = r.width() - 20f)
                Draw.text(c, range, r.left + 10f, r.top + labelSize * 3f, labelSize * 0.9f,
                    x.theme.textSoft, bold = false, maxWidth = r.width() - 20f)
            } else {
                Draw.textMid(c, title, r.left + 10f, r.centerY(), labelSize * 1.05f, x.theme.text,
                    bold = true, align = Paint.Align.LEFT, maxWidth = r.width() * 0.6f)
                Draw.textMid(c, range, r.right - 10f, r.centerY(), labelSize * 0.85f, x.theme.textSoft,
                    bold = false, align = Paint.Align.RIGHT, maxWidth = r.width() * 0.38f)
            }
            drawn++
        }

        // This runs when events exist but none fall inside the visible hours, or when there are no
        // events left today.
        if (drawn == 0) {
            val next = events.firstOrNull()
            val msg = if (next != null) {
                val t = next.title.ifBlank { "Untitled" }
                val hhmm = LocalDateTime.ofInstant(Instant.ofEpochMilli(next.begin), zone).format(hhmmFmt)
                "Next: $t at $hhmm"
            } else "Nothing else today"
            Draw.textMid(c, msg, (gridLeft + gridRight) / 2f, (top + bottom) / 2f, labelSize * 1.05f,
                x.theme.textSoft, bold = true, align = Paint.Align.CENTER,
                maxWidth = gridRight - gridLeft - 12f)
        }

        // current-time marker: accent line with a dot
        val nowY = yOf(nowMs)
        // Because base is the start of the current hour, the marker always lies in the first row;
        // at 14:30 it sits at top + rowH/2.
        c.drawLine(gridLeft, nowY, gridRight, nowY, Draw.stroke(Draw.alpha(x.theme.accent, 208), 1.4f))
        c.drawCircle(gridLeft, nowY, 4f, Draw.fill(x.theme.accent))
        // The larger translucent circle is drawn after the solid dot and overlaps it, giving a
        // halo.
        c.drawCircle(gridLeft, nowY, 7f, Draw.fill(Draw.alpha(x.theme.accent, 80)))
    }
}
