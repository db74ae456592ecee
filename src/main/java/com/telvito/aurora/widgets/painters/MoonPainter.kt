/*
 * Works out the current lunar phase as a 0..1 fraction of the synodic cycle and paints it as a
 * moon disc with a name and an illumination line. paint derives the lit percentage and the days to
 * full from that fraction. It then picks one of three layouts: tiny draws the disc only, wide puts
 * the disc left of two text lines, and any other size centers the disc above two lines. Every
 * layout passes the same phase to disc, which builds the lit shape by combining paths.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/** Lunar phase from the synodic month, with arc-clipped terminator drawing. */
object MoonPainter : WidgetPainter {
    /**
     * Mean synodic month in days, used to turn days into a cycle fraction in phase and a fraction
     * back into days for the full-moon countdown.
     */
    private const val SYNODIC = 29.530588853

    override fun paint(x: PaintCtx) {
        val c = x.c
        val phase = phase(x.now) // 0..1, 0 = new, 0.5 = full
        // (1 - cos 2πp) / 2 maps the phase to a lit fraction: p = 0 gives 0, p = 0.25 gives 50 and
        // p = 0.5 gives 100.
        val illum = ((1 - cos(phase * 2 * PI)) / 2 * 100).toInt()
        // Kotlin's % keeps the sign, so adding 1 and taking % again wraps into 0..1. At phase
        // 0.75, -0.25 becomes 0.75, and 0.75 × 29.53 truncates to 22 days; truncation turns
        // anything under one day into 0, which reads as tonight.
        val daysToFull = (((0.5 - phase) % 1 + 1) % 1 * SYNODIC).toInt()
        val w = x.w; val h = x.h

        if (x.tiny) { disc(x, w / 2f, h * 0.44f, x.unit * 0.30f, phase); return }
        if (x.wide) {
            val r = min(h * 0.36f, w * 0.15f)
            val cx = r + min(h * 0.20f, 18f)
            disc(x, cx, h / 2f, r, phase)
            val tx = min(h * 0.20f, 18f) + r * 2 + 14f
            Draw.text(c, name(phase), tx, h * 0.46f, min(h * 0.22f, 22f), x.theme.text, bold = true,
                maxWidth = w - tx - min(h * 0.20f, 18f))
            Draw.text(c, "$illum% lit · ${if (daysToFull == 0) "full moon tonight" else "full moon in $daysToFull d"}",
                tx, h * 0.46f + min(h * 0.20f, 20f), min(h * 0.14f, 13f), x.theme.textSoft,
                maxWidth = w - tx - min(h * 0.20f, 18f))
            return
        }
        val large = x.h > 200 || x.unit > 150
        val fs = if (large) 17f else 13f
        // The radius fits the width minus both side paddings and the height minus both paddings,
        // where the height also reserves 56 or 34 px for the two text lines under the disc.
        val r = min(x.w - x.unit * 0.12f * 2, x.h - x.unit * 0.12f * 2 - (if (large) 56f else 34f)) / 2
        val block = r * 2 + (if (large) 56f else 34f)
        val y0 = (x.h - block) / 2
        disc(x, x.w / 2, y0 + r, r, phase)
        Draw.text(c, name(phase), x.w / 2, y0 + r * 2 + 18f, fs, x.theme.text, bold = true,
            align = Paint.Align.CENTER, maxWidth = x.w - x.unit * 0.12f * 2)
        Draw.text(c, "$illum% · ${if (daysToFull == 0) "full tonight" else "full in $daysToFull d"}",
            x.w / 2, y0 + r * 2 + (if (large) 36f else 31f), if (large) 12f else 10f, x.theme.textSoft, bold = false,
            align = Paint.Align.CENTER, maxWidth = x.w - x.unit * 0.12f * 2)
    }

    internal fun disc(x: PaintCtx, cx: Float, cy: Float, r: Float, p: Double) {
        val c = x.c
        // dim shadowed body
        c.drawCircle(cx, cy, r, Draw.fill(Draw.alpha(0xFF000000.toInt(), 85)))
        // the sun-side crescent, via a half-plane arc clip
        val waxing = p <= 0.5
        val k = cos(2 * PI * p).toFloat() // 1 new .. -1 full
        val lit = Path()
        // full disc first
        lit.addCircle(cx, cy, r, Path.Direction.CW)
        // clip to the lit half
        val half = Path()
        // The waxing half lights the right side of the disc and the waning half lights the left.
        val left = if (waxing) cx else cx - r
        val right = if (waxing) cx + r else cx
        half.addRect(left, cy - r, right, cy + r, Path.Direction.CW)
        half.op(lit, Path.Op.INTERSECT)
        // terminator ellipse: half-width |k|·r
        val term = Path()
        term.addOval(RectF(cx - abs(k) * r, cy - r, cx + abs(k) * r, cy + r), Path.Direction.CW)
        // Crescents (p below 0.25 or above 0.75) cut the terminator ellipse out of the lit half,
        // and gibbous phases add it. At p = 0.1, k ≈ 0.81, so the right half minus an ellipse of
        // half-width 0.81r leaves a thin crescent. At p = 0 the ellipse covers the whole half and
        // nothing is lit. At p = 0.5 the union is the full disc.
        val keepInside = (waxing && p < 0.25) || (!waxing && p > 0.75)
        val shape = Path(half)
        // Near the quarters the ellipse shrinks to a line, so the op is skipped and the plain half
        // disc is drawn.
        if (abs(k) > 0.01f) shape.op(term, if (keepInside) Path.Op.DIFFERENCE else Path.Op.UNION)
        c.drawPath(shape, Draw.fill(0xFFF4EFD8.toInt()))
        // subtle maria
        val maria = listOf(Triple(-0.25f, -0.30f, 0.12f), Triple(0.30f, 0.10f, 0.16f), Triple(-0.10f, 0.40f, 0.09f))
        for ((dx, dy, mr) in maria) {
            // Each spot is clipped to the lit shape, so it never shows on the shadowed body;
            // restore drops the clip before the next one.
            c.save(); c.clipPath(shape)
            c.drawCircle(cx + dx * r, cy + dy * r, mr * r, Draw.fill(0x22000000))
            c.restore()
        }
        // rim
        c.drawCircle(cx, cy, r, Draw.stroke(Draw.alpha(x.theme.glassTint, 102), max(0.7f, r * 0.02f)))
    }

    private fun name(p: Double) = when {
        p < 0.03 || p > 0.97 -> "New moon"
        p < 0.22 -> "Waxing crescent"
        p < 0.28 -> "First quarter"
        p < 0.47 -> "Waxing gibbous"
        p < 0.53 -> "Full moon"
        p < 0.72 -> "Waning gibbous"
        p < 0.78 -> "Last quarter"
        else -> "Waning crescent"
    }

    /** 0..1 through the cycle, anchored to a known new moon (2000-01-06). */
    fun phase(now: LocalDateTime): Double {
        val ref = LocalDateTime.of(2000, 1, 6, 18, 14)
            .toEpochSecond(ZoneOffset.UTC) / 86400.0
        val d = now.toEpochSecond(ZoneOffset.UTC) / 86400.0
        // Times before the reference give a negative remainder, which the added SYNODIC and second
        // % bring back into range.
        val p = ((d - ref) % SYNODIC + SYNODIC) % SYNODIC
        return p / SYNODIC
    }
}
