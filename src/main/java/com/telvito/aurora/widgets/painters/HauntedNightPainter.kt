/*
 * Paints a night-scene calendar widget. paint works out the moon phase and the days until full
 * from x.now, picks a layout by aspect ratio, and hands a plot rectangle to scene. scene draws
 * back to front inside one rounded clip: sky, stars, moon, ground, house, windows, tree, bats and
 * mist, then outlines the clip. moon builds its lit shape with path boolean ops. The same phase
 * value drives both the drawn moon and the text from moonName.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/** Haunted night calendar: the current moon phase over a haunted house, a bare tree and bats.
 *  Wide layouts put the date on the left and the scene on the right; otherwise the scene sits
 *  above a date line. */
object HauntedNightPainter : WidgetPainter, Tappable {
    /**
     * Mean synodic month in days; paint multiplies the fraction of a cycle left until full by it.
     */
    private const val SYNODIC = 29.530588853

    // Stars at fixed fractional sky positions.
    private val STARS = listOf(
        0.08f to 0.12f, 0.20f to 0.62f, 0.55f to 0.10f, 0.66f to 0.30f,
        0.86f to 0.14f, 0.92f to 0.42f, 0.40f to 0.36f, 0.74f to 0.06f,
        0.12f to 0.40f,
    )

    /**
     * New moon wraps both ends of the 0–1 range, below 0.03 or above 0.97. The quarters and the
     * full moon each get a 0.06-wide band centred on 0.25, 0.5 and 0.75.
     */
    private fun moonName(phase: Double): String = when {
        phase < 0.03 || phase > 0.97 -> "New moon"
        phase < 0.22 -> "Waxing crescent"
        phase < 0.28 -> "First quarter"
        phase < 0.47 -> "Waxing gibbous"
        phase < 0.53 -> "Full moon"
        phase < 0.72 -> "Waning gibbous"
        phase < 0.78 -> "Last quarter"
        else -> "Waning crescent"
    }

    /** The moon at phase 0–1: glowing disc, lit side from sun angle, cratered seas. */
    private fun moon(c: Canvas, cx: Float, cy: Float, R: Float, phase: Double) {
        halo(c, cx, cy, R * 2.6f, Draw.alpha(0xFFFFE9B8.toInt(), 80))
        c.drawCircle(cx, cy, R, Draw.fill(0x40FFFFFF))                 // faint unlit disc
        // The terminator oval's half-width as a fraction of R is |w|: 1 at new, 0 at the quarters,
        // 1 again at full. The sign is not used; phase alone picks the path op below.
        val w = cos(2 * Math.PI * phase).toFloat()   // -1..1 sun angle
        val wax = phase <= 0.5
        // Lit hemisphere + terminator ellipse → the classic lit crescent/gibbous shape.
        val disc = Path().apply { addCircle(cx, cy, R, Path.Direction.CW) }
        val litHalf = Path().apply {
            // Waxing moons are lit on the right half and waning ones on the left. The rectangle is
            // intersected with the disc to give a half-disc.
            if (wax) addRect(cx, cy - R, cx + R, cy + R, Path.Direction.CW)
            else addRect(cx - R, cy - R, cx, cy + R, Path.Direction.CW)
        }.also { it.op(disc, Path.Op.INTERSECT) }
        val term = Path().apply {
            addOval(RectF(cx - abs(w) * R, cy - R, cx + abs(w) * R, cy + R), Path.Direction.CW)
        }
        // Waxing: lit to the right; crescent when the terminator bulges right (w>0), gibbous otherwise.
        val crescent = (wax && phase < 0.25) || (!wax && phase > 0.75)
        val lit = Path(litHalf)
        // Crescents subtract the terminator oval from the half-disc, and gibbous phases add it. At
        // phase 0.1, |w|≈0.81, so only a 0.19R sliver stays lit on the right. At 0.4 the lit area
        // reaches 0.81R left of centre. Near the quarters the oval is nearly flat, so the op is
        // skipped and the plain half-disc is drawn.
        if (abs(w) > 0.01f) lit.op(term, if (crescent) Path.Op.DIFFERENCE else Path.Op.UNION)
        c.drawPath(lit, vgrad(cy - R, cy + R, 0xFFFFF8E2.toInt(), 0xFFF3DFA8.toInt()))
        // Craters: a few soft seas, clipped to the lit face.
        c.save(); c.clipPath(lit)
        // Each triple is (dx, dy, radius) in units of R. The clip from lit keeps the craters off
        // the dark part, and the restore below must pair with that save.
        for ((dx, dy, s) in listOf(Triple(-0.25f, -0.30f, 0.14f), Triple(0.30f, 0.10f, 0.17f), Triple(-0.10f, 0.40f, 0.10f))) {
            c.drawCircle(cx + dx * R, cy + dy * R, s * R, Draw.fill(0x1A8A6A2A))
        }
        c.restore()
    }

