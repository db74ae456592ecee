/*
 * Draws a seven-day outlook: after a calendar-permission check it fetches events through
 * AgendaPainter, counts them per day starting today, and paints three stacked regions. The header
 * holds the title, the event total and a round arrow badge. The bottom row shows each day's narrow
 * weekday initial, with today filled in. The band between them holds a smoothed area curve of the
 * daily counts, with a dashed stem and dot on the busiest day, and its lower edge comes from the
 * row's position, so the row is laid out first.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Draw.alpha
import com.telvito.aurora.widgets.render.Draw.fill
import com.telvito.aurora.widgets.render.Draw.stroke
import com.telvito.aurora.widgets.render.Draw.text
import com.telvito.aurora.widgets.render.Draw.textMid
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.TextStyle
import java.util.Locale

object WeekAheadPainter : WidgetPainter, Tappable {
    override fun spots(x: PaintCtx): List<Spot> = whole(x, "calendar")

    override fun paint(x: PaintCtx) {
        // Without permission only the prompt is drawn, and the early return means
        // AgendaPainter.next is never called.
        if (!AgendaPainter.hasPermission(x.context)) { needs(x, "Week ahead", "Tap to allow calendar"); return }
        val c = x.c; val pad = pad(x)
        val startDay = x.now.toLocalDate()
        val days = (0 until 7).map { startDay.plusDays(it.toLong()) }
        val events = AgendaPainter.next(x.context, 60)
        // Buckets by Event.start's date (the system zone, UTC for an all-day event). Events
        // outside the seven days are dropped, and a multi-day event counts only on its first day.
        val counts = days.map { d -> events.count { it.start.toLocalDate() == d } }
        val total = counts.sum()
        // The title size follows x.unit but is clamped: a unit of 100 gives 9, raised to 12, and
        // 200 gives 18, capped at 15.
        val titleSp = (x.unit * 0.09f).coerceIn(12f, 15f)

        // ── header: title + total + arrow badge ─────────────────
        text(c, "Week ahead", pad, pad + titleSp, titleSp, x.theme.text, true, maxWidth = x.w * 0.6f)
        // Only exactly one event is singular, so an empty week reads "0 events".
        text(c, if (total == 1) "1 event" else "$total events", pad, pad + titleSp * 2.2f,
            titleSp * 0.8f, x.theme.textSoft, false, maxWidth = x.w * 0.6f)
        // small round badge with an up-right arrow
        val cr = titleSp * 1.1f
        // The badge is inset by its radius from the right and top padding, then lifted by 2.
        val cx = x.w - pad - cr; val cy = pad + cr - 2f
        c.drawCircle(cx, cy, cr, fill(alpha(x.theme.glassTint, 28)))
        c.drawCircle(cx, cy, cr - 0.5f, Draw.stroke(alpha(x.theme.glassTint, 80), 0.8f))
        val t = cr * 0.3f
        // The arrow is a diagonal across a square of half-size t, plus a head made of two strokes
        // along its top and right edges.
        c.drawLine(cx - t, cy + t, cx + t, cy - t, stroke(x.theme.text, 1.6f))
        c.drawLine(cx - cr * 0.05f, cy - t, cx + t, cy - t, stroke(x.theme.text, 1.6f))
        c.drawLine(cx + t, cy - t, cx + t, cy + cr * 0.05f, stroke(x.theme.text, 1.6f))

        // ── weekday initials marching across the bottom ─────────
        val rowTop = x.h - pad
        // The cell is 78% of one seventh of the inner width, capped at 17% of the height, so wide,
        // short widgets still fit.
        val letterSize = minOf((x.w - 2 * pad) / 7f * 0.78f, x.h * 0.17f)
        val dotR = letterSize / 2f
        val rowMid = rowTop - dotR                 // center of row (baseline anchor)
        days.forEachIndexed { i, d ->
            val cx2 = pad + (i + 0.5f) * ((x.w - 2 * pad) / 7f)
            val init = d.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault())
            if (i == 0) {
                // filled light dot for today
                c.drawCircle(cx2, rowMid, dotR, fill(0xF2EFFFFF.toInt()))
                textMid(c, init, cx2, rowMid, letterSize * 0.42f, 0xFF1B1B24.toInt(), true)
            } else {
                // single faint outline dot
                c.drawCircle(cx2, rowMid, dotR - 0.5f, Draw.stroke(alpha(x.theme.glassTint, 80), 0.8f))
                textMid(c, init, cx2, rowMid, letterSize * 0.42f, x.theme.textSoft, false)
            }
        }

        // ── trend curve across mid band ─────────────────────────
        val midTop = pad + titleSp * 2.9f
        // The band stops 8 above the day dots.
        val midBottom = rowMid - dotR - 8f
        val band = RectF(pad, midTop, x.w - pad, midBottom)
        // A band under 16 tall skips the gridlines, curve and peak marker, leaving the header and
        // day row.
        if (band.height() < 16f) return
        // faint horizontal gridlines
        repeat(3) { i ->
            val y = band.top + band.height() * i / 2f
            val gridPaint = Draw.stroke(alpha(x.theme.glassTint, 34), 0.8f).apply {
                pathEffect = DashPathEffect(floatArrayOf(3f, 4f), 0f)
            }
            c.drawLine(band.left, y, band.right, y, gridPaint)
        }
        // Keeping hi at least 1 avoids dividing by zero, so an empty week draws a flat line on the
        // band bottom.
        val hi = maxOf(1, counts.maxOrNull() ?: 1)
        val pts = counts.mapIndexed { i, v ->
            val px = pad + (i + 0.5f) * ((x.w - 2 * pad) / 7f)
            // The busiest day reaches 85% of the band height; with a maximum of 4, a day with 2
            // sits at 42.5% above the bottom.
            val py = band.bottom - band.height() * 0.85f * v / hi.toFloat()
            px to py
        }
        // smooth the curve with cubic segments
        val line = Path()
        line.moveTo(band.left, pts[0].second); line.lineTo(pts[0].first, pts[0].second)
        for (i in 1 until pts.size) {
            val (x0, y0) = pts[i - 1]; val (x1, y1) = pts[i]
            val cxm = (x0 + x1) / 2f
            // Both control points share the midpoint x and take the end heights, so each segment
            // stays between its two points and is flat at every point.
            line.cubicTo(cxm, y0, cxm, y1, x1, y1)
        }
        line.lineTo(band.right, pts.last().second)
        // The area is a copy closed down to the band bottom, so the line itself stays open for the
        // stroke.
        val area = Path(line).apply { lineTo(band.right, band.bottom); lineTo(band.left, band.bottom); close() }
        val fillP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, band.top, 0f, band.bottom,
                alpha(x.theme.accent, 85), alpha(x.theme.accent, 0), Shader.TileMode.CLAMP)
        }
        c.drawPath(area, fillP)
        val lineP = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = maxOf(2f, x.unit * 0.016f)
            color = lightAccent(x)
            setShadowLayer(5f, 0f, 0f, alpha(x.theme.accent, 0x90))
        }
        c.drawPath(line, lineP)
        // peak marker
        val peakIdx = counts.indices.maxByOrNull { counts[it] } ?: 0
        val (px, py) = pts[peakIdx]
        val stem = Draw.stroke(alpha(x.theme.text, 96), 1f).apply {
            pathEffect = DashPathEffect(floatArrayOf(3f, 3f), 0f)
        }
        c.drawLine(px, py, px, band.bottom, stem)
        // A larger translucent halo goes first, then the smaller solid dot on top; both radii have
        // minimums.
        c.drawCircle(px, py, maxOf(6f, x.unit * 0.05f), fill(alpha(x.theme.accent, 80)))
        c.drawCircle(px, py, maxOf(3f, x.unit * 0.025f), fill(0xF2EFFFFF.toInt()))
    }
}
