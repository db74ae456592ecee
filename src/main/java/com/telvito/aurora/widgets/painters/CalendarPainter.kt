package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.TextStyle
import java.util.Locale

import kotlin.math.min

/**
 * Date, in four layouts:
 *
 * TINY: the weekday in caps over the day number.
 *
 * TALL: day number, weekday and month-year over a full month grid whose
 * columns start on the locale's first day of the week.
 *
 * WIDE: the day number left, weekday and month beside it, with a row of
 * week dots beneath when there is height for it.
 *
 * Otherwise: weekday, a large day number, the month, and the week dots.
 */
object CalendarPainter : WidgetPainter {

    override fun paint(x: PaintCtx) {
        val locale = Locale.getDefault()
        val w = x.w
        val h = x.h
        val pad = x.unit * 0.15f
        val edge = pad * 1.05f
        val inner = w - 2f * pad

        // TINY: the weekday in caps over the day number.
        if (x.tiny) {
            Draw.text(
                x.c, fmt(x, "EEE").uppercase(locale),
                w / 2f, h * 0.30f, 11f, x.theme.accent, true,
                Paint.Align.CENTER, inner,
            )
            Draw.textMid(
                x.c, x.now.dayOfMonth.toString(), w / 2f, h * 0.62f,
                h * 0.42f, x.theme.text, true, maxWidth = inner,
            )
            return
        }

        // TALL: day, weekday and month-year over the month grid.
        if (h >= 230f && w >= 130f) {
            val dayF = 46f
            val headF = 14f
            val subF = 12f
            Draw.text(x.c, x.now.dayOfMonth.toString(), edge, pad + 39.1f, dayF,
                x.theme.text, true)
            val sx = edge + 57.5f
            Draw.text(x.c, fmt(x, "EEEE"), sx, pad + 20f, headF,
                x.theme.accent, true, maxWidth = w - sx - pad)
            Draw.text(x.c, fmt(x, "MMMM yyyy"), sx, pad + 20f + headF + 4f, subF,
                x.theme.textSoft, false, maxWidth = w - sx - pad)
            val grid = RectF(pad, pad + dayF + headF, w - pad, h - pad * 0.9f)
            monthGrid(x, grid, locale)
            return
        }

        // WIDE: day number left, weekday and month beside it, week dots under.
        if (x.wide) {
            val dayF = min(h * 0.50f, 60f)
            val h1 = min(h * 0.18f, 22f)
            val sub = min(h * 0.14f, 16f)
            val dot = min(h * 0.075f, 12f)
            val showDots = h >= 100f
            val day = x.now.dayOfMonth.toString()
            val dowText = fmt(x, "EEEE")
            val moText = fmt(x, "MMMM")
            val dayW = Draw.measure(day, dayF, true)
            val gap = h * 0.16f
            // Block height shrinks when the dot row drops out — re-centre on it.
            val colH = h1 * 0.72f + sub * 1.45f +
                if (showDots) sub * 0.45f + dot * 0.8f else sub * 0.20f
            // This centres the text column vertically. With h = 120: h1 is 21.6, sub is 16, dot is
            // 9, colH ≈ 53.2 and blockTop ≈ 33.4.
            val blockTop = (h - colH) / 2f
            val dayX = h * 0.30f
            val colX = dayX + dayW + gap
            Draw.text(x.c, day, dayX, h / 2f + dayF * 0.72f / 2f, dayF, x.theme.text, true)
            val dowBase = blockTop + h1 * 0.72f
            Draw.text(x.c, dowText, colX, dowBase, h1, x.theme.accent, true,
                maxWidth = w - colX - h * 0.20f)
            Draw.text(x.c, moText, colX, dowBase + sub * 1.45f, sub, x.theme.textSoft,
                maxWidth = w - colX - h * 0.20f)
            // The y repeats the colH terms, so the pips sit inside the block centred above.
            // Shifting 0.2 of a dot left brings the first pip in line with the text column.
            if (showDots) weekDots(x, colX - dot * 0.2f, dowBase + sub * 1.45f + sub * 0.45f + dot * 0.4f, dot, locale)
            return
        }

        // Otherwise: weekday on top, the large day, the month under it, week dots at the bottom.
        run {
            val weekdayF = (min(w, h) * 0.11f).coerceIn(11f, 17f)
            val monthF = (min(w, h) * 0.10f).coerceIn(11f, 16f)
            // The pip step is capped at a seventh of the inner width so all seven pips fit across.
            val dot = min(min(w, h) * 0.10f, inner / 7f)
            val yPip = h - pad - dot * 0.35f
            val topBlock = pad + weekdayF * 0.72f
            val subBlock = topBlock + 6f + monthF * 1.45f
            // Throughout, 0.72 × size is taken as the height a line rises above its baseline.
            // Dividing the free height between the month line and the pips by 0.72 gives the
            // largest day size that fits, capped at 70% of the inner width and at 110.
            val dayF = min((yPip - dot * 0.35f - 8f - subBlock) / 0.72f, min(inner * 0.7f, 110f))
            val yDay = topBlock + 6f + dayF * 0.72f

            Draw.text(x.c, fmt(x, "EEEE"), edge, topBlock, weekdayF,
                x.theme.accent, true, maxWidth = inner)
            // The left nudge scales with the size, for example 3 px at a day size of 100.
            Draw.text(x.c, x.now.dayOfMonth.toString(), edge - dayF * 0.03f, yDay,
                dayF, x.theme.text, true, maxWidth = inner)
            Draw.text(x.c, fmt(x, "MMMM"), edge, yDay + monthF * 1.45f, monthF,
                x.theme.textSoft, false, maxWidth = inner)
            weekDots(x, edge, yPip, dot, locale)
        }
    }

