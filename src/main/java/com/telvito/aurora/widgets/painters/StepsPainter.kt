/*
 * Paints a step widget in one of two layouts. `paint` first checks the sensor and the permission,
 * then reads the cached count, its ratio to `Steps.GOAL`, and distance and calorie estimates. On
 * canvases at least 1.6 times wider than tall and 100px high, it passes the count string to
 * `chart`, which plots the history as a curve. Otherwise it draws a ring gauge with an icon, the
 * count and, unless tiny, an estimates line. `spots` routes taps to "health" when data can be
 * shown and to "app" otherwise.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.DashPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/** Step count as a ring toward the daily goal; wide canvases show a chart of the last days instead. */
object StepsPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        // `canShow` is tested in both checks, so a phone that reports no sensor but can still show
        // data falls through to drawing.
        if (!Steps.hasSensor(x.context) && !Steps.canShow(x.context)) {
            needs(x, "No step counter", "This phone has no step sensor"); return
        }
        if (!Steps.canShow(x.context)) {
            needs(x, "Count your steps", "Allow activity access"); return
        }
        val today = Steps.cached(x.context)
        val steps = today?.steps ?: 0
        val goal = Steps.GOAL
        // `progress` is not clamped here, so it exceeds 1 once the goal is passed.
        val progress = steps / goal.toFloat()
        // "%,d" groups digits per the default locale; 12345 becomes "12,345" in English.
        val stepsStr = String.format(Locale.getDefault(), "%,d", steps)
        // For example, 8000 steps gives 6.0 km and 320 kcal.
        val km = steps * 0.00075
        val kcal = steps * 0.04

        //  wide canvas → the chart of the last days
        if (x.w / x.h >= 1.6f && x.h >= 100f) {
            // A 320×180 canvas (ratio 1.78) takes the chart; a 200×200 canvas takes the ring.
            chart(x, today, stepsStr)
            return
        }

        val inset = min(x.w, x.h) * 0.1f
        val infoY = x.h - inset - 2f
        val gaugeBot = run {
            // Tiny canvases drop the info line, so the gauge may reach down to the inset;
            // otherwise 11px of text plus an 8px gap are kept above `infoY`.
            if (x.tiny) return@run x.h - inset
            infoY - 11f - 8f
        }
        // The radius fits both the width and the vertical span between `inset` and `gaugeBot`; `r`
        // then keeps a 6% margin.
        val maxR = min((x.w - 2 * inset) / 2f, (gaugeBot - inset) / 2f)
        val r = maxR * 0.94f
        val cx = x.w / 2f
        val cy = (inset + gaugeBot) / 2f
        // The stroke is 13% of the radius.
        val stroke = r * 0.26f * 0.5f

        // full-circle ring starting at the top, filled with a sweep gradient
        val sweep = SweepGradient(
            cx, cy,
            intArrayOf(0xFF7BE3A3.toInt(), 0xFF34C76F.toInt(), 0xFF1DB660.toInt(), 0xFF7BE3A3.toInt()),
            null
        )
        val ringColor = 0xFF34C76F.toInt()
        gauge(x, cx, cy, r, stroke, progress, ringColor, sweep, start = 270f, sweep = 360f)

        // icon, count and label in the middle of the ring
        run {
            // The icon, count and label are stacked around the centre and all scale with r.
            Glyphs.walk(x.c, cx, cy - r * 0.48f, r * 0.42f, ringColor)
            Draw.textMid(
                x.c, stepsStr, cx, cy + r * 0.02f,
                r * 0.42f, x.theme.text, true, maxWidth = r * 1.6f
            )
            Draw.textMid(x.c, "Steps", cx, cy + r * 0.38f, (r * 0.2f).coerceAtLeast(10f), x.theme.textSoft, false)
        }

        //  estimated distance and calories
        if (!x.tiny) {
            Draw.text(
                x.c, String.format(Locale.getDefault(), "\u2248 %.1f km \u00b7 %.0f kcal", km, kcal),
                x.w / 2f, infoY, 11f, x.theme.textSoft, false, align = Paint.Align.CENTER, maxWidth = x.w - 2 * inset
            )
        }
    }

    /** The last days' counts as a smoothed, filled curve over a dashed goal line, with weekday labels below. */
    private fun chart(x: PaintCtx, today: com.telvito.aurora.widgets.data.Steps.Today?, stepsStr: String) {
        // The padding is capped at 16px on tall canvases.
        val pad = min(x.h * 0.13f, 16f)
        // header: icon, today's count and title
        run {
            Glyphs.walk(x.c, pad + 7f, pad + 8f, 16f, x.theme.text)
            Draw.text(x.c, stepsStr, pad + 18f, pad + 14f, 16f, x.theme.text, true)
            Draw.text(
                x.c, "Steps", x.w - pad, pad + 13f, 11f, x.theme.textSoft, false,
                align = Paint.Align.RIGHT
            )
        }
        // The plot leaves 30px above it for the header row and 14px below it for weekday labels.
        val plot = RectF(pad + 12f, pad + 30f, x.w - pad - 12f, x.h - pad - 14f)
        // With no history the week is empty, so no labels are drawn and the placeholder message
        // shows.
        val week = today?.history ?: emptyList()
        val goal = Steps.GOAL.toFloat()
        // The peak is 110% of the larger of the goal and the best known day, so the goal line
        // always lies inside the plot; a 15000-step best day above the goal gives a peak of 16500.
        val peak = max(goal, week.filter { it.second >= 0 }.maxOfOrNull { it.second.toFloat() } ?: 0f) * 1.1f

        // This maps counts linearly: 0 sits at `plot.bottom` and `peak` at `plot.top`.
        fun py(v: Int) = plot.bottom - plot.height() * (v / peak)

        // dashed goal line
        run {
            x.c.drawLine(
                plot.left, py(goal.toInt()), plot.right, py(goal.toInt()),
                Draw.stroke(Draw.alpha(x.theme.glassTint, 102), 1f, false)
                    .apply { pathEffect = DashPathEffect(floatArrayOf(4f, 4f), 0f) })
        }

        // The width is split over the gaps between days; `max(1, …)` avoids dividing by zero with
        // 0 or 1 entries. Seven days over 280px gives steps of 40px.
        val step = plot.width() / max(1, week.size - 1)
        // Unknown days are dropped, but each kept point keeps its own day's x, so the curve
        // bridges the gaps.
        val pts = week.mapIndexedNotNull { i, e ->
            if (e.second < 0) null else (plot.left + i * step) to py(e.second)
        }
        if (pts.size >= 2) {
            val curve = Path().apply {
                moveTo(pts[0].first, pts[0].second)
                for (i in 1 until pts.size) {
                    val (px, pyv) = pts[i - 1]; val (nx, ny) = pts[i]
                    val mx = (px + nx) / 2f
                    // Both control points sit at the midpoint x, one at the previous y and one at
                    // the next, giving an S-bend with flat tangents at every data point.
                    cubicTo(mx, pyv, mx, ny, nx, ny)
                }
            }
            // The area fill copies the curve and closes it down to the plot bottom.
            val river = Path(curve).apply {
                lineTo(pts.last().first, plot.bottom)
                lineTo(pts.first().first, plot.bottom)
                close()
            }
            x.c.drawPath(river, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    0f, plot.top, 0f, plot.bottom,
                    Draw.alpha(x.theme.glassTint, 85), Draw.alpha(x.theme.glassTint, 5),
                    Shader.TileMode.CLAMP
                )
            })
            x.c.drawPath(
                curve,
                Draw.stroke(x.theme.text, 1.8f),
            )
        } else {
            Draw.textMid(
                x.c, "The chart fills in day by day", plot.centerX(), plot.centerY(),
                11f, x.theme.textSoft, false, maxWidth = plot.width()
            )
        }
        // The latest known day gets a dot, even when only one point exists and no curve was drawn.
        pts.lastOrNull()?.let { (px, py) ->
            x.c.drawCircle(px, py, 3.5f, Draw.fill(x.theme.text))
        }
        // Every entry is labelled, unknown days included, at the same x its point would use.
        week.forEachIndexed { i, e ->
            Draw.text(
                x.c, e.first.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()),
                plot.left + i * step, x.h - pad, 9.5f, x.theme.textSoft, false,
                align = Paint.Align.CENTER
            )
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, if (Steps.canShow(x.context)) "health" else "app")
}
