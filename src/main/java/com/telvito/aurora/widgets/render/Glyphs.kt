package com.telvito.aurora.widgets.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import androidx.core.graphics.ColorUtils
import kotlin.math.cos
import kotlin.math.sin

/**
 * Vector glyphs drawn straight onto a Canvas. Each glyph is scaled by s (size)
 * and placed around (cx,cy).
 */
object Glyphs {
    const val WEIGHT = 0.10f          // default stroke weight (× s)
    // Google G palette
    const val BLUE   = 0xFF4285F4.toInt()   // Google blue
    const val RED    = 0xFFEA4335.toInt()   // Google red
    const val YELLOW = 0xFFFBBC05.toInt()   // Google yellow
    const val GREEN  = 0xFF34A853.toInt()   // Google green

    /**
     * Stroke width is s * WEIGHT * mul. With s = 48 it is 4.8 px, and 5.76 px with mul = 1.2. A
     * new Paint is made on every call.
     */
    private fun line(c: Int, s: Float, mul: Float = 1f) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE; strokeWidth = s * WEIGHT * mul; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND; color = c
    }

    private fun fill(c: Int): Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = c }

    // ---- private helpers for the Google G and Google Lens glyphs ----

    /** A thick stroke arc used by the Google G (one brand-colored segment). */
    private fun googleGArc(c: Canvas, oval: RectF, sw: Float, start: Float, sweep: Float, col: Int) {
        // Cap is left at the default BUTT, so neighboring arcs meet on flat, flush ends.
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = sw; color = col
        }
        c.drawArc(oval, start, sweep, false, p)
    }

    /** Stroke Paint for one Google-lens leg. [mono] null → brand [brandColor]; non-null → flat mono. */
    private fun googleLensStroke(sw: Float, mono: Int?, brandColor: Int): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = sw; strokeCap = Paint.Cap.ROUND
            color = mono ?: brandColor
        }

    /** Polar geometry. +x right, +y down, 0°=right, 90°=down. */
    fun angle(cx: Float, cy: Float, r: Float, deg: Float): Pair<Float, Float> {
        val rad = Math.toRadians(deg.toDouble())
        // Because +y points down, growing angles turn clockwise on screen. angle(0, 0, 10, 90)
        // returns (0, 10), directly below the center.
        return (cx + r * cos(rad)).toFloat() to (cy + r * sin(rad)).toFloat()
    }

    fun battery(c: Canvas, cx: Float, cy: Float, s: Float, col: Int, charging: Boolean) {
        c.drawRoundRect(RectF(cx - s * .16f, cy - s * .28f, cx + s * .16f, cy + s * .32f), s * .06f, s * .06f, line(col, s))
        c.drawRoundRect(RectF(cx - s * .07f, cy - s * .36f, cx + s * .07f, cy - s * .28f), s * .03f, s * .03f, fill(col))   // cap
        // The bolt is shifted 0.03s down so it centers in the body, which spans cy-0.28s to
        // cy+0.32s.
        if (charging) charge(c, cx, cy + s * .03f, s * .42f, col)
    }

    /** The 3-chevron charge glyph. With [phase] null, draws a static stack with
        every chevron at full alpha. With a [phase] in [0..1] it draws the charging
        animation instead: a bright chevron sweeps up the stack and fades into the
        faint state, cycling three chevrons, so the column reads as energy filling upward. */
    fun charge(c: Canvas, cx: Float, cy: Float, s: Float, col: Int, phase: Float? = null) {
        val cw = s * .30f          // half-width of a chevron
        val gap = s * .13f         // vertical depth of one chevron (short stems)
        val step = s * .27f        // spacing between chevrons (closer together)
        val swBase = s * .11f      // stroke weight
        for (i in 0 until 3) {
            // i = 0 is the lowest chevron and each step moves one spacing up. The stack is
            // centered on cy. With s = 100 (step 27, gap 13), i = 0 has arms at cy+33.5 and apex
            // at cy+20.5, and i = 2 has arms at cy-20.5 and apex at cy-33.5.
            val yBase = cy + step - i * step + gap / 2f   // ends of the chevron's arms
            // Bright when this chevron is in the sweep's current band, fading behind it.
            val a: Float = if (phase == null) {
                1f
            } else {
                // Kotlin's % keeps the sign of the left operand, so (phase * 3 - i) % 3 can be
                // negative. Adding 3 and taking % 3 again folds it into [0, 3). For phase = 0 and
                // i = 1: (0 - 1) % 3 = -1, then (-1 + 3) % 3 = 2, so that chevron is faint.
                val ph = ((phase * 3f - i) % 3f + 3f) % 3f
                // Only the chevron with ph in [0, 1) is lit. Its alpha falls from 1.0 to just
                // above 0.45 as ph nears 1, then drops to the flat 0.38. For phase = 0.5 and i =
                // 1, ph = 0.5 and a = 1 - 0.275 = 0.725.
                if (ph < 1f) 1f - ph * 0.55f else 0.38f
            }
            c.drawPath(Path().apply {
                moveTo(cx - cw, yBase); lineTo(cx, yBase - gap); lineTo(cx + cw, yBase)   // vertex pointing up
            }, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE; strokeWidth = swBase; strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
                // a scales the color's own alpha, so a translucent col stays proportionally
                // translucent. toInt() truncates, so 255 * 0.38 gives 96.
                color = ColorUtils.setAlphaComponent(col, (Color.alpha(col) * a).toInt())
            })
        }
    }

    fun bluetooth(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val p = Path().apply {
            moveTo(cx - s * .16f, cy - s * .14f); lineTo(cx + s * .14f, cy + s * .14f); lineTo(cx, cy + s * .30f)
            lineTo(cx, cy - s * .30f); lineTo(cx + s * .14f, cy - s * .14f); lineTo(cx - s * .16f, cy + s * .14f)
        }
        c.drawPath(p, line(col, s))
    }

    fun buds(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        for (dx in listOf(-.15f, .15f)) {
            c.drawCircle(cx + s * dx, cy - s * .06f, s * .12f, fill(col))
            // The stem shares the bud's center x, so each bud is mirrored across cx by dx.
            c.drawRoundRect(RectF(cx + s * dx - s * .04f, cy - s * .04f, cx + s * dx + s * .04f, cy + s * .28f), s * .04f, s * .04f, fill(col))
        }
    }

    fun calendar(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val w = s * .32f
        c.drawRoundRect(RectF(cx - w, cy - w * .8f, cx + w, cy + w), w * .3f, w * .3f, line(col, s))
        c.drawLine(cx - w, cy - w * .2f, cx + w, cy - w * .2f, line(col, s))
        c.drawLine(cx - w * .45f, cy - w * 1.1f, cx - w * .45f, cy - w * .6f, line(col, s))
        c.drawLine(cx + w * .45f, cy - w * 1.1f, cx + w * .45f, cy - w * .6f, line(col, s))
        // The dot radius is 0.9 times the stroke width, so it reads as heavier than the outline.
        c.drawCircle(cx + w * .35f, cy + w * .45f, s * WEIGHT * .9f, fill(col))   // date dot
    }

    fun chevronRight(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val p = Path().apply { moveTo(cx - s * .12f, cy - s * .26f); lineTo(cx + s * .14f, cy); lineTo(cx - s * .12f, cy + s * .26f) }
        c.drawPath(p, line(col, s, 1.2f))
    }

    fun dnd(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val r = s * .30f
        c.drawCircle(cx, cy, r, line(col, s)); c.drawLine(cx - r * .7f, cy - r * .7f, cx + r * .7f, cy + r * .7f, line(col, s))
    }

    /** Solid round notification dot — the universal "something is here" marker. */
    fun dot(c: Canvas, cx: Float, cy: Float, r: Float, col: Int) {
        c.drawCircle(cx, cy, r, fill(col))
    }

    fun googleG(c: Canvas, cx: Float, cy: Float, s: Float) {
        // The colorful "G": four brand arcs — blue (right, below the bar),
        // green (bottom), yellow (left), red (top-left, across the top)
        // with a blue crossbar running from the center out past the right edge.
        val r = s * .36f
        val sw = s * .15f
        val oval = RectF(cx - r, cy - r, cx + r, cy + r)
        // drawArc angles are degrees clockwise from 3 o'clock. Each segment starts 2° before the
        // previous one ends (52/50, 142/140, 216/214), so no seam shows. The later arc paints over
        // the overlap. 320°–360° stays open as the G's mouth.
        googleGArc(c, oval, sw, 0f, 52f, BLUE)     // blue — right, down from the bar
        googleGArc(c, oval, sw, 50f, 92f, GREEN)   // green — across the bottom
        googleGArc(c, oval, sw, 140f, 76f, YELLOW) // yellow — bottom-left to left
        googleGArc(c, oval, sw, 214f, 106f, RED)   // red — top-left, across the top
        val crossH = sw
        // The bar is exactly one stroke tall and runs to r + sw/2, the ring's outer edge. With s =
        // 100 (r = 36, sw = 15) it spans cx-0.75 to cx+43.5, at cy ± 7.5.
        c.drawRect(cx - sw * .05f, cy - crossH / 2f, cx + r + sw / 2f, cy + crossH / 2f, fill(BLUE))
    }

    /** The Google-Lens mark: three brand-colored rounded L-legs (TL blue, TR red,
     *  BL green), a yellow dot at BR, plus a center blue dot. A non-null [mono]
     *  draws every part in that one color. */
    fun googleLens(c: Canvas, cx: Float, cy: Float, s: Float, mono: Int? = null) {
        val r = s * .36f              // overall lens radius
        val leg = r * .62f            // each leg's length along its axis
        val wsw = s * .11f            // stroke weight
        val l = cx - r; val t = cy - r; val ri = cx + r; val b = cy + r
        // The gap keeps the three legs from touching at the axes. With s = 100, r = 36, leg ≈ 22.3
        // and gap ≈ 4.3.
        val gap = r * .12f            // small center gap between the legs

        val p = Path().apply {
            moveTo(l, cy - gap); lineTo(l, t + leg)
            // The quad's control point is the box corner, so the leg bends through a rounded
            // corner and reaches the straight runs leg away from it.
            quadTo(l, t, l + leg, t); lineTo(cx - gap, t)   // TL leg →
        }
        c.drawPath(p, googleLensStroke(wsw, mono, BLUE))
        val p1 = Path().apply {
            moveTo(cx + gap, t); lineTo(ri - leg, t)
            quadTo(ri, t, ri, t + leg); lineTo(ri, cy - gap)   // TR leg ↓
        }
        c.drawPath(p1, googleLensStroke(wsw, mono, RED))
        val p2 = Path().apply {
            moveTo(l, cy + gap); lineTo(l, b - leg)
            quadTo(l, b, l + leg, b); lineTo(cx - gap, b)   // BL leg →
        }
        c.drawPath(p2, googleLensStroke(wsw, mono, GREEN))
        // With mono set, every part, the dots included, takes that one color.
        c.drawCircle(ri - leg * .45f, b - leg * .45f, wsw * 1.15f, fill(mono ?: YELLOW))      // BR dot
        c.drawCircle(cx, cy, r * .36f, fill(mono ?: BLUE))                 // center blue dot
    }

    fun headphones(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        // Start 180° with sweep 180° is the top half of the oval: the headband.
        c.drawArc(RectF(cx - s * .28f, cy - s * .30f, cx + s * .28f, cy + s * .26f), 180f, 180f, false, line(col, s))
        c.drawRoundRect(RectF(cx - s * .33f, cy, cx - s * .17f, cy + s * .26f), s * .05f, s * .05f, fill(col))
        c.drawRoundRect(RectF(cx + s * .17f, cy, cx + s * .33f, cy + s * .26f), s * .05f, s * .05f, fill(col))
    }

    fun heart(c: Canvas, cx: Float, cy: Float, s: Float, col: Int, filled: Boolean = false) {
        val p = Path().apply {
            moveTo(cx, cy + s * .24f)
            cubicTo(cx - s * .36f, cy - s * .02f, cx - s * .22f, cy - s * .30f, cx, cy - s * .12f)
            cubicTo(cx + s * .22f, cy - s * .30f, cx + s * .36f, cy - s * .02f, cx, cy + s * .24f)
            close()
        }
        // Draw nothing when the size is zero or negative.
        if (s * 0.13f > 0f) c.drawPath(p, if (filled) fill(col) else line(col, s))
    }

    fun lens(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        // Lens: a rounded square viewfinder with a ring at its center and a small
        // dot near the top-right corner.
        val r = s * .32f
        c.drawRoundRect(RectF(cx - r, cy - r, cx + r, cy + r), r * .42f, r * .42f, line(col, s))
        c.drawCircle(cx, cy, r * .42f, line(col, s))                       // focus ring
        c.drawCircle(cx + r * .62f, cy - r * .62f, s * WEIGHT * .7f, fill(col))   // corner dot
    }

    fun lock(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawRoundRect(RectF(cx - s * .22f, cy - s * .04f, cx + s * .22f, cy + s * .30f), s * .06f, s * .06f, line(col, s))
        // The arc runs from 9 o'clock over the top to 40° short of 3 o'clock, leaving the
        // shackle's right end unjoined.
        c.drawArc(RectF(cx - s * .14f, cy - s * .32f, cx + s * .14f, cy + s * .08f), 180f, 140f, false, line(col, s))
    }

    fun magnifier(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val r = s * .24f
        c.drawCircle(cx - s * .06f, cy - s * .06f, r, line(col, s))
        // The handle starts at 0.72r on both axes, about 1.02r from the center, which is on the
        // ring itself. It ends at 1.6r.
        c.drawLine(cx - s * .06f + r * .72f, cy - s * .06f + r * .72f, cx - s * .06f + r * 1.6f, cy - s * .06f + r * 1.6f, line(col, s, 1.15f))
    }

    fun mic(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawRoundRect(RectF(cx - s * .15f, cy - s * .42f, cx + s * .15f, cy + s * .10f), s * .15f, s * .15f, fill(col))
        // 15° to 165° is the lower half-ring under the capsule.
        c.drawArc(RectF(cx - s * .30f, cy - s * .30f, cx + s * .30f, cy + s * .30f), 15f, 150f, false, line(col, s))
    }

    fun note(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawCircle(cx - s * .10f, cy + s * .18f, s * .11f, fill(col))
        c.drawLine(cx, cy + s * .18f, cx, cy - s * .26f, line(col, s))
        c.drawLine(cx, cy - s * .26f, cx + s * .18f, cy - s * .18f, line(col, s))
    }

    fun pause(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        // The corner radius is half the bar width (0.09s), so each bar has fully round ends.
        c.drawRoundRect(RectF(cx - s * .15f, cy - s * .22f, cx - s * .15f + s * .09f, cy + s * .22f), s * .09f / 2, s * .09f / 2, fill(col))
        c.drawRoundRect(RectF(cx + s * .15f - s * .09f, cy - s * .22f, cx + s * .15f, cy + s * .22f), s * .09f / 2, s * .09f / 2, fill(col))
    }

    fun phone(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawRoundRect(RectF(cx - s * .17f, cy - s * .30f, cx + s * .17f, cy + s * .30f), s * .07f, s * .07f, fill(col))
    }


    /** Google-Maps-style location pin: a rounded teardrop (round head tapering to a
     *  point) with a hollow center. Filled teardrop minus a smaller concentric
     *  circle via a path difference. */
    fun pin(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val r = s * .24f          // head radius
        val headCy = cy - s * .12f
        val p = Path().apply {
            addCircle(cx, headCy, r, Path.Direction.CW)               // round head
            moveTo(cx + r * .86f, headCy + r * .5f)                   // tapered shoulders → point at base
            lineTo(cx, cy + s * .38f)
            lineTo(cx - r * .86f, headCy + r * .5f)
            close()
            // Punch the center hole (subtract a smaller concentric circle).
            val hole = Path().apply { addCircle(cx, headCy, r * .40f, Path.Direction.CW) }
            // Inside apply this is this.op. It replaces the pin path with the pin minus the hole,
            // so the hole shows whatever is behind the glyph.
            op(hole, Path.Op.DIFFERENCE)
        }
        c.drawPath(p, fill(col))
    }

    fun plane(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        // The standard filled airplane glyph (✈) as a top-down silhouette: fuselage,
        // swept wings and a tail plane, all on one continuous outline so
        // every corner then gets identical rounding (clean + even).
        val p = Path().apply {
            // The outline is mirror-symmetric about cx. The right side is listed from the nose to
            // the tail center and the left side back up.
            moveTo(cx, cy - s * .36f)                                   // nose
            lineTo(cx + s * .05f, cy - s * .08f)                        // right wing root (leading flank)
            lineTo(cx + s * .36f, cy + s * .08f)                        // right wingtip
            lineTo(cx + s * .36f, cy + s * .14f)                        // right wing trailing flank
            lineTo(cx + s * .05f, cy + s * .06f)                        // right rear-fuselage
            lineTo(cx + s * .04f, cy + s * .24f)                        // right horizontal-tail leading
            lineTo(cx + s * .13f, cy + s * .32f)                        // right horizontal-tail tip
            lineTo(cx + s * .13f, cy + s * .36f)                        // right horizontal-tail trailing
            lineTo(cx, cy + s * .31f)                                   // tail center (forward of TE)
            lineTo(cx - s * .13f, cy + s * .36f)
            lineTo(cx - s * .13f, cy + s * .32f)
            lineTo(cx - s * .04f, cy + s * .24f)
            lineTo(cx - s * .05f, cy + s * .06f)
            lineTo(cx - s * .36f, cy + s * .14f)
            lineTo(cx - s * .36f, cy + s * .08f)
            lineTo(cx - s * .05f, cy - s * .08f)
            close()
        }
        // One corner radius on every corner (wing tips, tail, root) via CornerPathEffect.
        c.drawPath(p, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL; color = col
            // The corner radius grows with s, so the rounding keeps the same proportion at every
            // size.
            pathEffect = CornerPathEffect(s * .04f)
        })
    }

    /** Media "play" — a filled right-pointing triangle with rounded corners. */
    fun play(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val p = Path().apply {
            moveTo(cx - s * .16f, cy - s * .24f); lineTo(cx + s * .24f, cy); lineTo(cx - s * .16f, cy + s * .24f); close()
        }
        c.drawPath(p, Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = col; pathEffect = CornerPathEffect(s * .05f) })
    }

    /** Media skip — a filled triangle pointing (forward) or (back), with a bar at its tip. */
    fun skip(c: Canvas, cx: Float, cy: Float, s: Float, col: Int, forward: Boolean) {
        val dir = if (forward) 1f else -1f
        // Offsets are mirrored across cx, so one set of numbers draws both forward and back.
        fun x(o: Float) = cx + dir * s * o
        val p = Path().apply {
            moveTo(x(-.16f), cy - s * .18f); lineTo(x(.10f), cy); lineTo(x(-.16f), cy + s * .18f); close()
        }
        c.drawPath(p, fill(col))
        c.drawLine(x(.15f), cy - s * .18f, x(.15f), cy + s * .18f, line(col, s, 0.9f))
    }

    /** Sparkle: four points joined by curves bowed in toward the center, filled. */
    fun spark(c: Canvas, cx: Float, cy: Float, r: Float, col: Int) {
        val p = Path().apply {
            moveTo(cx, cy - r)
            // Each control point sits at the center, so every edge bows inward and the four tips
            // stay sharp.
            quadTo(cx, cy, cx + r, cy)
            quadTo(cx, cy, cx, cy + r)
            quadTo(cx, cy, cx - r, cy)
            quadTo(cx, cy, cx, cy - r)
            close()
        }
        c.drawPath(p, fill(col))
    }

    /** Magnifier with a sparkle at its top-right. */
    fun sparkSearch(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val r = s * .22f
        val mx = cx - s * .08f; val my = cy + s * .02f
        c.drawCircle(mx, my, r, line(col, s))
        // The same handle proportions as magnifier, ending slightly shorter at 1.55r.
        c.drawLine(mx + r * .72f, my + r * .72f, mx + r * 1.55f, my + r * 1.55f, line(col, s, 1.15f))
        spark(c, cx + s * .27f, cy - s * .27f, s * .2f, col)
    }

    fun speaker(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawPath(Path().apply {
            // Flared cone (wide at the right, narrow at the left); the sound waves
            // carry the rest.
            moveTo(cx - s * .32f, cy - s * .10f); lineTo(cx - s * .18f, cy - s * .10f); lineTo(cx, cy - s * .26f)
            lineTo(cx, cy + s * .26f); lineTo(cx - s * .18f, cy + s * .10f); lineTo(cx - s * .32f, cy + s * .10f); close()
        }, Paint(Paint.ANTI_ALIAS_FLAG).apply {  // filled + rounded = soft corners
            style = Paint.Style.FILL; color = col; pathEffect = CornerPathEffect(s * .03f)
        })
        // Both waves span -55° to +55°, centered on 3 o'clock and facing right.
        c.drawArc(RectF(cx - s * .08f, cy - s * .16f, cx + s * .20f, cy + s * .16f), -55f, 110f, false, line(col, s))
        c.drawArc(RectF(cx - s * .12f, cy - s * .30f, cx + s * .36f, cy + s * .30f), -55f, 110f, false, line(col, s))
    }

    /** Flashlight, upright: a wide head at the top narrowing into a straight
        barrel, drawn as one stroked outline. */
    fun torch(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawPath(Path().apply {
            moveTo(cx - s * .18f, cy - s * .30f); lineTo(cx + s * .18f, cy - s * .30f)   // head width
            lineTo(cx + s * .10f, cy - s * .08f)                                          // neck in
            lineTo(cx + s * .10f, cy + s * .30f); lineTo(cx - s * .10f, cy + s * .30f)   // barrel
            lineTo(cx - s * .10f, cy - s * .08f); close()
        }, line(col, s))
    }

    /** Walking person: a filled head, the torso running into the back leg as one
     *  continuous stroke so the hip joint meets exactly, a bent front leg, and two
     *  arms swung to either side. */
    fun walk(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        // Head filled; the limbs stay stroked.
        c.drawCircle(cx + s * .04f, cy - s * .28f, s * .07f, fill(col))
        c.drawPath(Path().apply {
            moveTo(cx + s * .02f, cy - s * .15f); lineTo(cx - s * .04f, cy + s * .06f); lineTo(cx - s * .16f, cy + s * .30f)   // torso→back leg
            // The front leg starts at the torso's lower point (cx-0.04s, cy+0.06s), so it shares
            // the hip.
            moveTo(cx - s * .04f, cy + s * .06f); lineTo(cx + s * .10f, cy + s * .16f); lineTo(cx + s * .12f, cy + s * .30f)   // front leg
            // moveTo starts a fresh subpath, so the arms and front leg are not joined to the torso
            // by connecting lines.
            moveTo(cx + s * .01f, cy - s * .10f); lineTo(cx - s * .16f, cy - s * .02f)   // arm swung left
            moveTo(cx + s * .02f, cy - s * .10f); lineTo(cx + s * .16f, cy)   // arm swung right
        }, line(col, s))
    }

    /** A round smartwatch: a strap running through a round case with a hollow face. */
    fun watch(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawPath(Path().apply {
            // Strap and case filled as one path, with the face cut out.
            addRoundRect(RectF(cx - s * .10f, cy - s * .34f, cx + s * .10f, cy + s * .34f),
                s * .04f, s * .04f, Path.Direction.CW)
            // Both shapes use the same direction, so under the default winding fill their overlap
            // stays filled.
            addCircle(cx, cy, s * .20f, Path.Direction.CW)
            val hole = Path().apply { addCircle(cx, cy, s * .13f, Path.Direction.CW) }
            // The strap and case are combined first. The face is then subtracted from both, so the
            // strap does not show through the face.
            op(hole, Path.Op.DIFFERENCE)
        }, fill(col))
    }

    fun wifi(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val by = cy + s * .20f
        // 225° to 315° is the quarter centered on 12 o'clock (270°), so the arcs open upward above
        // the base point.
        c.drawArc(RectF(cx - s * .38f, by - s * .38f, cx + s * .38f, by + s * .38f), 225f, 90f, false, line(col, s))
        c.drawArc(RectF(cx - s * .25f, by - s * .25f, cx + s * .25f, by + s * .25f), 225f, 90f, false, line(col, s))
        // The dot sits 0.04s above the arcs' common center by.
        c.drawCircle(cx, by - s * .04f, s * .05f, fill(col))
    }
}
