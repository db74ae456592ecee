/*
 * Draws the next calendar event as an envelope whose seal shows the event's day of month, with a
 * title line and a timing line beside it or below it. paint checks calendar permission, takes the
 * first event from AgendaPainter.next, picks the two text lines, and then lays out either the
 * side-by-side wide form or the stacked form. envelope draws into whatever rectangle it is handed.
 * spots repeats the permission check and event lookup on its own to choose the tap token, so paint
 * and spots each query the calendar separately.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.temporal.ChronoUnit

import kotlin.math.min

/**
 * Shows the next calendar event as an envelope sealed with the accent colour,
 * with the event's day on the seal.
 *   wide: envelope on the left, "Next up" + event + time beside it.
 *   otherwise: envelope, with event and time below unless the widget is tiny.
 * Without calendar permission it asks to be tapped.
 */
object LetterPainter : WidgetPainter, Tappable {

    private fun envelope(x: PaintCtx, r: RectF, day: String) {
        // Corner radius is 10% of the shorter side; a 100x70 rect gets 7px.
        val rad = min(r.width(), r.height()) * 0.10f
        x.c.drawRoundRect(r, rad, rad, Draw.fill(Draw.alpha(x.theme.glassTint, 48)))
        x.c.drawRoundRect(r, rad, rad, Draw.stroke(Draw.alpha(x.theme.glassTint, 128), 1f))
        // the flap
        val flap = Path().apply {
            // The flap starts 2px inside the corners so it stays within the outline stroke.
            moveTo(r.left + 2f, r.top + 2f)
            // The flap apex sits at 55% of the height, the same point used as the seal centre
            // below, so the seal covers the tip.
            lineTo(r.centerX(), r.top + r.height() * 0.55f)
            lineTo(r.right - 2f, r.top + 2f)
        }
        x.c.drawPath(flap, Draw.stroke(Draw.alpha(x.theme.text, 153), 1.4f))
        // lower folds from the bottom corners towards the middle
        x.c.drawLine(r.left + 3f, r.bottom - 3f, r.centerX() - r.width() * 0.12f, r.top + r.height() * 0.50f,
            Draw.stroke(Draw.alpha(x.theme.text, 64), 1f))
        // Both folds end 12% of the width either side of centre at half height, which is under the
        // seal.
        x.c.drawLine(r.right - 3f, r.bottom - 3f, r.centerX() + r.width() * 0.12f, r.top + r.height() * 0.50f,
            Draw.stroke(Draw.alpha(x.theme.text, 64), 1f))
        // wax seal with the day
        val seal = min(r.width(), r.height()) * 0.20f
        // For a 100x70 rect the seal radius is 14 and its centre is 38.5 below the top.
        val cy = r.top + r.height() * 0.55f
        x.c.drawCircle(r.centerX(), cy, seal, Draw.fill(x.theme.accent))
        // The inner ring is 78% of the seal radius and uses the contrast colour derived from the
        // accent.
        x.c.drawCircle(r.centerX(), cy, seal * 0.78f, Draw.stroke(Draw.alpha(Draw.onColor(x.theme.accent), 85), 0.8f))
        // Text size is 0.9x the seal radius and width is capped at 1.6x the radius, which keeps
        // two-digit days inside the disc; a radius of 14 gives size 12.6 and max width 22.4.
        Draw.textMid(x.c, day, r.centerX(), cy, seal * 0.9f, Draw.onColor(x.theme.accent), true, maxWidth = seal * 1.6f)
    }

    override fun paint(x: PaintCtx) {
        val granted = AgendaPainter.hasPermission(x.context)
        // The calendar is only queried when permission is granted.
        val ev = if (granted) AgendaPainter.next(x.context, 1).firstOrNull() else null
        val at = ev?.start

        val title: String
        val sub: String
        when {
            !granted -> { title = "Calendar off"; sub = "Tap to allow" }
            // An event with no start time falls through to the empty-state text.
            ev != null && at != null -> {
                // This counts calendar dates, not 24-hour spans: at 23:50, an event at 00:30 the
                // next day gives 1, which shows "Tomorrow".
                val days = ChronoUnit.DAYS.between(x.now.toLocalDate(), at.toLocalDate())
                val lead = when { days == 0L -> "Today"; days == 1L -> "Tomorrow"; else -> "In $days days" }
                title = ev.title
                // All-day events show no clock time.
                sub = if (ev.allDay) "$lead · all day" else "$lead · ${timeText(x.context, at.toLocalTime())}"
            }
            else -> { title = "No letters today"; sub = "Nothing in the next week" }
        }
        // Without an event start, the seal shows today's day.
        val day = at?.dayOfMonth?.toString() ?: x.now.dayOfMonth.toString()
        // Padding is 10% of the shorter side.
        val pad = min(x.w, x.h) * 0.10f

        val wide = x.wide
        if (wide) {
            // envelope left, details right
            val env = RectF(pad, pad + (x.h - 2 * pad) * 0.12f,
                pad + (x.h - 2 * pad) * 1.3f, x.h - pad - (x.h - 2 * pad) * 0.06f)
            // The envelope runs from 12% down to 6% up the padded height and is 1.3x that height
            // wide; with h=100 it spans y 19.6 to 85.2 and ends at x 114.
            envelope(x, env, day)
            // Text starts 14px right of the envelope and may use the remaining width, less the
            // right padding.
            val tx = env.right + 14f
            Draw.text(x.c, "Next up", tx, x.h / 2f - 16f, 10.5f, x.theme.accent, true, maxWidth = x.w - tx - pad)
            Draw.text(x.c, title, tx, x.h / 2f + 3f, 15f, x.theme.text, true, maxWidth = x.w - tx - pad)
            Draw.text(x.c, sub, tx, x.h / 2f + 19f, 11f, x.theme.textSoft, false, maxWidth = x.w - tx - pad)
            // Returning here keeps the stacked layout below from also drawing.
            return
        }
        // The 34px footer holds both text lines; tiny widgets reserve none, and their text is
        // skipped.
        val foot = if (x.tiny) 0f else 34f
        val maxW = x.w - 2 * pad
        val maxH = x.h - 2 * pad - foot
        // envelope is wider than tall: 1.4 ratio
        val ew = min(maxW, maxH * 1.4f)
        val env = RectF((x.w - ew) / 2f, pad, (x.w + ew) / 2f, pad + ew / 1.4f)
        envelope(x, env, day)
        if (foot > 0f) {
            // The title and sub lines sit 16 and 30px below the envelope, inside the 34px footer.
            Draw.text(x.c, title, x.w / 2f, env.bottom + 16f, 13f, x.theme.text, true, Paint.Align.CENTER, x.w - 2 * pad)
            Draw.text(x.c, sub, x.w / 2f, env.bottom + 30f, 10.5f, x.theme.textSoft, false, Paint.Align.CENTER, x.w - 2 * pad)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> {
        // Without permission, the whole widget gets the "app" token.
        if (!AgendaPainter.hasPermission(x.context)) return whole(x, "app")
        val ev = AgendaPainter.next(x.context, 1).firstOrNull()
        // The token uses the event id when it is non-negative, otherwise the event's begin value,
        // and plain "calendar" when there is no event.
        val token = ev?.let { if (it.id >= 0) "event:${it.id}" else "calendar:${it.begin}" } ?: "calendar"
        return whole(x, token)
    }
}
