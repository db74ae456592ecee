package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

/**
 * Halloween countdown skin: a spider dangling on its thread, a faint corner web and a
 * pumpkin beside the number of days until October 31. On the day it reads "Boo!".
 */
object SpiderCountdownPainter : WidgetPainter, Tappable {

    /** A friendly spider centred on [cx],[cy]; [happy] widens its smile. */
    private fun spider(c: Canvas, cx: Float, cy: Float, s: Float, happy: Boolean) {
        val legStroke = Draw.stroke(0xFF3A2687.toInt(), max(1f, s * 0.07f))
        // Eight legs, four a side, each a single curved stroke.
        for (side in listOf(-1f, 1f)) {
            for (i in 0 until 4) {
                // Leg roots step down 0.12s per pair. With s = 100 they sit at cy-12, cy, cy+12
                // and cy+24.
                val by = cy - s * 0.12f + i * s * 0.12f
                val p = Path().apply {
                    moveTo(cx, by)
                    // The end x shrinks from 0.62s to 0.50s down the rows, so lower legs reach
                    // less far out.
                    quadTo(cx + side * s * 0.45f, by - s * 0.30f + i * s * 0.05f, cx + side * s * (0.62f - i * 0.04f), by + s * 0.12f + i * s * 0.06f)
                }
                c.drawPath(p, legStroke)
            }
        }
        // Body: a dark round body with a glassy shine.
        c.drawCircle(cx, cy, s * 0.30f, vgrad(cy - s * 0.30f, cy + s * 0.30f, 0xFF6B4FD8.toInt(), 0xFF3A2687.toInt()))
        c.drawOval(RectF(cx - s * 0.17f, cy - s * 0.24f, cx - s * 0.02f, cy - s * 0.16f),
            Draw.fill(Draw.alpha(0xFFFFFFFF.toInt(), 96)))

        // Two eyes with blushing cheeks, and a mouth that grins wider on the day.
        for (side in listOf(-1f, 1f)) {
            val ex = cx + side * s * 0.11f
            c.drawCircle(ex, cy - s * 0.02f, s * 0.085f, Draw.fill(0xFFFFFFFF.toInt()))
            c.drawCircle(ex, cy, s * 0.045f, Draw.fill(0xFF241B3D.toInt()))
            c.drawOval(RectF(ex + side * s * 0.04f - s * 0.05f, cy + s * 0.10f, ex + side * s * 0.04f + s * 0.05f, cy + s * 0.15f),
                Draw.fill(Draw.alpha(0xFFFF8FB1.toInt(), 176)))
        }
        if (happy) {
            c.drawArc(RectF(cx - s * 0.10f, cy + s * 0.04f, cx + s * 0.10f, cy + s * 0.16f),
                20f, 140f, false, Draw.stroke(0xFFFFFFFF.toInt(), max(0.9f, s * 0.04f)))
        } else {
            c.drawArc(RectF(cx - s * 0.07f, cy + s * 0.04f, cx + s * 0.07f, cy + s * 0.16f),
                20f, 140f, false, Draw.stroke(0xFFFFFFFF.toInt(), max(0.9f, s * 0.04f)))
        }
    }

    /** A quarter web of spokes crossed by four sagging rings, drawn into [r] around [ox],[oy]. */
    private fun web(c: Canvas, ox: Float, oy: Float, r: Float, color: Int) {
        val p = Draw.stroke(color, max(0.6f, r * 0.012f))
        // Five angles from 0 to π/2 in π/8 steps. With screen y pointing down, the web fans right
        // and downward from its origin.
        val spokes = (0..4).map { it / 4f * (PI.toFloat() / 2f) }
        for (a in spokes) {
            c.drawLine(ox, oy, ox + cos(a) * r, oy + sin(a) * r, p)
        }
        for (ring in 1..4) {
            // Rings sit at ring/4.4 of r, so the outermost (about 0.91r) stays inside the spoke
            // tips.
            val rr = r * ring / 4.4f
            val path = Path()
            spokes.forEachIndexed { i, a ->
                val x = ox + cos(a) * rr
                val y = oy + sin(a) * rr
                if (i == 0) path.moveTo(x, y)
                else {
                    val mid = (spokes[i - 1] + a) / 2
                    // The control point is pulled in to 0.86 of the ring radius, so each segment
                    // sags toward the centre.
                    path.quadTo(ox + cos(mid) * rr * 0.86f, oy + sin(mid) * rr * 0.86f, x, y)
                }
            }
            c.drawPath(path, p)
        }
    }

