/*
 * Draws a screen-time widget: today's total as a large figure at the lower left and a row of
 * rounded bars for the week at the lower right. paint first reads the usage summary, and when it
 * is null it draws an access prompt and stops before the week is fetched. Bar heights are scaled
 * against the week's largest value. spots makes the whole tile one tap region for the "wellbeing"
 * route.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.telvito.aurora.widgets.data.Usage
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/** Today's screen time and a week of bars. Without a usage summary it shows a prompt to allow access. */
object ScreenWeekPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val summary = Usage.summary(x.context)
        if (summary == null) {
            needs(x, "Screen time", "Tap to allow")
            return
        }
        val week = Usage.week(x.context)
        header(x, "Screen time", Glyph::phone)
        val p = pad(x)

        // The chart takes the right 42% of the width and runs from 42% of the height down to the
        // bottom padding.
        val statW = x.w * 0.42f
        val chart = RectF(x.w - p - statW, x.h * 0.42f, x.w - p, x.h - p)

        // The week of bars; the last one carries the accent.
        val n = week.size.coerceAtLeast(1)
        // With statW 100 and seven days, gap is 6 and barW is (100 − 36) / 7 ≈ 9.1.
        val gap = 0.06f * statW
        val barW = (statW - (n - 1) * gap) / n
        // Null days count as 0, and the floor of 1 keeps the division in the bar height from being
        // by zero when every day is 0.
        val maxMs = maxOf(1L, week.maxOf { it?.screenMs ?: 0L }).toFloat()
        week.forEachIndexed { i, d ->
            val left = chart.left + i * (barW + gap)
            // A day with data is at least 12% of the chart height, so a tiny total still shows; a
            // null day gets a fixed 10% stub.
            val barH = d?.let { maxOf(chart.height() * 0.12f, chart.height() * it.screenMs / maxMs) }
                ?: (chart.height() * 0.1f)
            val bar = RectF(left, chart.bottom - barH, left + barW, chart.bottom)
            // The last bar gets the accent gradient; the rest use the glass tint.
            val paint = if (i == n - 1) {
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(0f, bar.top, 0f, bar.bottom,
                        lightAccent(x), x.theme.accent, Shader.TileMode.CLAMP)
                }
            } else Draw.fill(Draw.alpha(x.theme.glassTint, if (d != null) 70 else 26))
            // A radius of half the bar width rounds each end into a pill.
            x.c.drawRoundRect(bar, barW / 2f, barW / 2f, paint)
        }

        // The figure's size is 17% of the height, clamped to 15–26; a height of 120 gives 20.4.
        val stat = (x.h * 0.17f).coerceIn(15f, 26f)
        // The figure's width is capped at the space left of the chart, minus an 8-pixel margin.
        figure(x, hm(summary.today.screenMs), "today", p, x.h - p, stat, x.w - statW - p * 2 - 8f)
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "wellbeing")
}
