/*
 * Draws the ring variant of the water counter: a header, a "+" pill in the top-right, a ring at
 * the bottom-right labelled with today's count, and the millilitre total at the bottom-left. A
 * stored count from another day is shown as 0.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WaterCallback
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.LocalDate

object WaterRingPainter : WidgetPainter {

    override fun paint(x: PaintCtx) {
        val today = LocalDate.now().toString()
        val fresh = x.state.countDay == today
        val count = if (fresh) x.state.count else 0
        header(x, "Water", Glyph::drop)
        val m = pad(x)
        val btn = (x.unit * 0.085f).coerceIn(11f, 14f)
        // Pill-shaped "+" button in the top-right corner.
        val btnRect = RectF(x.w - m - btn * 1.5f, m - btn * 0.2f, x.w - m, m + btn * 1.3f)
        tile(x, btnRect, btnRect.height() / 2f, x.theme.accent)
        x.c.drawLine(btnRect.centerX() - btn * 0.32f, btnRect.centerY(), btnRect.centerX() + btn * 0.32f,
            btnRect.centerY(), Draw.stroke(x.theme.text, 1.6f))
        x.c.drawLine(btnRect.centerX(), btnRect.centerY() - btn * 0.32f, btnRect.centerX(),
            btnRect.centerY() + btn * 0.32f, Draw.stroke(x.theme.text, 1.6f))

        // s is the smaller of 24% of the height and 20% of the width. The ring centre sits s + 2
        // px in from the padding on both axes.
        val s = minOf(x.h * 0.24f, x.w * 0.2f)
        val cx = x.w - m - s - 2f
        val cy = x.h - m - s - 2f
        ring(x, cx, cy, s, count.toFloat() / WaterCallback.WATER_GOAL)
        Draw.textMid(x.c, "$count/8", cx, cy, s * 0.42f, x.theme.text, true)

        // Each cup counts as 250 ml, so 3 cups give 750. The figure's width ends at w - m - 2s -
        // 8, which is 6 px left of cx - s.
        val ml = fmt(count * 250)
        val y = x.h - m
        val big = (x.h * 0.2f).coerceIn(16f, 30f)
        figure(x, ml, "ml", m, y, big, x.w - m * 2 - s * 2 - 8f)
    }
}
