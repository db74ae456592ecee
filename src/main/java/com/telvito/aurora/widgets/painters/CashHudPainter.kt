/*
 * Draws a neon panel that shows today's step count as a dollar amount, above a battery row and a
 * step-goal row made of segmented, glowing bars. paint reads steps only when Steps.canShow allows
 * it. It places the label and hero figure in the upper area and the two stat rows in the bottom
 * 36–42% of the height. It hands each bar to bar and each icon to heart or shield. spots delegates
 * to everywhere with the "health" key.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.util.Locale

import kotlin.math.min

/**
 * Your steps as money, with a battery row and a step-goal row (8,000 steps).
 *
 *   $ 4,872 ……… EARNED BY WALKING TODAY
 *   ♥ ████████░░   74%
 *   ⛨ ██████░░░░   61%
 *
 * Without step access the figure shows "$ —" and a tap prompt; low battery
 * (20% or less, not charging) turns the battery row red.
 */
object CashHudPainter : WidgetPainter, Tappable {

    /** Segmented bar: each segment fills in turn, coloured along from -> to, lit segments glowing. */
    private fun bar(c: Canvas, r: RectF, f: Float, from: Int, to: Int) {
        // Fewer, chunkier segments on narrow bars.
        val n = if (r.width() < 150f) 6 else 10
        // The gap is a fraction of bar height, wider on 6-segment bars. Each segment gets an even
        // share of the remaining width: for width 200 and height 10, gap = 3.5 and seg = (200 -
        // 31.5) / 10 = 16.85.
        val gap = r.height() * if (n == 6) 0.6f else 0.35f
        val seg = (r.width() - gap * (n - 1)) / n
        val track = 0x26FFFFFF
        for (i in 0 until n) {
            val l = r.left + i * (seg + gap)
            val sp = RectF(l, r.top, l + seg, r.bottom)
            val rad = r.height() * 0.3f
            c.drawRoundRect(sp, rad, rad, Draw.fill(track))
            // Fill for segment i. With f = 0.74 and n = 10, f*n = 7.4, so segments 0–6 are full
            // and segment 7 is 0.4 full. Segments 8–9 show only their track.
            val lit = (f * n - i).coerceIn(0f, 1f)
            if (lit <= 0f) continue
            // Colour runs from `from` at the first segment to `to` at the last. n is 6 or 10, so n
            // - 1 is never zero.
            val sc = ColorUtils.blendARGB(from, to, i / (n - 1f))
            // save/restore keeps the partial-fill clip from affecting later segments. The clip
            // reaches 2px above and below so the glow is not cut off vertically.
            c.save()
            c.clipRect(sp.left, sp.top - 2f, sp.left + sp.width() * lit, sp.bottom + 2f)
            // A separate Paint carries the shadow layer instead of the paint from Draw.fill.
            val p = Paint(Paint.ANTI_ALIAS_FLAG)
            p.color = sc
            // Each lit segment glows in its own colour.
            p.setShadowLayer(r.height() * 0.8f, 0f, 0f, Draw.alpha(sc, 0xA0))
            c.drawRoundRect(sp, rad, rad, p)
            c.restore()
        }
    }

    /**
     * The heart is two cubic curves from the bottom point to a notch 0.2s above centre, scaled by
     * s.
     */
    private fun heart(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
        val path = Path()
        val bottom = cy + s * 0.42f
        path.moveTo(cx, bottom)
        val outer = s * 0.62f
        val inner = s * 0.45f
        val top = cy - s * 0.5f
        path.cubicTo(cx - outer, cy, cx - inner, top, cx, cy - s * 0.2f)
        path.cubicTo(cx + inner, top, cx + outer, cy, cx, bottom)
        path.close()
        c.drawPath(path, Draw.fill(color))
    }

    /**
     * The shield has a top point and straight shoulders, then quadratic curves meet at a bottom
     * tip 0.48s below centre.
     */
    private fun shield(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
        val path = Path()
        path.moveTo(cx, cy - s * 0.46f)
        val side = s * 0.38f
        val shoulder = cy - s * 0.3f
        path.lineTo(cx + side, shoulder)
        val ctrl = s * 0.36f
        val ctrlY = cy + s * 0.22f
        path.quadTo(cx + ctrl, ctrlY, cx, cy + s * 0.48f)
        path.quadTo(cx - ctrl, ctrlY, cx - side, shoulder)
        path.close()
        c.drawPath(path, Draw.fill(color))
    }

