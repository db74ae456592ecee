/*
 * Draws the current time in one of three layouts picked from x.wide and the height: a short wide
 * strip, a taller wide card, or a stacked hour-over-minute clock. Each branch sizes its text from
 * w and h with fixed caps and returns early, so only one layout is drawn per call. The hour
 * pattern follows the device's 24-hour setting, and the time and date strings come from patterns
 * passed to fmt.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

object DigitalPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val w = x.w; val h = x.h
        val is24 = DateFormat.is24HourFormat(x.context)
        if (x.wide && h < 100f) { // infoline
            val pad = minOf(h * 0.28f, 22f); val cy = h / 2
            val time = fmt(x, if (is24) "HH:mm" else "h:mm")
            val ts = minOf(h * 0.46f, 40f)
            // The baseline sits 0.36 of the text size below cy, which centres digits whose height
            // is taken as 0.72 of the size.
            Draw.text(x.c, time, pad, cy + ts * 0.72f / 2f, ts, x.theme.text, true)
            val tx = pad + Draw.measure(time, ts, true)
            val div = tx + ts * 0.45f
            // The divider sits just right of the measured time and spans 0.42 of the time size
            // above and below the centre.
            x.c.drawLine(div, cy - ts * 0.42f, div, cy + ts * 0.42f, Draw.stroke(Draw.alpha(x.theme.glassTint, 0x55), 1f))
            val day = x.now.dayOfMonth.toString(); val ds = minOf(h * 0.5f, 42f)
            val dw = Draw.measure(day, ds, true)
            Draw.text(x.c, day, w - pad, cy + ds * 0.72f / 2f, ds, x.theme.accent, true, Paint.Align.RIGHT)
            val lineX = div + ts * 0.45f
            // The weekday sits just above the centre line and the month and year just below it;
            // both are clipped to end 10 px left of the day number.
            Draw.text(x.c, fmt(x, "EEEE"), lineX, cy - 1f, minOf(h * 0.2f, 14f), x.theme.text, true, maxWidth = (w - pad - dw - 10f) - lineX)
            Draw.text(x.c, fmt(x, "MMMM yyyy"), lineX, cy + minOf(h * 0.2f, 14f), minOf(h * 0.16f, 11.5f), x.theme.textSoft, false, maxWidth = (w - pad - dw - 10f) - lineX)
            return
        }
        if (x.wide) { // wide: time and date left, day progress ring right
            val pad = h * 0.14f
            val time = fmt(x, if (is24) "HH:mm" else "h:mm")
            // The ring appears only when the width is more than 1.9 times the height. For example,
            // w=340 and h=160 give ring=36 and cx=256, and the time text is limited to end at
            // 197.6.
            val ring = if (w / h > 1.9f) minOf(h * 0.26f, 36f) else 0f
            val left = h * 0.3f
            val cx = w - left - ring
            val rightEdge = if (ring > 0) cx - ring - pad else w - left
            val ts = minOf(h * 0.42f, 62f)
            val baseline = h * 0.54f
            Draw.text(x.c, time, left, baseline, ts, x.theme.text, true, maxWidth = rightEdge - left)
            Draw.text(x.c, fmt(x, "EEEE, MMM d"), left, baseline + h * 0.2f, minOf(h * 0.12f, 15f), x.theme.textSoft, maxWidth = rightEdge - left)
            if (ring > 0) {
                val cy = h / 2f
                val nowMin = x.now.hour * 60 + x.now.minute
                // This is the fraction of the day elapsed: 18:00 gives 1080/1440 = 0.75, drawn as
                // a 270° arc clockwise from twelve o'clock and labelled 75%.
                val frac = nowMin / 1440f
                val rect = RectF(cx - ring, cy - ring, cx + ring, cy + ring)
                x.c.drawArc(rect, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 0x44), ring * 0.2f))
                x.c.drawArc(rect, -90f, 360f * frac, false, Draw.stroke(x.theme.accent, ring * 0.2f))
                Draw.textMid(x.c, "${(frac * 100).toInt()}%", cx, cy - ring * 0.1f, ring * 0.52f, x.theme.text, true)
                Draw.textMid(x.c, "of day", cx, cy + ring * 0.38f, ring * 0.3f, x.theme.textSoft)
            }
            return
        }
        val pad = x.unit * 0.12f
        val footer = if (x.tiny) 0f else 22f
        // The clock size is the smaller of 52% of the width and the height left after pads and
        // footer, spread over two lines.
        val clock = minOf(w * 0.52f, (h - pad * 2 - footer) / 1.85f)
        val timeSize = clock * 0.92f
        // The lines step down by timeSize, so this centres both lines and the footer vertically.
        val top = (h - (footer + timeSize * 2)) / 2f
        val cx = w / 2f
        Draw.text(
            x.c, fmt(x, if (is24) "HH" else "hh"), cx, top + clock * 0.82f, clock,
            x.theme.text, true, Paint.Align.CENTER, w - pad * 2
        )
        Draw.text(
            x.c, fmt(x, "mm"), cx, top + timeSize + clock * 0.82f, clock,
            x.theme.accent, true, Paint.Align.CENTER, w - pad * 2
        )
        if (!x.tiny) {
            // The date sits 16 px below the minutes line, inside the footer space.
            Draw.text(
                x.c, fmt(x, "EEE, MMM d"), cx, top + timeSize * 2 + 16f, 12f,
                x.theme.textSoft, true, Paint.Align.CENTER, w - pad * 2
            )
        }
    }

}
