package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Battery level as a ten-segment "Stamina" bar, with the percentage on the left
 * and a status chip on the right.
 */
object StaminaBarPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val c = x.c
        val p = pad(x)
        // Clamping keeps the segment count and the chip thresholds in range even if the reported
        // level falls outside 0..100.
        val pct = x.battery.level.coerceIn(0, 100)

        val pctSize = (x.h * 0.40f).coerceIn(16f, 28f)
        val labelSize = (x.h * 0.17f).coerceIn(9f, 12f)
        val midY = x.h / 2f
        // Centres the label row and the percentage around midY, treating 0.72 of a text size as
        // its cap height.
        val baseline = midY + (pctSize * 0.72f + labelSize * 1.5f) / 2f
        val labelTop = baseline - pctSize * 0.72f - labelSize * 1.0f

        val labelX = p + labelSize * 1.5f
        val ballR = labelSize * 0.55f
        ball(c, p + ballR, labelTop, ballR, ballLight(x), ballDark(x))
        Draw.textMid(c, "Stamina", labelX, labelTop,
            labelSize, x.theme.textSoft, true, Paint.Align.LEFT)
        Draw.text(c, "$pct%", p - 1f, baseline,
            pctSize, x.theme.text, true)

        // The bar starts after the wider of the percentage and the label row.
        val barLeft = maxOf(Draw.measure("$pct%", pctSize, true),
            Draw.measure("Stamina", labelSize, true) + labelSize * 1.5f) + p + p

        // Status chip, measured by its label.
        val status = when {
            // Charging is checked first, so a charging battery at 10% reads "Recovering" rather
            // than "Needs a sub".
            x.battery.charging -> "Recovering"
            pct <= 20 -> "Needs a sub"
            pct >= 80 -> "Full fitness"
            else -> "In the game"
        }
        val chipW = Draw.measure(status, labelSize, true) + labelSize * 1.4f
        val chip = RectF(x.w - p - chipW, midY - labelSize * 0.95f,
            x.w - p, midY + labelSize * 0.95f)
        tile(x, chip, chip.height() / 2f, if (x.battery.charging) x.theme.accent else null)
        Draw.textMid(c, status, chip.centerX(), chip.centerY(),
            labelSize, x.theme.text, true)

        val barTop = midY - x.h * 0.16f
        val barRight = chip.left - p * 0.8f
        val bar = RectF(barLeft, barTop, barRight, midY + x.h * 0.16f)

        // 10 segments; lit count from the level, lit segments use the gradient.
        val segs = 10
        val gap = bar.width() * 0.025f
        // The nine gaps take 22.5% of the bar, so each segment is 7.75% of its width.
        val segW = (bar.width() - gap * (segs - 1)) / segs
        // Rounds to the nearest ten: 14% lights 1 segment, 15% lights 2, and 0..4% lights none.
        val litSegs = (pct + 5) / 10 // 0..10
        // This tint depends only on the level, so it stays on while charging even though the chip
        // then says "Recovering".
        val low = pct <= 20
        for (i in 0 until segs) {
            val sl = bar.left + i * (segW + gap)
            val seg = RectF(sl, bar.top, sl + segW, bar.bottom)
            val r = minOf(segW, seg.height()) * 0.3f
            if (i < litSegs) {
                val col = if (low) rival(x) else x.theme.accent
                // Vertical gradient from a lightened tint down to the colour, with a soft glow.
                val litPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(0f, seg.top, 0f, seg.bottom,
                        ColorUtils.blendARGB(col, android.graphics.Color.WHITE, 0.35f),
                        col, Shader.TileMode.CLAMP)
                    setShadowLayer(segW * 0.30f, 0f, 0f, Draw.alpha(col, 96))
                }
                c.drawRoundRect(seg, r, r, litPaint)
            } else {
                tile(x, seg, r)
            }
        }
    }
}
