/*
 * Draws the current month's calendar grid and, on tiles at least 3:2 wide, a panel with today's
 * number and the upcoming events beside it. Both `paint` and `spots` take their rectangles from
 * `layout`, so the tap zones line up with what is drawn. `side` and `spots` each ask
 * `AgendaPainter` for permission and events on their own. Either one can therefore see a different
 * event list if the calendar changes between the two calls.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.WeekFields
import java.util.Locale
import kotlin.math.min

/**
 * Month + events — adapts to its tile's shape.
 *
 *   ▸ **Narrower than 3:2**: the calendar grid alone, with "today" marked.
 *   ▸ **Wide** (3:2 or wider): the grid PLUS a right-hand agenda panel of the next events.
 *
 * Tap anywhere → the calendar app (`calendar`), or `event:<id>` on the agenda side when one's showing.
 */
object MonthEventsPainter : WidgetPainter, Tappable {

    /** Shared geometry for paint + spots so the event hotzone always matches what's drawn. */
    private class Layout(val grid: RectF, val side: RectF?)

    /**
     * Padding is 10% of the shorter side, clamped to 10–18. For example, a 300×150 tile has aspect
     * 2.0 and pad 15. That gives a grid of (19.5, 15, 156, 135) and a side panel of (168, 15,
     * 280.5, 135).
     */
    private fun layout(w: Float, h: Float): Layout {
        val pad = (minOf(w, h) * 0.10f).coerceIn(10f, 18f)
        val aspect = w / h
        return if (aspect < 1.5f) {
            Layout(RectF(pad, pad, w - pad, h - pad), null)
        } else {
            val mid = (w * 0.54f)
            val gap = pad * 0.4f
            Layout(RectF(pad * 1.3f, pad, mid - gap, h - pad), RectF(mid + gap, pad, w - pad * 1.3f, h - pad))
        }
    }

    override fun paint(x: PaintCtx) {
        val lay = layout(x.w, x.h)
        grid(x, lay.grid)
        lay.side?.let { side(x, it) }
    }

    private fun grid(x: PaintCtx, area: RectF) {
        val c = x.c
        val locale = Locale.getDefault()
        val today = x.now.toLocalDate()
        val ym = YearMonth.from(today)
        val firstDow = WeekFields.of(locale).firstDayOfWeek
        // The title height is 10% of the area height, clamped to 11–16, and it also sets the gap
        // down to the weekday row.
        val headH = (area.height() * 0.10f).coerceIn(11f, 16f)

        // Month/year head.
        val title = today.format(DateTimeFormatter.ofPattern("MMMM yyyy", locale))
        Draw.text(c, title, area.left, area.top + headH * 0.72f, headH, x.theme.text, bold = true, maxWidth = area.width())

        // Day letters row + 6 week rows of day cells.
        val gridTop = area.top + headH * 1.55f
        val colW = area.width() / 7f
        val weekHead = (area.height() * 0.10f).coerceIn(9f, 14f)
        // The height below the weekday row is always split into 6 rows, even for months that span
        // only 4 or 5 weeks.
        val rowH = (area.bottom - gridTop - weekHead) / 6f
        val dayTextSize = (min(colW, rowH) * 0.5f).coerceIn(7f, 14f)
        for (i in 0 until 7) {
            val dow = firstDow.plus(i.toLong())
            val lbl = dow.getDisplayName(TextStyle.SHORT, locale)
            Draw.textMid(
                c, lbl, area.left + (i + 0.5f) * colW, gridTop + weekHead / 2f, dayTextSize * 0.72f,
                x.theme.textSoft, false, maxWidth = colW,
            )
        }
        // This counts the days from the locale's week start back to day 1. A month starting on
        // Wednesday gives 2 with a Monday week start, so the grid opens two days early. With a
        // Sunday start it gives 3.
        val leading = (ym.atDay(1).dayOfWeek.value - firstDow.value + 7) % 7
        val gridStart = ym.atDay(1).minusDays(leading.toLong())
        // 42 cells always hold the whole month, because at most 6 leading days plus 31 days is 37.
        for (cell in 0 until 42) {
            val d = gridStart.plusDays(cell.toLong())
            val cx = area.left + (cell % 7 + 0.5f) * colW
            val cy = gridTop + weekHead + (cell / 7 + 0.5f) * rowH
            // Only the month is compared, because a 42-cell grid never reaches beyond the two
            // neighbouring months. Days outside the month are drawn with alpha 85.
            val inMonth = d.month == today.month
            var ink = if (inMonth) x.theme.text else Draw.alpha(x.theme.text, 85)
            if (d == today) {
                c.drawCircle(cx, cy, min(colW, rowH) * 0.46f, Draw.fill(x.theme.accent))
                ink = Draw.onColor(x.theme.accent)
            }
            Draw.textMid(c, d.dayOfMonth.toString(), cx, cy, dayTextSize, ink, bold = d == today || inMonth)
        }
    }

