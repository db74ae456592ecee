/*
 * Draws the current week as day cells that start on the locale's first weekday, in one of four
 * layouts chosen from the context's tiny and wide flags and its size. In the wide strip it also
 * supplies tappable regions. paint and spots compute the same week start, and both take the strip
 * layout from stripGeometry, so each tap column lines up with its drawn column. Today is marked
 * with the theme accent, and its text uses a colour picked to read on that accent.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale

/**
 * WEEK — the day-cells of the week you're in, today held forward by an
 * accent disc. In the wide strip, tap a day and the calendar jumps to it.
 */
object WeekPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val loc = Locale.getDefault()
        val w = x.w; val h = x.h; val u = x.unit

        val first = firstDay(loc)
        // Steps back to the most recent locale first weekday, counting today. The +7 keeps the
        // modulo non-negative. For example, Wednesday (3) with a Monday start (1) gives (3 − 1 +
        // 7) % 7 = 2 days back, and with a Sunday start (7) it gives 3.
        val weekStart = x.now.toLocalDate().minusDays(((x.now.dayOfWeek.value - first.value + 7) % 7).toLong())
        val onAccent = Draw.onColor(x.theme.accent)

        // Branch order matters. tiny wins over everything, and a layout at least 220 on both sides
        // becomes the three-week grid even when wide. Only after that does wide pick the strip,
        // and all other layouts fall to the vertical list.
        when {
            x.tiny -> {
                // Only today: the weekday over the date on an accent disc.
                Draw.text(x.c, fmt(x, "EEE").uppercase(loc), w / 2f, h * .30f, 11f,
                    x.theme.textSoft, true, Paint.Align.CENTER)
                x.c.drawCircle(w / 2f, h * .62f, h * .22f, Draw.fill(x.theme.accent))
                Draw.textMid(x.c, x.now.dayOfMonth.toString(), w / 2f, h * .62f, h * .25f,
                    onAccent, true)
            }

            // Square — three weeks as a grid under the month title.
            h >= 220f && w >= 220f -> {
                val pad = u * .15f
                val cellW = (w - 2 * pad) / 7f
                var y = 4f + pad
                Draw.text(x.c, fmt(x, "MMMM yyyy"), pad, y + 14f, 15f, x.theme.accent,
                    true, maxWidth = w - 2 * pad)
                y += 30f
                // The 3.6 divisor leaves room for the header row and three date rows, whose
                // centres sit 1.4, 2.4 and 3.4 cell heights below y. The 1.15 × cellW term caps
                // how tall a cell gets relative to its width.
                val cellH = minOf(1.15f * cellW, (h - y - pad) / 3.6f)
                for (d in 0 until 7) {
                    Draw.textMid(x.c, weekStart.plusDays(d.toLong()).dayOfWeek
                        .getDisplayName(TextStyle.SHORT, loc).take(3).uppercase(loc),
                        pad + (d + .5f) * cellW, y + cellH * .3f,
                        minOf(cellW * .3f, 11f), x.theme.textSoft, false)
                }
                // Draws twenty-one dates from weekStart. Row 0 is the current week in bold,
                // full-strength text, and the next two weeks follow in soft text.
                for (r in 0 until 3) for (d in 0 until 7) {
                    val date = weekStart.plusDays((r * 7 + d).toLong())
                    val cx = pad + (d + .5f) * cellW
                    val cy = y + cellH * (r + 1.4f)
                    val isToday = date == x.now.toLocalDate()
                    if (isToday) x.c.drawCircle(cx, cy, minOf(cellW, cellH) * .46f,
                        Draw.fill(x.theme.accent))
                    Draw.textMid(x.c, date.dayOfMonth.toString(), cx, cy,
                        minOf(cellW * .42f, 17f),
                        if (isToday) onAccent else if (r == 0) x.theme.text else x.theme.textSoft,
                        isToday || r == 0)
                }
            }

            // Flat slab: one column per day, label over date.
            x.wide -> {
                val s = stripGeometry(w, h)
                for (d in 0 until 7) {
                    val date = weekStart.plusDays(d.toLong())
                    val cx = s.padX + s.colW * (d + .5f)
                    val isToday = date == x.now.toLocalDate()
                    Draw.text(x.c, date.dayOfWeek.getDisplayName(TextStyle.SHORT, loc)
                            .take(3).uppercase(loc),
                        cx, s.labelBase, s.labelSize,
                        if (isToday) x.theme.text else x.theme.textSoft,
                        isToday, Paint.Align.CENTER, s.colW)
                    if (isToday) x.c.drawCircle(cx, s.dateCy, s.r, Draw.fill(x.theme.accent))
                    Draw.textMid(x.c, date.dayOfMonth.toString(), cx, s.dateCy, s.dateSize,
                        if (isToday) onAccent else x.theme.text, true)
                }
            }

            // Tall column: one row per day, weekday left, date right.
            else -> {
                val pad = u * .14f
                val cell = (h - 2 * pad) / 7f
                val fs = minOf(cell * .5f, 18f)
                for (d in 0 until 7) {
                    val date = weekStart.plusDays(d.toLong())
                    val isToday = date == x.now.toLocalDate()
                    val top = pad + cell * d
                    if (isToday) x.c.drawRoundRect(RectF(pad, top + 1f, w - pad, top + cell - 1f),
                        cell * .45f, cell * .45f, Draw.fill(x.theme.accent))
                    val ink = if (isToday) onAccent else x.theme.text
                    Draw.textMid(x.c, date.dayOfWeek.getDisplayName(TextStyle.SHORT, loc),
                        pad + cell * .5f, top + cell / 2f, fs,
                        if (isToday) onAccent else x.theme.textSoft, false,
                        Paint.Align.LEFT, w * .4f)
                    Draw.textMid(x.c, date.dayOfMonth.toString(), w - pad - cell * .5f,
                        top + cell / 2f, fs, ink, true, Paint.Align.RIGHT)
                }
            }
        }
    }

    /** Wide strip only: each day column opens the calendar at 9:00 that day. */
    override fun spots(x: PaintCtx): List<Spot> {
        // Returns no spots unless paint would draw the strip, using the same 220 height threshold
        // as paint's grid branch.
        if (!x.wide || x.h >= 220f) return emptyList()
        val s = stripGeometry(x.w, x.h)
        val loc = Locale.getDefault()
        val weekStart = x.now.toLocalDate().minusDays(
            ((x.now.dayOfWeek.value - firstDay(loc).value + 7) % 7).toLong())
        return (0 until 7).map { d ->
            val date = weekStart.plusDays(d.toLong())
            // Each target is 9:00 local time on that date in the system zone, passed as epoch
            // milliseconds inside the calendar action string.
            val ms = date.atTime(9, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli()
            // Each column spans the full widget height and the same x range as its drawn column,
            // so the side padding is not tappable.
            Spot(RectF(s.padX + s.colW * d, 0f, s.padX + s.colW * (d + 1), x.h),
                SpotAction.Go("calendar:$ms"))
        }
    }

    private class Strip(
        val padX: Float, val colW: Float,
        val labelSize: Float, val labelBase: Float,
        val dateSize: Float, val dateCy: Float, val r: Float,
    )

    /**
     * The wide strip's composition, shared by paint and spots so the
     * tappable columns and the glyphs can never disagree. Label and date
     * disc form one unit centred vertically in the band.
     */
    private fun stripGeometry(w: Float, h: Float): Strip {
        /**
         * Example for a 400 × 100 band: padX = 24, colW ≈ 50.3, labelSize clamps to 13.5, pad =
         * 10, dateSize = 22, r ≈ 18.0 and stack ≈ 15.8. Label, gap and disc then need about 51.9
         * of the 80 available, so no shrink happens.
         */
        val padX = minOf(h * .30f, 24f)
        val colW = (w - 2 * padX) / 7f
        val labelSize = (h * .16f).coerceIn(10f, 13.5f)
        val pad = maxOf(4f, h * .10f)
        var dateSize = minOf(h * .3f, .46f * colW, 22f)
        var r = minOf(dateSize * .82f, .44f * colW)
        val gap = labelSize * .45f
        val stack = labelSize * .720f + gap
        val avail = h - 2 * pad
        // Shrink the disc (and the date with it) when label, gap and disc overflow the band.
        if (stack + 2 * r > avail) {
            // Scales r by available height over needed height. At h = 30 the block needs about
            // 26.5 against 22 available, which takes r from about 7.4 to 6.1.
            r *= avail / (stack + 2 * r)
            // Keeps the digits within the shrunk disc, using the same .82 ratio that set r from
            // dateSize.
            dateSize = minOf(dateSize, r / .82f)
        }
        /**
         * Centres the label-plus-disc block vertically. In the 400 × 100 example top is about
         * 24.1, which gives labelBase ≈ 33.8 and dateCy ≈ 57.9.
         */
        val top = (h - (stack + 2 * r)) / 2f
        return Strip(padX, colW, labelSize,
            top + labelSize * .720f, dateSize, top + stack + r, r)
    }
}
