/*
 * Paints a seven-day step widget: if `Steps.canShow` is false it hands the canvas to `needs` and
 * stops, otherwise it reads the cached day from `Steps.cached`. It builds a week list of (date,
 * count) pairs, with -1 marking an unknown day. It draws a header, today's count (plus distance on
 * wide canvases) and then one bar per entry, styling the last entry as today. `spots` sends every
 * tap to "health".
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Step week: today's count (and distance when wide) over bars for the last seven days, today highlighted.
 */
object StepWeekPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        if (!Steps.canShow(x.context)) {
            needs(x, "Step week", "Tap to allow")
            return
        }
        val c = x.c
        val p = pad(x)

        val today = Steps.cached(x.context)
        val steps = today?.steps ?: 0
        // without history, show placeholder days with only today's count known
        val week = today?.history
            ?: (6 downTo 0).map { ago -> x.now.toLocalDate().minusDays(ago.toLong()) to if (ago == 0) steps else -1 }

        val month = x.now.month.getDisplayName(TextStyle.FULL, Locale.getDefault())
        val numTop = header(x, "Steps", Glyph::feet, if (x.wide) month else null)

        //  the number leads, the distance follows
        val numSize = (x.h * 0.13f).coerceIn(14f, 24f)
        // Half of `numSize`, clamped; a 24px number gives 12, which is capped to 11.5.
        val softSize = (numSize * 0.5f).coerceIn(9f, 11.5f)
        val numY = numTop + numSize * 1.15f
        val x0 = p - 1f
        Draw.text(c, fmt(steps), x0, numY, numSize, x.theme.text, true, maxWidth = x.w * 0.4f)
        // The x just past the bold number plus a 4px gap; it measures the same `fmt(steps)` string
        // that was drawn, so "steps" sits flush after it.
        val after = x0 + Draw.measure(fmt(steps), numSize, true) + 4f
        Draw.text(c, "steps", after, numY, softSize, x.theme.textSoft, false)
        if (x.wide) {
            val distX = after + Draw.measure("steps", softSize) + numSize * 0.9f
            // For example, 10000 steps gives 7.62, printed as "7.6" with the locale's decimal
            // separator.
            val km = String.format(Locale.getDefault(), "%.1f", steps * 0.762f / 1000f)
            Draw.text(c, km, distX, numY, numSize, x.theme.text, true, maxWidth = x.w * 0.25f)
            Draw.text(c, "km", distX + Draw.measure(km, numSize, true) + 4f, numY, softSize, x.theme.textSoft, false)
        }

        val unit = x.unit
        val labelSize = (unit * 0.07f).coerceIn(9f, 11.5f)
        val graphTop = numY + labelSize * 1.1f
        // Space is reserved under the graph for the day-number labels drawn at `x.h - p -
        // labelSize * 0.55f`.
        val graphBottom = x.h - p - labelSize * 1.5f
        val graph = RectF(p, graphTop, x.w - p, graphBottom)
        // Canvases too short for bars keep only the header and the number.
        if (graph.height() < 14f) return

        val n = week.size
        val gutter = graph.width() * 0.035f
        // There are n bars and n-1 gutters across the width; a 300px graph gives a 10.5px gutter
        // and bars of (300-63)/7 ≈ 33.9px.
        val barW = (graph.width() - gutter * (n - 1)) / n
        // The 4000 floor keeps the divisor positive when every day is -1 or 0, and keeps a quiet
        // week from filling the graph.
        val maxSteps = max(week.maxOf { it.second }, 4000).toFloat()

        week.forEachIndexed { i, (day, s) ->
            val left = graph.left + i * (barW + gutter)
            // Unknown days get a fixed stub 8% of the graph tall.
            val barTop = if (s < 0) graph.bottom - graph.height() * 0.08f
            else {
                // Known days are at least 12% tall so a zero day still shows; 2000 against a max
                // of 4000 gives half the height.
                val hgt = max(graph.height() * 0.12f, graph.height() * s / maxSteps)
                graph.bottom - hgt
            }
            val rect = RectF(left, barTop, left + barW, graph.bottom)
            val corner = barW * 0.3f
            // Treating the last entry as today relies on the week being ordered oldest first, as
            // the placeholder list (6 downTo 0) is.
            val todayBar = i == n - 1

            if (todayBar) {
                //  the living bar, crowned with today's number
                val grad = LinearGradient(
                    0f, rect.top, 0f, rect.bottom,
                    lightAccent(x), x.theme.accent, Shader.TileMode.CLAMP
                )
                val bp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = grad
                    setShadowLayer(barW * 0.4f, 0f, 0f, Draw.alpha(x.theme.accent, 112))
                }
                c.drawRoundRect(rect, corner, corner, bp)
                // A -1 entry is shown as 0.
                val crown = fmt(s.coerceAtLeast(0))
                val tagW = Draw.measure(crown, labelSize, true) + labelSize * 1.2f
                // `max` picks the lower of two positions: above the bar top, or just above the
                // graph top when the bar is tall.
                val tagY = max(rect.top - labelSize * 2.1f, graph.top - labelSize * 0.4f)
                val badge = RectF(rect.centerX() - tagW / 2, tagY, rect.centerX() + tagW / 2, tagY + labelSize * 1.75f)
                // `min(0f, …)` only ever shifts the badge left, pulling it back inside the right
                // padding.
                badge.offset(min(0f, x.w - p - badge.right), 0f)
                tile(x, badge, badge.height() / 2f)
                Draw.textMid(c, crown, badge.centerX(), badge.centerY(), labelSize, x.theme.text, true)
                c.drawCircle(rect.centerX(), rect.top + barW * 0.28f, barW * 0.13f, Draw.fill(0xF2FFFFFF.toInt()))
            } else {
                tile(x, rect, corner)
            }

            val dayLabel = day.dayOfMonth.toString()
            Draw.textMid(
                c, dayLabel, rect.centerX(), x.h - p - labelSize * 0.55f,
                labelSize, if (todayBar) x.theme.text else x.theme.textSoft, todayBar
            )
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "health")
}