    /** The full scene clipped to a rounded plot `p`: sky, moon, haunted house, bare tree, bats. */
    private fun scene(x: PaintCtx, p: RectF, phase: Double) {
        val c = x.c
        // One colour value is shared by ground, house, tree and the larger bats, so the
        // silhouettes merge.
        val ink = -15_594_718
        val clipR = min(p.width(), p.height()) * 0.18f
        val clip = Path().apply { addRoundRect(p, clipR, clipR, Path.Direction.CW) }
        // The save is paired with the restore near the end of scene, which drops this clip before
        // the outline is stroked.
        c.save(); c.clipPath(clip)

        // Sky.
        c.drawRect(p, vgrad(p.top, p.bottom, 0xFF2C1C5C.toInt(), 0xFF5A2E6E.toInt()))
        // Centred on the bottom edge, so the clip shows only the upper half of this glow.
        halo(c, p.left + p.width() * 0.5f, p.bottom, p.width() * 0.7f, Draw.alpha(0xFFFF8A1F.toInt(), 80))
        // Caps the scale at 1.35× the plot height so stars, moon and bats don't outgrow a wide,
        // short plot. For example, a 300×100 plot gives u=135.
        val u = min(p.width(), p.height() * 1.35f)
        for ((sx, sy) in STARS) {
            c.drawCircle(p.left + p.width() * sx, p.top + p.height() * sy,
                max(0.6f, u * 0.008f), Draw.fill(0xCCFFFFFF.toInt()))
        }
        moon(c, p.left + p.width() * 0.30f, p.top + p.height() * 0.32f, u * 0.13f, phase)

        // Ground.
        val groundY = p.bottom - p.height() * 0.20f
        // The quad's control point sits above both ends, raising a hill under the house. The path
        // overshoots the left, right and bottom edges by 2px, so the rounded clip shapes its
        // outline.
        val ground = Path().apply {
            moveTo(p.left - 2f, groundY + p.height() * 0.04f)
            quadTo(p.left + p.width() * 0.55f, p.bottom - p.height() * 0.46f,
                p.right + 2f, groundY - p.height() * 0.02f)
            lineTo(p.right + 2f, p.bottom + 2f); lineTo(p.left - 2f, p.bottom + 2f); close()
        }
        c.drawPath(ground, Draw.fill(ink))

        // Haunted house: main body under a peaked roof, a spired tower on the left, a chimney.
        val uProp = p.height() * 0.50f
        val ix = p.left + p.width() * 0.66f
        val iy = p.bottom - p.height() * 0.30f
        // poly offsets are in uProp units from (ix, iy), with negative y above iy, matching the
        // window maths below. There are three subpaths: the body under a roof peaking at -0.82,
        // the tower with a spire to -1.06, and the chimney.
        val house = Path().apply {
            addPath(poly(ix, iy, uProp, listOf(-0.30f to 0.05f, -0.30f to -0.45f, -0.38f to -0.45f,
                0.0f to -0.82f, 0.38f to -0.45f, 0.30f to -0.45f, 0.30f to 0.05f)))
            addPath(poly(ix, iy, uProp, listOf(-0.44f to 0.05f, -0.44f to -0.72f,
                -0.48f to -0.72f, -0.33f to -1.06f, -0.18f to -0.72f, -0.22f to -0.72f,
                -0.22f to 0.05f)))
            addPath(poly(ix, iy, uProp, listOf(0.13f to -0.55f, 0.13f to -0.76f, 0.23f to -0.76f,
                0.23f to -0.50f)))
        }
        c.drawPath(house, Draw.fill(ink))

        // Lit windows, each with a warm glow.
        val warm = Draw.fill(0xFFFFD45A.toInt())
        // Each list holds the left, top, right and bottom offsets in uProp units. The halo is
        // drawn first so the window rectangle sits on top of its glow.
        for (r in listOf(listOf(-0.36f, -0.60f, -0.30f, -0.50f),
                         listOf(-0.19f, -0.32f, -0.09f, -0.20f),
                         listOf(0.09f, -0.32f, 0.19f, -0.20f))) {
            val left = ix + r[0] * uProp;  val top = iy + r[1] * uProp
            val right = ix + r[2] * uProp; val bottom = iy + r[3] * uProp
            val rr = RectF(left, top, right, bottom)
            halo(c, rr.centerX(), rr.centerY(), uProp * 0.14f, Draw.alpha(0xFFFFD45A.toInt(), 112))
            c.drawRect(rr, warm)
        }
        // Round attic window and a glowing door.
        val candleX = ix
        // The attic window sits between the eaves at -0.45 and the roof peak at -0.82.
        val topY = iy - 0.58f * uProp
        c.drawCircle(candleX, topY, uProp * 0.05f, warm)
        // The door runs from 0.15 above iy down to 0.05 below it, the base of the house outline.
        c.drawRect(RectF(candleX - uProp * 0.05f, iy - 0.15f * uProp, candleX + uProp * 0.05f,
            iy + uProp * 0.05f), Draw.fill(Draw.alpha(0xFFFF8A1F.toInt(), 192)))

        // Bare tree on the left: trunk and three branches.
        val sx0 = p.left + p.width() * 0.17f; val sy0 = groundY + p.height() * 0.02f
        val trunkW = uProp * 0.04f
        // The trunk leans right by its own width. Stroke widths are floored at 1 and 0.8 so lines
        // stay visible on small widgets.
        c.drawLine(sx0, sy0, sx0 + trunkW, sy0 - 0.55f * uProp, Draw.stroke(ink, max(1f, trunkW)))
        val pb = Draw.stroke(ink, max(0.8f, uProp * 0.022f))
        c.drawLine(sx0 + uProp * 0.02f, sy0 - uProp * 0.30f, sx0 - uProp * 0.18f, sy0 - uProp * 0.50f, pb)
        c.drawLine(sx0 + uProp * 0.03f, sy0 - uProp * 0.42f, sx0 + uProp * 0.22f, sy0 - uProp * 0.62f, pb)
        c.drawLine(sx0 - uProp * 0.10f, sy0 - uProp * 0.42f, sx0 - uProp * 0.12f, sy0 - 0.58f * uProp, pb)

        // Bats.
        bat(c, p.left + p.width() * 0.52f, p.top + p.height() * 0.22f, u * 0.14f, ink)
        bat(c, p.left + p.width() * 0.68f, p.top + p.height() * 0.34f, u * 0.10f, ink)
        bat(c, p.left + p.width() * 0.40f, p.top + p.height() * 0.42f, u * 0.07f, Draw.alpha(ink, 204))

        // Ground mist.
        c.drawRect(p.left, p.bottom - p.height() * 0.16f, p.right, p.bottom,
            vgrad(p.bottom - p.height() * 0.16f, p.bottom, 0x00FFFFFF, 0x40E9D8FF))

        // Restoring first lets the outline stroke draw at full width instead of being half cut off
        // by the clip.
        c.restore()
        c.drawPath(clip, Draw.stroke(Draw.alpha(-1, 64), 0.8f))
    }