    /** The month grid: narrow weekday heads starting on the locale's first day,
     *  then the days, today on an accent disc. */
    private fun monthGrid(x: PaintCtx, r: RectF, locale: Locale) {
        val first = x.now.toLocalDate().withDayOfMonth(1).dayOfWeek
        // DayOfWeek values run from 1 (Monday) to 7 (Sunday). Adding 7 keeps the difference
        // non-negative before the modulo. A month starting on Wednesday (3) in a locale whose week
        // starts on Sunday (7) gets (3 - 7 + 7) % 7 = 3 blank leading cells.
        val lead = (first.value - firstDay(locale).value + 7) % 7
        val days = x.now.toLocalDate().lengthOfMonth()
        // This is the ceiling of (lead + days) / 7. Lead 3 with 31 days is 34 cells, and (34 + 6)
        // / 7 = 5 rows. Lead 6 with 31 days needs 6 rows.
        val rows = (lead + days + 6) / 7
        val cw = r.width() / 7f
        val head = cw * 0.8f
        // Rows share the height left under the weekday heads, but a cell is never taller than 1.05
        // times its width. So a grid with few rows leaves space at the bottom rather than
        // stretching.
        val ch = min(cw * 1.05f, (r.height() - head) / rows)
        val size = min(cw * 0.46f, 14f)
        for (d in 0 until 7) {
            // DayOfWeek.plus wraps past Sunday, so the seven heads follow the locale's order from
            // its first day.
            val name = firstDay(locale).plus(d.toLong()).getDisplayName(TextStyle.NARROW, locale)
            Draw.textMid(x.c, name, r.left + (d + 0.5f) * cw, r.top + head * 0.5f,
                size * 0.85f, x.theme.textSoft, true)
        }
        for (day in 1..days) {
            // The cell index counts from the first grid cell: the column is idx % 7 and the row is
            // idx / 7.
            val idx = lead + day - 1
            val cx = r.left + (idx % 7 + 0.5f) * cw
            val cy = r.top + head + (idx / 7 + 0.5f) * ch
            val isToday = day == x.now.dayOfMonth
            // The disc is drawn before the number so the number lands on top of it.
            if (isToday) x.c.drawCircle(cx, cy, min(cw, ch) * 0.46f, Draw.fill(x.theme.accent))
            Draw.textMid(
                x.c, day.toString(), cx, cy, size,
                if (isToday) Draw.onColor(x.theme.accent) else x.theme.text, isToday,
            )
        }
    }

    /** Seven little day pips with today larger in the accent colour — a week at a glance. */
    private fun weekDots(x: PaintCtx, left: Float, y: Float, step: Float, locale: Locale) {
        // This is the same offset as the grid's lead, so pip 0 is the locale's first day of the
        // week.
        val today = (x.now.dayOfWeek.value - firstDay(locale).value + 7) % 7
        for (i in 0 until 7) {
            val cx = left + step * 0.5f + step * i
            if (i == today) x.c.drawCircle(cx, y, step * 0.32f, Draw.fill(x.theme.accent))
            else x.c.drawCircle(cx, y, step * 0.22f, Draw.fill(Draw.alpha(x.theme.text, 0x66)))
        }
    }
}
