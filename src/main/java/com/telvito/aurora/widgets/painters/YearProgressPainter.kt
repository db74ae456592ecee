/*
 * Draws the share of the current calendar year that has elapsed, as a whole percentage over a
 * rounded bar filled to the same fraction. paint picks one of three layouts from the context's
 * tiny and wide flags, and each layout ends by drawing the bar through paintBar with its own
 * bounds and thickness.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

object YearProgressPainter : WidgetPainter {
    // Rounded track with an accent fill covering frac of its width.
    private fun paintBar(x: PaintCtx, frac: Float, l: Float, r: Float, cy: Float, th: Float) {
        // The radius is half the thickness, so the track's ends are fully round.
        val rr = th / 2
        x.c.drawRoundRect(RectF(l, cy - rr, r, cy + rr), rr, rr, Draw.fill(Draw.alpha(x.theme.glassTint, 68)))
        x.c.drawRoundRect(RectF(l, cy - rr, l + (r - l) * frac, cy + rr), rr, rr, Draw.fill(x.theme.accent))
    }

    override fun paint(x: PaintCtx) {
        val today = x.now.toLocalDate()
        val total = if (today.isLeapYear) 366 else 365
        val day = today.dayOfYear
        // Today counts as elapsed: 1 January of a 365-day year gives 1/365, and the last day gives
        // exactly 1.
        val elapsed = day.toFloat() / total
        val w = x.w; val h = x.h; val u = x.unit

        // Percentage of the year elapsed.
        val numText = "${(elapsed * 100).toInt()}%"
        if (x.tiny) {
            // Only room for the number and the bar.
            x.c.drawText(numText, w / 2f, h * 0.58f, Type.paint(Type.light, h * 0.34f, x.theme.text).apply { textAlign = Paint.Align.CENTER })
            paintBar(x, elapsed, w * 0.2f, w * 0.8f, h * 0.76f, 4f)
            return
        }
        val pad = u * 0.14f
        val textX = pad * 1.1f
        if (x.wide) {
            // Wide: the number, with the year and day count beside it.
            val top = h * 0.20f
            val padX = min(top, 18f)
            // Text width grows in proportion to size, so measuring at 100px gives width per pixel
            // of size, which is used to fit the number into 45% of the usable width.
            val widthPerSize = Type.paint(Type.light, 100f, x.theme.text).measureText(numText) / 100f
            val bigType = min(h * 0.5f, min(60f, (w - 2 * padX) * 0.45f / widthPerSize))
            x.c.drawText(numText, padX, h * 0.50f + bigType * 0.2f, Type.paint(Type.light, bigType, x.theme.text))
            // The caption column starts 14px past the drawn number's right edge.
            val left = padX + bigType * widthPerSize + 14f
            Draw.text(x.c, "of ${today.year}", left, h * 0.40f, min(top, 20f), x.theme.text, true, maxWidth = w - left - padX)
            Draw.text(x.c, "Day $day of $total", left, h * 0.62f, min(h * 0.15f, 14f), x.theme.textSoft, maxWidth = w - left - padX)
            paintBar(x, elapsed, left, w - padX, h * 0.80f, min(h * 0.07f, 6f))
            return
        }
        val bigType = min(h * 0.34f, w * 0.50f)
        // Centres a block made of the number plus about 54px for the caption, bar and day line.
        val textTop = (h - (bigType + 54f)) / 2f
        x.c.drawText(numText, textX, textTop + bigType * 0.82f, Type.paint(Type.light, bigType, x.theme.text))
        Draw.text(x.c, "of ${today.year} is gone", textX, textTop + bigType + 14f, 13f, x.theme.accent, true, maxWidth = w - pad * 2)
        val barTop = textTop + bigType + 30f
        paintBar(x, elapsed, textX, w - pad, barTop, 6f)
        Draw.text(x.c, "Day $day of $total", textX, barTop + 22f, 11f, x.theme.textSoft, maxWidth = w - pad * 2)
    }
}
