/*
 * Paints a currency-converter widget and builds its tap regions. paint reads cached rates, takes
 * the currency pair from state.extra, and uses state.tab for both the direction and the amount,
 * then converts and draws two chips, two numbers and a swap disc. paint and spots share one layout
 * function, so the swap tap square lines up with the drawn disc. With no cached rates, paint shows
 * a retry message and spots makes the whole widget a refresh target.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.graphics.ColorUtils
import androidx.glance.action.actionParametersOf
import com.telvito.aurora.widgets.data.Rates
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.CurrencyCallback
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Currency converter: a base amount, its converted value and a swap button.
 * Taps send "amount" or "swap" to [CurrencyCallback], or "refresh" while no
 * rates are cached.
 */
object CurrencyPainter : WidgetPainter, Tappable {

    /**
     * Indexed by tab shr 1 modulo the size. For tab=5, bit 0 is 1, so the pair is swapped, and 5
     * shr 1 = 2 selects 10,000.
     */
    val AMOUNTS = listOf(100.0, 1000.0, 10_000.0, 1.0, 10.0)

    /**
     * Locale.US fixes comma grouping with no decimals on any device, so 10000.0 becomes "10,000".
     */
    private fun amountText(v: Double) = String.format(Locale.US, "%,.0f", v)

    /** Rounded pill with the currency code. */
    private fun chip(
        c: android.graphics.Canvas, x: PaintCtx, code: String, left: Float, cy: Float,
        h: Float, rightAligned: Boolean = false,
    ) {
        // Text is 55% of the chip height, and the width adds 0.4h of padding on each side of the
        // measured code.
        val txt = h * 0.55f
        val w = Draw.measure(code, txt, true) + h * 0.8f
        // When rightAligned, left is treated as the chip's right edge.
        val l = if (rightAligned) left - w else left
        // A corner radius of h/2 gives semicircular ends; the accent fill has alpha 48.
        c.drawRoundRect(
            RectF(l, cy - h / 2f, l + w, cy + h / 2f), h / 2f, h / 2f,
            Draw.fill(Draw.alpha(x.theme.accent, 48)),
        )
        Draw.textMid(c, code, l + w / 2f, cy, txt, x.theme.text, true)
    }

    private class Layout(val swap: RectF, val amount: RectF, val wide: Boolean)

    /** Shared geometry for paint and spots. */
    private fun layout(w: Float, h: Float): Layout {
        /**
         * The disc diameter is 30% of the shorter side, capped at 36; a 300x120 widget gives
         * min(36, 36) = 36.
         */
        val d = minOf(w, h).let { minOf(it * 0.30f, 36f) }
        /**
         * Width/height of 1.35 or more is wide, and the disc sits centred horizontally at 42%
         * height. Otherwise it is inset from the right by 12% of the shorter side: for 150x150,
         * d=36 and the disc spans x 96 to 132, y 57 to 93.
         */
        return if (w / h >= 1.35f) {
            val cx = w / 2f
            Layout(
                RectF(cx - d / 2f, h * 0.42f - d / 2f, cx + d / 2f, h * 0.42f + d / 2f),
                RectF(0f, 0f, cx - d / 2f, h * 0.8f), wide = true,
            )
        } else {
            val cy = h / 2f
            Layout(
                RectF(w - minOf(w, h) * 0.12f - d, cy - d / 2f, w - minOf(w, h) * 0.12f, cy + d / 2f),
                RectF(0f, 0f, w, cy), wide = false,
            )
        }
    }

    /**
     * Large values lose decimals, values from 1 up keep two, and values below 1 keep four with no
     * grouping: 1234.5 gives "1,235" and 0.00912345 gives "0.0091".
     */
    private fun money(v: Double): String =
        when {
            v >= 1000 -> String.format(Locale.US, "%,.0f", v)
            v >= 1 -> String.format(Locale.US, "%,.2f", v)
            else -> String.format(Locale.US, "%.4f", v)
        }

    /** The swap mark: two arrows in an accent disc. */
    private fun swapIcon(c: android.graphics.Canvas, r: RectF, x: PaintCtx) {
        c.drawCircle(r.centerX(), r.centerY(), r.width() / 2f, Draw.fill(x.theme.accent))
        // Arrows are dark on light accents, where luminance is above 0.55, and white otherwise.
        val ink = if (ColorUtils.calculateLuminance(x.theme.accent) > 0.55) 0xFF14181F.toInt() else Color.WHITE
        // a is 26% of the diameter. The upper arrow points right with its head rising at the right
        // end, and the lower one points left with its head dropping at the left end. Stroke width
        // is at least 1.6.
        val a = r.width() * 0.26f
        val p = Draw.stroke(ink, max(1.6f, r.width() * 0.06f))
        val cx = r.centerX()
        val cy = r.centerY()
        c.drawLine(cx - a, cy - a * 0.42f, cx + a, cy - a * 0.42f, p)
        c.drawLine(cx + a, cy - a * 0.42f, cx + a * 0.45f, cy - a, p)
        c.drawLine(cx - a, cy + a * 0.42f, cx + a, cy + a * 0.42f, p)
        c.drawLine(cx - a, cy + a * 0.42f, cx - a * 0.45f, cy + a, p)
    }

