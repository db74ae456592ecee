/*
 * Draws the week's unlock counts as a smoothed line with a fading fill beneath, and today's count
 * beside it as a figure on the left. paint first needs a usage summary and otherwise shows the
 * needs prompt and returns. Days the weekly series lacks are skipped, so the line joins only the
 * days with data, and the chart is drawn only when at least two days are known. The plot takes the
 * right half and lower part of the widget, leaving the figure the left 45%. spots sends a tap
 * anywhere to "wellbeing".
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.telvito.aurora.widgets.data.Usage
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/** Unlocks over the week as a smooth filled line. */
object UnlocksLinePainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val summary = Usage.summary(x.context) ?: run { needs(x, "Unlocks", "Tap to allow"); return }
        val series = Usage.week(x.context)
        header(x, "Unlocks", Glyph::lock)
        val inset = pad(x)
        val plot = RectF(x.w * 0.5f, x.h * 0.45f, x.w - inset, x.h - inset - 4f)

        // Each known day keeps its index in the full series, so a gap still leaves the later days
        // at their own x; with seven days and day 2 missing, the indices are 0, 1, 3, 4, 5, 6.
        val known = series.mapIndexedNotNull { i, d -> d?.let { i to it.unlocks.toFloat() } }
        if (known.size >= 2) {
            val min = known.minOf { it.second }
            // max is kept at least one above min so max - min is never zero; if every day has 12
            // unlocks, then min is 12, max is 13, and all points sit on the plot bottom.
            val max = maxOf(min + 1f, known.maxOf { it.second })
            // Spacing comes from the whole series, not the known days: with seven days n is 6, so
            // index 3 lands at plot.left + width / 2.
            val n = (series.size - 1).coerceAtLeast(1)
            val pts = known.map { (i, v) ->
                (plot.left + plot.width() * i / n) to
                    (plot.bottom - plot.height() * (v - min) / (max - min))
            }
            val path = Path().apply {
                moveTo(pts[0].first, pts[0].second)
                for (k in 1 until pts.size) {
                    val (cx, cy) = pts[k - 1]
                    val (nx, ny) = pts[k]
                    // Both control points sit at the horizontal midpoint, one at the previous y
                    // and one at the next, so each segment leaves and enters its points level and
                    // never rises above or dips below their two y values.
                    cubicTo((cx + nx) / 2, cy, (cx + nx) / 2, ny, nx, ny)
                }
            }
            // The stroke path is copied and closed down to the plot bottom, so the gradient fills
            // the area under the curve while the stroked line stays open.
            val fill = Path(path).apply {
                lineTo(pts.last().first, plot.bottom); lineTo(pts[0].first, plot.bottom); close()
            }
            x.c.drawPath(fill, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(
                    0f, plot.top, 0f, plot.bottom,
                    Draw.alpha(x.theme.accent, 0x50), Draw.alpha(x.theme.accent, 0),
                    Shader.TileMode.CLAMP,
                )
            })
            x.c.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE; strokeWidth = maxOf(2f, x.unit * 0.018f)
                strokeCap = Paint.Cap.ROUND
                color = lightAccent(x)
                setShadowLayer(4f, 0f, 0f, Draw.alpha(x.theme.accent, 0x90))
            })
            // A dot marks the last known day, the line's right end.
            pts.last().let { (ex, ey) ->
                x.c.drawCircle(ex, ey, maxOf(3f, x.unit * 0.025f), Draw.fill(0xF2FFFFFFu.toInt()))
            }
        }

        // "today" is the fallback when the summary has no usual count.
        val usual = summary.usualUnlocks?.let { "usual $it" } ?: "today"
        // The figure sits bottom-left, with a size of 20% of the height kept within 16–30 and a
        // width ending just short of the plot's left edge at half the widget.
        figure(x, summary.today.unlocks.toString(), usual,
            inset, x.h - inset, (x.h * 0.2f).coerceIn(16f, 30f), x.w * 0.45f - inset)
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "wellbeing")
}
