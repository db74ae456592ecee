/*
 * Draws the battery level as a large numeral that fills with animated liquid, plus a percent sign
 * and an optional status label. paint sizes the digits to the cell and turns them into a path. It
 * then draws a faint body, clips to that path and draws the wave-topped water and bubbles,
 * restoring the canvas before the percent sign and label. Taps anywhere go to the battery target.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.PI
import kotlin.math.min
import kotlin.math.sin

/**
 * Fill Type — battery percent rises as liquid inside a big numeral.
 */
object FillTypePainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val level = x.battery.level
        val chargingNow = x.battery.power != Power.Unplugged
        // Low counts only while unplugged, so a charging phone under 20 keeps the accent colour
        // and the CHARGING label.
        val low = level < 20 && !chargingNow
        val pad = min(x.w, x.h) * 0.09f

        val digits = "$level"
        // The label row exists only in cells at least 100 tall.
        val labelH = if (x.h >= 100f) 22f else 0f

        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.typeface = Fonts.bold
        p.letterSpacing = -0.04f
        p.textSize = 100f
        // Measuring at size 100 turns fitting into a ratio: the available space divided by the
        // measured extent, times 100. The 1.22 factor leaves width for the percent sign. For
        // example, 120 wide at 100 with 164 of space gives 164/146.4×100 ≈ 112; the smaller of the
        // width and height fits, times 0.9, is used.
        val digitWidth = p.measureText(digits) * 1.22f
        val bounds = Rect()
        p.getTextBounds(digits, 0, digits.length, bounds)
        val digitHeight = bounds.height().toFloat()
        val size = min(
            (x.w - pad * 2) / digitWidth * 100f,
            (x.h - pad * 2 - labelH) / digitHeight * 100f
        ) * 0.9f
        p.textSize = size
        p.getTextBounds(digits, 0, digits.length, bounds)
        val digitW = p.measureText(digits)
        val pctSize = size * 0.3f
        val sp = Paint(p)
        sp.textSize = pctSize
        sp.letterSpacing = 0f
        val pctW = sp.measureText("%")
        val gap = size * 0.03f
        val startX = (x.w - (digitW + pctW + gap)) / 2f
        // Centres the digits' ink bounds vertically in the area above the label.
        val baseY = (x.h - labelH) / 2f + bounds.height() / 2f

        val path = Path()
        p.getTextPath(digits, 0, digits.length, startX, baseY, path)
        val glyphBounds = RectF()

        path.computeBounds(glyphBounds, true)

        // unfilled glyph: faint body
        val lowRed = 0xFFFF5A5F.toInt()
        val fill = if (low) lowRed else x.theme.accent
        val sheen = ColorUtils.blendARGB(fill, 0xFFFFFFFF.toInt(), 0.35f)
        x.c.drawPath(
            path, Draw.fill(
                Draw.alpha(
                    0xFFFFFFFF.toInt(),
                    56
                )
            )
        )
        // The waterline rises by the level's share of the glyph ink height, at least 3% so an
        // empty battery still shows a film; level 50 on a 120-high glyph puts it 60 above the
        // bottom.
        val top = glyphBounds.bottom - glyphBounds.height() * (level / 100f).coerceIn(
            0.03f, 1f
        )
        x.c.save()
        // Everything up to restore is clipped to the digits, so the water shape may overshoot
        // them.
        x.c.clipPath(path)
        // water with a dancing meniscus
        val water = Path()
        // The water polygon reaches 4 px past the glyph bounds at the sides and bottom, so no edge
        // of the digits is left unfilled after clipping.
        water.moveTo(glyphBounds.left - 4f, glyphBounds.bottom + 4f)
        water.lineTo(glyphBounds.left - 4f, top)
        // At 100 the surface is flat; otherwise the amplitude is 2.5% of the glyph height, capped
        // at 4.
        val amp = if (level >= 100) 0f else min(glyphBounds.height() * 0.025f, 4f)
        for (i in 0..24) {
            val t = i.toFloat() / 24f
            // t×4π gives two full sine waves across the width from 25 sample points, and x.phase
            // shifts the wave so that successive frames make it move.
            val y = sin(t * 4f * PI + x.phase * 2f * PI).toFloat() * amp + top
            water.lineTo(glyphBounds.left - 4f + (glyphBounds.width() + 8f) * i / 24f, y)
        }
        water.lineTo(glyphBounds.right + 4f, glyphBounds.bottom + 4f)
        water.close()
        x.c.drawPath(water, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The gradient runs from the lighter sheen at the surface to the full colour at the
            // bottom.
            shader = LinearGradient(
                0f, top, 0f, glyphBounds.bottom,
                sheen, fill, Shader.TileMode.CLAMP
            )
        })
        // air bubbles below the waterline
        for ((seed, by, r) in listOf(Triple(0.22f, 0.80f, 0.025f),
            Triple(0.55f, 0.88f, 0.018f), Triple(0.78f, 0.74f, 0.022f))) {
            // Bubbles sit at fixed fractions of the glyph box and are drawn only when more than 6
            // px below the waterline, so low levels show fewer bubbles or none.
            val yy = glyphBounds.top + glyphBounds.height() * by
            if (yy > top + 6f) x.c.drawCircle(
                glyphBounds.left + glyphBounds.width() * seed, yy,
                glyphBounds.height() * r, Draw.fill(Draw.alpha(0xFFFFFFFF.toInt(), 102))
            )
        }
        x.c.restore()

        // percent sign hangs from the top of the digits
        sp.color = x.theme.text
        // A baseline at the glyph top plus 85% of the sign's text size brings the top of the sign
        // level with the top of the digits.
        x.c.drawText("%", startX + digitW + gap, glyphBounds.top + pctSize * 0.85f, sp)

        if (labelH > 0f) {
            val label = when {
                chargingNow && level >= 100 -> "FULL"
                chargingNow -> "CHARGING"
                low -> "LOW"
                else -> "BATTERY"
            }
            val lp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = Fonts.medium; textSize = 11f; letterSpacing = 0.32f
                color = if (low) 0xFFFF5A5F.toInt() else x.theme.textSoft
                textAlign = Paint.Align.CENTER
            }
            val ly = x.h - pad - 4f
            // While charging, the label shifts 8 px right and the bolt is drawn 12 px left of
            // where the shifted label starts.
            val cx = x.w / 2f + if (chargingNow) 8f else 0f
            x.c.drawText(label, cx, ly, lp)
            if (chargingNow) bolt(
                x.c,
                x.w / 2f - lp.measureText(label) / 2f - 4f,
                ly - 4f,
                12f,
                0xFFFFD54A.toInt()
            )
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "battery")
}
