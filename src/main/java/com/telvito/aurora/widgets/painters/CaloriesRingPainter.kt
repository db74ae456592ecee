/*
 * Paints a calorie estimate from cached step data. When Steps.canShow fails it hands off to needs
 * and returns; otherwise it converts steps to kcal and draws a ring with a percentage in its
 * centre, plus the figure at the bottom left. spots delegates to whole with the "health" key.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Calories estimated from today's steps (0.04 kcal a step), shown as a ring
 * against a 320 kcal goal with the figure beside it.
 */
object CaloriesRingPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        if (!Steps.canShow(x.context)) return needs(x, "Calories", "Tap to allow")
        val steps = Steps.cached(x.context)?.steps ?: 0
        // Example: 5,000 steps give 200 kcal, so the ring gets 0.625 and the label reads 62%
        // (integer division). The label is capped at 999%, but the ring fraction is not.
        val kcal = (steps * 0.04f).roundToInt()
        val goal = 320

        header(x, "Calories", Glyph::flame)
        val pad = pad(x)
        val radius = min(x.h * 0.24f, x.w * 0.20f)
        ring(x, x.w - pad - radius - 2f, x.h - pad - radius - 2f, radius, kcal.toFloat() / goal)
        Draw.textMid(
            x.c, "${(kcal * 100 / goal).coerceAtMost(999)}%",
            x.w - pad - radius - 2f, x.h - pad - radius - 2f,
            radius * 0.42f, x.theme.text, true,
        )
        val unit = (x.h * 0.2f).coerceIn(16f, 30f)
        figure(x, fmt(kcal), "kcal", pad, x.h - pad, unit, x.w - 2 * pad - 2 * radius - 8f)
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "health")
}