    override fun paint(x: PaintCtx) {
        // With no cached rates, paint calls needs and draws nothing else.
        val rates = Rates.cached(x.context)
            ?: return needs(x, "Getting today's rates", "Tap to try again")
        val (a, b) = Rates.pair(x.state.extra)
        // Bit 0 of tab picks the direction, and the higher bits pick the amount; to is always the
        // other member of the pair.
        val from = if (x.state.tab and 1 == 1) b else a
        val to = if (from == a) b else a
        val amount = AMOUNTS[(x.state.tab shr 1) % AMOUNTS.size]
        val out = Rates.convert(rates, amount, from, to)
            ?: return needs(x, "$from or $to is not available", "Pick another in settings")
        // If the one-unit rate cannot be computed, paint returns silently without drawing the
        // layout.
        val rate1 = Rates.convert(rates, 1.0, from, to) ?: return

        val c = x.c
        val w = x.w
        val h = x.h
        val lay = layout(w, h)
        val pad = minOf(w, h) * 0.12f
        val rateLine = "1 $from = ${money(rate1)} $to"

        if (lay.wide) {
            val edge = w - pad
            // Space for the left number ends 8 px before the disc, and space for the right number
            // begins 8 px after it.
            val avail = lay.swap.left - 8f - pad
            val availRight = edge - lay.swap.right - 8f
            val inPx = minOf(h * 0.27f, avail / 2.6f)
            val codePx = minOf(h * 0.17f, 20f)
            // The group is the chip, a 0.05h gap and about 0.72 of the font size for the digits.
            // The group is centred on the disc centre, and the number baseline is its bottom.
            val group = codePx + h * 0.05f + inPx * 0.72f
            val top = lay.swap.centerY() - group / 2f
            chip(c, x, from, pad, top + codePx / 2f, codePx)
            Draw.text(
                c, amountText(amount), pad, top + codePx + h * 0.05f + inPx * 0.72f,
                inPx, x.theme.text, bold = true, maxWidth = avail,
            )
            chip(c, x, to, edge, top + codePx / 2f, codePx, rightAligned = true)
            Draw.text(
                c, money(out), edge, top + codePx + h * 0.05f + inPx * 0.72f,
                inPx, x.theme.accent, bold = true, align = Paint.Align.RIGHT, maxWidth = availRight,
            )

            // The rate line sits near the bottom and uses at most half the width; the attribution
            // appears only at 250 px or wider.
            val capY = h - pad * 0.7f
            Draw.text(c, rateLine, pad, capY, 11f, x.theme.textSoft, bold = false, maxWidth = w * 0.5f)
            if (w >= 250f)
                Draw.text(
                    c, "by ExchangeRate-API", edge, capY, 9.5f,
                    Draw.alpha(x.theme.textSoft, 153), bold = false, align = Paint.Align.RIGHT,
                )
        } else {
            // Stacked rows left of the swap disc: base amount above, result below.
            val leftW = lay.swap.left - pad - 6f
            val codePx = minOf(h * 0.14f, 18f)
            val row = codePx + 5f + minOf(h * 0.2f, leftW / 2.9f) * 0.72f
            val gap = h * 0.07f
            // Two rows and a gap are centred vertically, and the second chip starts one row plus
            // one gap below the first.
            val top = (h - (row * 2 + gap)) / 2f
            chip(c, x, from, pad, top + codePx / 2f, codePx)
            Draw.text(
                c, amountText(amount), pad, top + row,
                minOf(h * 0.2f, leftW / 2.9f), x.theme.text, bold = true, maxWidth = leftW,
            )
            chip(c, x, to, pad, top + row + gap + codePx / 2f, codePx)
            Draw.text(
                c, money(out), pad, top + row + gap + row,
                minOf(h * 0.2f, leftW / 2.9f), x.theme.accent, bold = true, maxWidth = leftW,
            )
        }
        // Drawn last, so the disc covers any text that runs into it.
        swapIcon(c, lay.swap, x)
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val lay = layout(x.w, x.h)
        fun run(arg: String) = SpotAction.Run(
            CurrencyCallback::class.java, actionParametersOf(CurrencyCallback.KEY to arg),
        )
        // With no rates, the only spot is a full-widget refresh, matching the message paint shows
        // in that state.
        if (Rates.cached(x.context) == null)
            return listOf(Spot(RectF(0f, 0f, x.w, x.h), run("refresh")))
        // For a 36 px disc, half is 22, so the swap square runs ±22 around the disc centre,
        // clamped to the widget bounds.
        val half = max(lay.swap.width(), 44f) / 2f
        return listOf(
            // Whole widget cycles the amount; a square of at least 44 around the disc swaps the pair.
            Spot(RectF(0f, 0f, x.w, x.h), run("amount")),
            Spot(
                RectF(
                    max(0f, lay.swap.centerX() - half), max(0f, lay.swap.centerY() - half),
                    min(x.w, lay.swap.centerX() + half), min(x.h, lay.swap.centerY() + half),
                ),
                run("swap"),
            ),
        )
    }
}