    override fun paint(x: PaintCtx) {
        val phase = MoonPainter.phase(x.now)
        // Kotlin's % keeps the dividend's sign, so the +1 and the second % fold the result into
        // 0–1. At phase 0.8: -0.3, then 0.7, then 20.67 days, shown as 20.
        val frac = (((0.5 - phase) % 1.0) + 1.0) % 1.0                 // until full
        // toInt truncates, so "tonight" shows whenever less than one whole day remains.
        val daysToFull = (frac * SYNODIC).toInt()
        val fullLine = if (daysToFull == 0) "Full moon tonight" else "Full moon in $daysToFull d"
        val pad = min(x.w, x.h) * 0.08f

        // Aspect 1.5 or more counts as wide: the scene takes the right 54% of the width and the
        // text gets what lies left of it.
        if (x.w >= x.h * 1.5f) {
            val plot = RectF(x.w * 0.46f, pad, x.w - pad, x.h - pad)
            scene(x, plot, phase)

            val textW = plot.left - pad * 2f
            // Text size is clamped to 16–32, and the three lines are placed as a block around the
            // vertical middle.
            val u = (x.h * 0.20f).coerceIn(16f, 32f)
            val top = x.h / 2f - u * 0.9f
            val day = x.now.format(DateTimeFormatter.ofPattern("EEEE", Locale.getDefault()))
            Draw.text(x.c, day, pad, top + u * 0.72f, u, x.theme.text, bold = true, maxWidth = textW)
            val date = x.now.format(DateTimeFormatter.ofPattern("d MMMM", Locale.getDefault()))
            Draw.text(x.c, date, pad, top + u * 0.72f + u * 0.75f, u * 0.55f, x.theme.text, bold = false, maxWidth = textW)
            Draw.text(x.c, "${moonName(phase)} · $fullLine", pad, top + u * 0.72f + u * 0.75f + 18f,
                11f, x.theme.textSoft, bold = false, maxWidth = textW)
        } else {
            // Square-ish: scene on top, date line below.
            val band = if (x.h >= 110f) 34f else 0f
            scene(x, RectF(pad, pad, x.w - pad, x.h - pad - band), phase)
            if (band > 0) {
                val date = x.now.format(DateTimeFormatter.ofPattern("EEE, d MMM", Locale.getDefault()))
                Draw.text(x.c, date, x.w / 2f, x.h - pad - 15f, 13.5f, x.theme.text, bold = true,
                    align = Paint.Align.CENTER, maxWidth = x.w - 2 * pad)
                Draw.text(x.c, fullLine, x.w / 2f, x.h - pad - 1f, 10.5f, x.theme.textSoft, bold = false,
                    align = Paint.Align.CENTER, maxWidth = x.w - 2 * pad)
            }
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "calendar")
}