    /** Days from [today] until the next October 31 (zero when it is tonight). */
    fun daysLeft(today: LocalDate): Long {
        // Target is this year's October 31; once it has passed, next year's is used, so the result
        // is never negative.
        var target = LocalDate.of(today.year, 10, 31)
        // Only strictly after rolls over: on the 31st itself the count is 0. The day after gives
        // 364, or 365 when a February 29 falls in between.
        if (today.isAfter(target)) target = target.plusYears(1)
        return ChronoUnit.DAYS.between(today, target)
    }

    override fun paint(x: PaintCtx) {
        val today = x.now.toLocalDate()
        val days = daysLeft(today)
        // True only on October 31 itself, which switches the text, the smile and the spider's
        // drop.
        val eve = days == 0L
        val c = x.c
        val pad = min(x.w, x.h) * 0.08f
        val ink = Draw.alpha(x.theme.text, 102)

        // A faint spider web in the corner.
        val wide = x.w >= x.h * 1.5f
        web(c, pad * 0.6f, pad * 0.6f, min(x.w, x.h) * (if (wide) 0.62f else 0.5f), ink)

        // The spider dangles on a thread from the top edge.
        val sy = pad + min(x.w, x.h) * if (eve) 0.30f else 0.20f
        val cx: Float
        val size: Float
        if (wide) {
            cx = x.w * 0.36f; size = min(x.w, x.h) * 0.32f
        } else {
            cx = x.w * 0.70f; size = min(x.w, x.h) * 0.32f
        }
        // The thread ends 0.3·size above the centre, the body's radius, so it meets the top of the
        // body.
        c.drawLine(cx, 0f, cx, sy - size * 0.3f, Draw.stroke(ink, 0.8f))
        spider(c, cx, sy, size, eve)

        val number = if (eve) "Boo!" else days.toString()
        val word = when {
            eve -> "Happy Halloween!"
            // Singular only when exactly one day remains.
            days == 1L -> "day to Halloween"
            else -> "days to Halloween"
        }
        // Orange in the last 31 days, including the day itself; theme text colour otherwise.
        val accent = if (days <= 31) 0xFFFF8A1F.toInt() else x.theme.text

        if (wide) {
            val right = x.w * 0.52f
            val avail = x.w - pad - right
            val s = (x.h * 0.36f).coerceIn(26f, 64f)
            Draw.text(c, number, right, x.h / 2f + s * 0.25f, s, accent, true, maxWidth = avail)
            Draw.text(c, word, right, x.h / 2f + s * 0.25f + 18f, 12f, x.theme.textSoft, false, maxWidth = avail)
            Pumpkin.draw(c, pad + min(x.w, x.h) * 0.26f, x.h - pad - min(x.w, x.h) * 0.20f, size, 0.9f)
        } else {
            // A pumpkin in the bottom-right corner, the count along the bottom left.
            val psize = min(x.w, x.h) * 0.34f
            // Number baseline sits 16 px above the bottom pad, leaving room for the caption drawn
            // at x.h - pad.
            val baseline = x.h - pad - 16f
            val px = x.w - pad - psize * 0.46f
            val py = baseline - 3f - psize * 0.49f
            Pumpkin.draw(c, px, py, psize, 0.9f)
            val sN = (min(x.w, x.h) * 0.28f).coerceIn(22f, 56f)
            // Width is reduced by 0.95·psize so the number stops short of the pumpkin on the
            // right.
            Draw.text(c, number, pad, baseline, sN, accent, true, maxWidth = x.w - 2 * pad - psize * 0.95f)
            Draw.text(c, word, pad, x.h - pad, 10.5f, x.theme.textSoft, false, maxWidth = x.w - 2 * pad)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "calendar")
}