    override fun paint(x: PaintCtx) {
        NeonNow.use(x.theme)
        val c = x.c
        val pad = (x.unit * 0.11f).coerceIn(10f, 18f)
        val trusted = Steps.canShow(x.context)
        // Without permission no cached steps are read. With an empty cache, steps falls back to 0.
        val snap = if (trusted) Steps.cached(x.context) else null
        val steps = if (trusted && snap != null) snap.steps else 0
        val hp = x.battery.level.coerceIn(0, 100)
        // Low means 20% or less and not charging. It switches the battery icon and bar to the red
        // colour pair.
        val low = hp <= 20 && !x.battery.charging

        // Label
        val labelSize = (x.unit * 0.065f).coerceIn(8.5f, 10.5f)
        val labelY = pad + labelSize
        caps(c, "CASH", pad, labelY, labelSize, Draw.alpha(MINT, 0xD8))

        // Hero block
        val statsH = x.h * if (x.wide) 0.36f else 0.42f
        val top = x.h - statsH
        val heroSize = min((top - pad * 2 - labelSize * 2.2f) * 0.86f, x.w * 0.20f)
        val baseline = pad + labelSize * 1.6f + heroSize * 0.86f
        if (trusted) {
            // Locale.US with %,d gives comma grouping whatever the device locale, e.g. 4872 steps
            // become "$4,872".
            val money = "$" + String.format(Locale.US, "%,d", steps)
            neon(c, money, pad - 1f, baseline, heroSize, MINT, maxWidth = x.w - pad * 2)
        } else {
            // Steps unavailable: a dash and a tap prompt.
            neon(c, "$ —", pad - 1f, baseline, heroSize, MINT)
            caps(c, "TAP TO COUNT STEPS", x.w - pad, labelY, labelSize, Draw.alpha(Color.WHITE, 0xC0),
                Paint.Align.RIGHT, x.w * 0.55f)
        }
        // Caption only on wide faces.
        if (trusted && x.wide) caps(c, "EARNED BY WALKING TODAY", x.w - pad, labelY, labelSize,
            Draw.alpha(Color.WHITE, 0x9C), Paint.Align.RIGHT, x.w * 0.5f)

        // Battery and step-goal rows
        val row = statsH / 2f
        val icon = (row * 0.62f).coerceAtMost(16f)
        val font = (row * 0.5f).coerceIn(9f, 13f)
        // Space for "100%" plus 6px is reserved at the right, so both bars end at the same x.
        // Values are given tw as their width limit.
        val tw = Draw.measure("100%", font, true) + 6f   // right-reserved value well
        // The bar fraction is clamped to 0–1 and the label is capped at 999%. With a goal of
        // 8,000, 4,000 steps give 0.5 and "50%".
        val earnings = Triple((steps / Steps.GOAL.toFloat()).coerceIn(0f, 1f), CYAN,
            (steps * 100 / Steps.GOAL).coerceAtMost(999).toString() + "%")
        listOf(
            Triple(hp / 100f, if (low) 0xFFFF4D5E.toInt() else PINK, "$hp%"),
            earnings,
        ).forEachIndexed { i, (f, col, num) ->
            val cy = x.h - pad - row * (1.5f - i) + row * 0.1f
            val drawIcon = { cx: Float ->
                if (i == 0) heart(c, cx, cy, icon, col)
                else shield(c, cx, cy, icon, col)
            }
            val iconCx = pad + icon * 0.5f
            val trackL = pad + icon + 8f
            val half = (row * 0.34f).coerceIn(5f, 10f) / 2f
            val track = RectF(trackL, cy - half, x.w - pad - tw, cy + half)
            drawIcon(iconCx)
            // The battery bar uses the pink–orange pair, or the red pair when low. The step bar
            // runs violet to cyan.
            if (i == 0) bar(c, track, f, if (low) 0xFFFF4D5E.toInt() else PINK, if (low) 0xFFFF9A6B.toInt() else ORANGE)
            else bar(c, track, f, VIOLET, CYAN)
            Draw.textMid(c, num, x.w - pad, cy, font, Color.WHITE, true, Paint.Align.RIGHT, tw)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = everywhere(x, "health")
}