    private fun side(x: PaintCtx, area: RectF) {
        val c = x.c
        val w = area.width()
        val h = area.height()

        // Huge "today" number anchors the panel — capped to BOTH height and width so a long number
        // can never clip off the card edge.
        val dayN = x.now.dayOfMonth
        // Capping the size by both 42% of height and 55% of width keeps a wide number inside a
        // narrow panel.
        val numSize = min(h * 0.42f, w * 0.55f)
        Draw.text(
            c,
            String.format("%02d", dayN),
            area.right,
            area.top + numSize * 0.72f,
            numSize,
            x.theme.text,
            bold = true,
            align = Paint.Align.RIGHT,
            maxWidth = w,
        )

        // "Next events" sits 18 px below the big number's baseline, and every later row is placed
        // from here.
        val dateTop = area.top + numSize * 0.72f + 18f
        Draw.text(c, "Next events", area.left, dateTop, 10.5f, x.theme.textSoft, maxWidth = w)

        val ctx = x.context
        // Without calendar permission the panel shows a prompt and returns before any event query.
        if (!AgendaPainter.hasPermission(ctx)) {
            Draw.text(c, "Allow calendar access", area.left, dateTop + 20f, 12f, x.theme.text, bold = true, maxWidth = w)
            Draw.text(c, "Tap the widget settings", area.left, dateTop + 35f, 10.5f, x.theme.accent, maxWidth = w)
            return
        }
        val top = dateTop + 6f
        // Never pull more rows than the panel can hold — at most two.
        val maxRows = ((area.bottom - top) / 32f).toInt().coerceIn(1, 2)
        val evts = AgendaPainter.next(ctx, maxRows)
        if (evts.isEmpty()) {
            Draw.text(c, "Nothing planned", area.left, dateTop + 22f, 12.5f, x.theme.text, bold = true, maxWidth = w)
            return
        }
        val locale = Locale.getDefault()
        val is24 = DateFormat.is24HourFormat(ctx)
        // Space the rows evenly over whatever band the panel has left.
        val rowH = (area.bottom - top) / maxRows
        for ((i, e) in evts.withIndex()) {
            val y = dateTop + 8f + i * rowH
            val st = e.start
            val whenTxt = st.format(DateTimeFormatter.ofPattern("EEE d MMM", locale)) +
                if (e.allDay) "" else " · " + st.format(DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm a", locale))
            // The first event gets the full accent colour and later ones get a half-transparent
            // accent bar.
            val accent = if (i == 0) x.theme.accent else Draw.alpha(x.theme.accent, 0x88)
            c.drawRoundRect(RectF(area.left, y + 2f, area.left + 3f, y + rowH - 4f), 1.5f, 1.5f, Draw.fill(accent))
            // Text is 36% of the row height, clamped to 10.5–13.
            val ts = (rowH * 0.36f).coerceAtMost(13f).coerceAtLeast(10.5f)
            Draw.text(c, e.title, area.left + 10f, y + ts + 1f, ts, x.theme.text, bold = true, maxWidth = w - 10f)
            Draw.text(c, whenTxt, area.left + 10f, y + ts + 4f + ts * 0.9f, ts * 0.8f, x.theme.textSoft, maxWidth = w - 10f)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val lay = layout(x.w, x.h)
        // The calendar spot spans from the left edge to the start of the panel, or the whole tile
        // when there is no panel.
        val spots = mutableListOf<Spot>(Spot(RectF(0f, 0f, lay.side?.left ?: x.w, x.h), SpotAction.Go("calendar")))
        if (lay.side != null) {
            val target = if (AgendaPainter.hasPermission(x.context)) {
                // The panel opens the first of the next two events by id, and falls back to
                // `calendar` when there is no permission or no event.
                AgendaPainter.next(x.context, 2).firstOrNull()?.let { "event:${it.id}" } ?: "calendar"
            } else "calendar"
            spots += Spot(lay.side, SpotAction.Go(target))
        }
        return spots
    }
}
