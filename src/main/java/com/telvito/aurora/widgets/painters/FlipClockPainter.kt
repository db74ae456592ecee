/*
 * Draws the hour and minute on two tinted tiles, with a date line. paint chooses a wide or a tall
 * layout from x.wide, works out each tile's rectangle, and hands each digit pair to flipTile.
 * flipTile fills the path that x.blob builds with a darkened theme gradient, strokes a fading rim,
 * centres the digits and draws a faint line across the middle. In 12-hour mode the AM/PM marker
 * joins the date line instead of sitting on a tile.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.format.DateFormat
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.max
import kotlin.math.min

/**
 * FLIP · CLOCK — hours and minutes each sit on a smoked pane divided by a
 * hairline, with the date set beside the panes on wide widgets and beneath
 * them otherwise.
 */
object FlipClockPainter : WidgetPainter {

    private fun blend(a: Int, b: Int, t: Float): Int = ColorUtils.blendARGB(a, b, t)

    /** One smoked pane. `drawText(y)` is the baseline, so the text is
     *  vertically centred using the font's ascent and descent. */
    private fun flipTile(x: PaintCtx, r: RectF, text: String) {
        val p = x.blob.buildPath(r)
        val grad = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, r.top, 0f, r.bottom,
                Draw.alpha(blend(x.theme.gradientStart, Color.BLACK, 0.18f), 0xB8),
                Draw.alpha(blend(x.theme.gradientEnd, Color.BLACK, 0.32f), 0xC8),
                Shader.TileMode.CLAMP)
        }
        x.c.drawPath(p, grad)
        val rim = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = 0.8f
            shader = LinearGradient(0f, r.top, 0f, r.bottom,
                Draw.alpha(x.theme.glassTint, 0x66),
                Draw.alpha(x.theme.glassTint, 0x14),
                Shader.TileMode.CLAMP)
        }
        x.c.drawPath(p, rim)
        // The font is the smaller of 58% of tile height and 60% of tile width, so two digits fit a
        // tall or a narrow tile; a 102x168 tile gets min(97.4, 61.2) = 61.2px.
        val fontPx = minOf(r.height() * 0.58f, r.width() * 0.6f)
        val tp = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = x.theme.text; textSize = fontPx; textAlign = Paint.Align.CENTER
            typeface = Fonts.light; letterSpacing = -0.01f
        }
        val fm = tp.fontMetrics
        x.c.drawText(text, r.centerX(),
            r.centerY() - (fm.ascent + fm.descent) / 2f, tp)
        // The clip keeps the divider inside the tile outline, and restore drops it before anything
        // else is drawn.
        x.c.save(); x.c.clipPath(p)
        x.c.drawLine(r.left, r.centerY(), r.right, r.centerY(),
            Draw.stroke(0x22000000, max(0.6f, r.height() * 0.01f), false))
        x.c.restore()
    }

    override fun paint(x: PaintCtx) {
        val w = x.w
        val h = x.h
        val is24 = DateFormat.is24HourFormat(x.context)
        val digits = listOf(fmt(x, if (is24) "HH" else "hh"), fmt(x, "mm"))
        // This is empty in 24-hour mode, so the later isNotEmpty checks add no " · " suffix.
        val ampm = if (is24) "" else fmt(x, "a").uppercase()
        val pad = min(w, h) * 0.08f
        val gap = max(5f, min(w, h) * 0.05f)

        if (x.wide) {
            // WIDE: the two panes inline, date set after them.
            val side = min(w * 0.36f, 140f)
            val avh = h - 2 * pad; val avw = w - 2 * pad
            // Tile height is 94% of the free height unless the two tiles, the gap, a fixed 14px
            // spacer and the date column would overflow the width, in which case the width limit
            // wins.
            val dim = min(avh * 0.94f, (avw - gap - 14f - side) / 2f)
            val row = 2 * dim + gap + 14f + side
            // The start is pad plus half the unused width. In the 400x200 case row
            // is 368, so sx is 16.
            val sx = pad + (avw - row) / 2f
            val sy = (h - avh) / 2f
            for (i in 0..1) {
                val px = sx + i * (dim + gap)
                flipTile(x, RectF(px, sy, px + dim, sy + avh), digits[i])
            }
            val mx = sx + 2 * dim + gap + 14f
            val dateSp = (avh * 0.16f).coerceIn(13f, 22f)
            val optSp = (dateSp * 0.72f).coerceIn(11f, 16f)
            val block = dateSp * 0.72f + optSp * 1.5f
            // Centres the two-line date block on h/2, with by as the first line's baseline.
            val by = h / 2f - block / 2f + dateSp * 0.72f
            Draw.text(x.c, fmt(x, "EEEE"), mx, by, dateSp, x.theme.text, bold = true, maxWidth = w - pad - mx)
            Draw.text(x.c, (fmt(x, "MMM d") + if (ampm.isNotEmpty()) " · $ampm" else "").trim(),
                mx, by + optSp * 1.5f, optSp, x.theme.textSoft, bold = false, maxWidth = w - pad - mx)
        } else {
            // TALL / SQUARE: panes over the date.
            val hasDate = h >= 90f
            val dateSp = (min(w, h) * 0.09f).coerceIn(11f, 15f)
            // Below 90px of height the date is dropped and its band is zero, so the tiles get the
            // full height.
            val dateH = if (hasDate) dateSp * 1.9f else 0f
            val col = (w - 2 * pad - gap) / 2f
            // For 200x200: pad 16, gap 10, dateH 28.5, col 79, dim = min(96.3, 139.5) = 96.3 and
            // stamp = min(79, 101.2) = 79. That gives 79x96.3 tiles starting at (16, 37.6).
            val dim = min(col / 0.82f, h - 2 * pad - dateH)
            val stamp = min(col, dim * 1.05f)
            val rowW = 2 * stamp + gap
            val rx = (w - rowW) / 2f
            val ry = (h - (dim + dateH)) / 2f
            for (i in 0..1) {
                val px = rx + i * (stamp + gap)
                flipTile(x, RectF(px, ry, px + stamp, ry + dim), digits[i])
            }
            if (hasDate) {
                val s = fmt(x, "EEE, MMM d") + if (ampm.isNotEmpty()) " · $ampm" else ""
                Draw.text(x.c, s, w / 2f, ry + dim + dateH * 0.72f, dateSp, x.theme.text,
                    bold = true, align = Paint.Align.CENTER, maxWidth = w - 2 * pad)
            }
        }
    }
}
