package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.min

/** The month — a responsive calendar grid, today marked with an accent disc.
 *
 *  Adapts to the cell: wide → grid beside the big date block; tall → grid under it; square/tiny →
 *  just the big "today". Only the current month is drawn.
 */
object MonthPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val today = x.now.toLocalDate()
        val ym = YearMonth.from(today)
        val locale = Locale.getDefault()
        val firstDow = WeekFields.of(locale).firstDayOfWeek            // locale week start
        // Leading blank cells so day 1 lands under its own weekday column.
        val leading = (ym.atDay(1).dayOfWeek.value - firstDow.value + 7) % 7
        val days = ym.lengthOfMonth()
        // Example: leading 6 plus 31 days is 37/7, rounded up to 6 rows. A 28-day February
        // starting on the week start gives 4.
        val rows = kotlin.math.ceil((leading + days) / 7f).toInt()     // 4–6 weeks

        val pad = (min(x.w, x.h) * 0.08f).coerceIn(8f, 16f)
        val box = RectF(pad, pad, x.w - pad, x.h - pad)

        // ── Too small for a grid: the dominant big-date block ──
        if (x.w < 120f || (x.h < 110f && x.w < x.h * 1.7f)) { smallDate(x); return }

        // Where the grid sits: under a small header block when tall, beside one when wide.
        val grid: RectF
        val cellW: Float

        if (x.w >= x.h * 1.7f) {
            // WIDE: big date block left, real calendar grid right. The number is capped by both
            // the tile height and the left column width.
            val leftW = (x.w - pad * 2f) * 0.34f
            val numSz = min(x.h * 0.42f, leftW * 0.62f)
            // This is the height of the date block: numeral cap height, day-name line, and the
            // 20.8 month line only when h ≥ 120. The same 20.8 offsets the month text below, so
            // both must change together.
            val block = numSz * 0.72f + 13f + 5.2f + if (x.h < 120f) 0f else 14.8f + 6f
            val bx = pad
            // This centres the block vertically. The +13 moves to the baseline of the 13px day
            // name.
            val by = x.h / 2f - block / 2f + 13f
            val dow = today.dayOfWeek.getDisplayName(TextStyle.FULL, locale)
            Draw.text(x.c, dow, bx, by, 13f, x.theme.accent, bold = true, maxWidth = leftW)
            val numDrop = (numSz * 0.72f + 10f)
            Draw.text(x.c, today.dayOfMonth.toString(), bx - numSz * 0.04f, by + numDrop, numSz, x.theme.text, bold = true, maxWidth = leftW)
            if (x.h >= 120f) {
                val mo = today.format(DateTimeFormatter.ofPattern("MMMM yyyy", locale))
                Draw.text(x.c, mo, bx, by + numDrop + 20.8f, 12f, x.theme.textSoft, maxWidth = leftW)
            }
            grid = RectF(pad + leftW + 8f, pad, x.w - pad, x.h - pad)
            // A wide tile too SHORT for day letters + 6 weeks: the header labels would crowd the
            // small digits. A clean week strip reads better.
            if (x.h < 120f) { week(x, grid, firstDow); return }
            cellW = grid.width() / 7f
        } else {
            // TALL/NARROW: "May" + year header, then the grid below (day letters added in shared code).
            val hdr = min(x.h * 0.075f, 18f).coerceIn(12f, 18f)
            val mName = today.month.getDisplayName(TextStyle.FULL, locale)
            Draw.text(x.c, mName, pad + 2f, pad + hdr * 0.72f, hdr, x.theme.text, bold = true, maxWidth = box.width() * 0.6f)
            Draw.text(x.c, ym.year.toString(), x.w - pad - 2f, pad + hdr * 0.72f, hdr, x.theme.accent, bold = true, align = Paint.Align.RIGHT)
            val gridTop = pad + hdr * 1.7f
            grid = RectF(box.left, gridTop, box.right, box.bottom)
            cellW = grid.width() / 7f    // shared code draws the head row
        }

        // The grid: day-letter head + numbers, today marked. Shared for both wide and tall layouts.
        val headH = min(grid.height() * 0.13f, 18f)
        // Rows (4–6) share the height left under the day letters, so the grid always fills the
        // area.
        val rowH = (grid.height() - headH) / rows
        val cellSize = (min(cellW, rowH) * 0.46f).coerceIn(8f, 18f)
        // The weekend is fixed to Saturday and Sunday whatever the locale.
        val weekend = setOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY)
        for (i in 0 until 7) {
            val dow = firstDow.plus(i.toLong())
            val lbl = dow.getDisplayName(TextStyle.NARROW, locale)      // Mon=P,Sun=N in cs
            Draw.textMid(x.c, lbl, grid.left + (i + 0.5f) * cellW, grid.top + headH / 2f,
                (cellSize * 0.78f).coerceAtLeast(8f),
                if (dow in weekend) x.theme.accent else x.theme.textSoft, bold = true)
        }
        for (d in 1..days) {
            val idx = leading + d - 1
            val col = idx % 7
            val row = idx / 7
            val cx = grid.left + (col + 0.5f) * cellW
            val cy = grid.top + headH + (row + 0.5f) * rowH
            // Comparing the day number alone works because only the current month is drawn.
            val isToday = d == today.dayOfMonth
            val isWeekend = ym.atDay(d).dayOfWeek in weekend
            val base = if (isWeekend) x.theme.textSoft else x.theme.text
            val ink = when {
                isToday -> { x.c.drawCircle(cx, cy, minOf(cellW, rowH) * 0.44f, Draw.fill(x.theme.accent)); inkOn(x.theme.accent) }
                // Days before today are drawn fainter than the rest.
                d < today.dayOfMonth -> Draw.alpha(base, 153)         // past days: a step back
                else -> base
            }
            Draw.textMid(x.c, d.toString(), cx, cy, cellSize, ink, bold = isToday)
        }
    }

    /** Too small for a grid: a single big dominant date block, roughly centered. */
    private fun smallDate(x: PaintCtx) {
        val today = x.now.toLocalDate()
        val dayN = min(x.h * 0.46f, x.w * 0.5f)
        val smallTxt = (dayN * 0.24f).coerceIn(9f, 13f)
        val block = dayN * 0.72f + smallTxt * 1.5f + smallTxt * 1.3f
        val by = x.h / 2f - block / 2f + smallTxt
        Draw.text(x.c, today.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
            x.w / 2f, by, smallTxt, x.theme.accent, bold = true, align = Paint.Align.CENTER, maxWidth = x.w * 0.9f)
        Draw.text(x.c, today.dayOfMonth.toString(), x.w / 2f, by + dayN * 0.72f + smallTxt * 0.3f,
            dayN, x.theme.text, bold = true, align = Paint.Align.CENTER, maxWidth = x.w * 0.9f)
        Draw.text(x.c, today.month.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
            x.w / 2f, by + dayN * 0.72f + smallTxt * 1.8f, smallTxt, x.theme.textSoft,
            align = Paint.Align.CENTER, maxWidth = x.w * 0.9f)
    }

    /** A horizontal week strip: day letter over the (today-marked) date, starting at the locale's week start.
     *  Used when the cell is wide but too short for the full 6-week grid. */
    private fun week(x: PaintCtx, area: RectF, firstDow: DayOfWeek) {
        val today = x.now.toLocalDate()
        // This steps back to the locale's week start. Example: today Thursday (4) with Monday
        // start goes back 3 days.
        val start = today.minusDays(((today.dayOfWeek.value - firstDow.value + 7) % 7).toLong())
        val cellW = area.width() / 7f
        val letterSz = (area.height() * 0.16f).coerceIn(9f, 12f)
        // Date numerals sized by column width and strip height; today sits on an accent disc.
        val daySize = (cellW * 0.42f).coerceAtMost(area.height() * 0.30f).coerceIn(10f, 20f)
        for (i in 0 until 7) {
            val d = start.plusDays(i.toLong())
            val cx = area.left + (i + 0.5f) * cellW
            Draw.textMid(x.c, d.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault()),
                cx, area.top + area.height() * 0.28f, letterSz, x.theme.textSoft, bold = true)
            val cy = area.top + area.height() * 0.66f
            // The disc radius is capped by the column so neighbouring discs never overlap.
            val ink = if (d == today) { x.c.drawCircle(cx, cy, min(cellW * 0.42f, daySize * 1.05f), Draw.fill(x.theme.accent)); inkOn(x.theme.accent) } else x.theme.text
            Draw.textMid(x.c, d.dayOfMonth.toString(), cx, cy, daySize, ink, bold = true)
        }
    }

    // Tap → the calendar app.
    override fun spots(x: PaintCtx): List<Spot> = whole(x, "calendar")
}
