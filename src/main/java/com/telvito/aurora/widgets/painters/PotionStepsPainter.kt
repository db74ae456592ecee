package com.telvito.aurora.widgets.painters

import android.graphics.Path
import android.graphics.RectF

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.util.Locale

/**
 * "Steps -> potion". Step progress toward an 8,000-step goal fills a potion
 * bottle: a round body under a neck and a flared lip, liquid rising to the
 * fraction, foam bubbles, a gloss sweep, a cork and a little face. At the
 * goal the liquid changes colour and sparkles appear around the bottle.
 * Tap anywhere -> health.
 */
object PotionStepsPainter : WidgetPainter, Tappable {

    private val readyHi  = 0xFFFFD86B.toInt()
    private val readyLo  = 0xFFB57CFF.toInt()
    private val liquidHi = 0xFF9BFF6A.toInt()
    private val liquidLo = 0xFF1FC57A.toInt()

    override fun paint(x: PaintCtx) {
        if (!Steps.canShow(x.context)) {
            needs(x, "The potion needs your steps", "Tap to allow")
            return
        }
        // With no cached reading the count is 0, so the bottle shows the minimum fill.
        val steps = Steps.cached(x.context)?.steps ?: 0
        val goal = Steps.GOAL.toFloat()
        // Step count over the 8,000 goal, clamped to 0..1: 4,000 steps gives 0.5, and 12,000 stays
        // at 1.
        val pct = (steps / goal).coerceIn(0f, 1f)
        // Readiness is checked on the raw count against the same goal.
        val ready = steps >= Steps.GOAL

        val f = robotLayout(x, 36f)
        val s = f.s; val cx = f.cx; val cy = f.cy
        val c = x.c

        val liqA = if (ready) readyHi else liquidHi
        val liqB = if (ready) readyLo else liquidLo

        val bodyR = s * 0.30f
        val potCy = cy + s * 0.14f
        val neckHalf = s * 0.085f
        val neckTopY = cy - s * 0.31f

        // Halo tinted like the liquid, stronger as the potion fills.
        val haloR = s * 0.62f
        // Halo alpha runs from 48 when empty to 112 when full.
        halo(c, cx, cy + s * 0.12f, haloR,
            Draw.alpha(liqA, (48 + 64 * pct).toInt()))

        // Ground shadow under the body.
        c.drawOval(RectF(cx - s * 0.26f, cy + s * 0.43f,
            cx + s * 0.26f, cy + s * 0.49f), Draw.fill(0x2A000000))

        // Fill level from the body bottom up toward the neck, never below a
        // thin minimum.
        val potBot = potCy + bodyR
        // The potion top sits above the body's top edge at cy - 0.16s, so a full potion rises into
        // the neck.
        val potTop = cy - s * 0.22f
        // The body is 0.66s tall. At 0 steps the 0.06 floor still leaves about 0.04s of liquid.
        val fillY = potBot - (potBot - potTop) * pct.coerceAtLeast(0.06f)

        // Glass bottle shape: a round body plus the neck, merged so they read
        // as one vessel.
        val potPath = Path().apply {
            addCircle(cx, potCy, bodyR, Path.Direction.CW)
        }
        val neckPath = Path().apply {
            // The neck's bottom edge reaches half a radius into the circle, so the union has no
            // gap.
            addRect(cx - neckHalf, neckTopY, cx + neckHalf, potCy - bodyR * 0.50f,
                Path.Direction.CW)
        }
        potPath.op(neckPath, Path.Op.UNION)

        // Glass outline: a faint fill so the globe reads as transparent. The
        // liquid is clipped to this shape.
        c.drawPath(potPath, Draw.fill(Draw.alpha(0xFFFFFFFF.toInt(), 56)))

        // Liquid inside, shaded top to bottom.
        c.save()
        // The liquid rect spans cx ± s, far wider than the bottle; this clip trims it to the
        // glass, and the restore below removes the clip.
        c.clipPath(potPath)
        val liq = vgrad(fillY, potBot, liqA, liqB)
        c.drawRect(cx - s, fillY, cx + s, potBot, liq)
        // Meniscus shine.
        c.drawLine(cx - s, fillY, cx + s, fillY,
            Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 176),
                Math.max(1f, s * 0.016f)))
        // Foam bubbles, drawn only where they sit below the surface.
        val foam = listOf(
            Triple(-0.12f, cy + s * 0.30f, s * 0.030f),
            Triple(0.08f, cy + s * 0.22f, s * 0.022f),
            Triple(0.14f, cy + s * 0.34f, s * 0.035f),
            Triple(-0.02f, cy + s * 0.12f, s * 0.020f),
            Triple(-0.15f, cy + s * 0.12f, s * 0.018f)
        )
        for ((fx, fy, fr) in foam) {
            // A bubble is drawn only if its top edge is at least 0.02s below the surface.
            if (fy - fr > fillY + s * 0.02f) {
                c.drawCircle(cx + s * fx, fy, fr,
                    Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 170),
                        Math.max(0.8f, s * 0.01f)))
            }
        }
        c.restore()

        // Glass outline drawn over the liquid.
        c.drawPath(potPath,
            Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 208),
                Math.max(0.9f, s * 0.014f)))

        // Gloss sweep up the left side.
        c.drawArc(potBounds(cx, potCy, bodyR * 0.78f),
            200f, 55f, false,
            Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 176),
                Math.max(1f, s * 0.022f)))

        // Flared lip at the top of the neck.
        val lipW = s * 0.115f
        // The lip spans cy - 0.34s to cy - 0.30s, covering the neck's top edge at cy - 0.31s.
        c.drawRoundRect(RectF(cx - lipW, cy - s * 0.34f, cx + lipW, cy - bodyR),
            s * 0.02f, s * 0.02f, Draw.fill(Draw.alpha(0xFFFFFFFF.toInt(), 216)))
        // Cork.
        val corkW = s * 0.075f
        // The cork's bottom overlaps the lip top by 0.005s, so no gap shows between them.
        c.drawRoundRect(RectF(cx - corkW, cy - s * 0.44f, cx + corkW, cy - s * 0.335f),
            s * 0.025f, s * 0.025f, vgrad(cy - s * 0.44f, cy - s * 0.335f,
                0xFFC99062.toInt(), 0xFF7A4E2A.toInt()))
        // Bubbles rising above the cork.
        for ((lx, ly, lr) in listOf(
            Triple(0.10f, -0.47f, 0.028f), Triple(0.16f, -0.53f, 0.020f),
            Triple(0.13f, -0.59f, 0.013f))) {
            c.drawCircle(cx + lx * s, cy + ly * s, lr * s,
                Draw.fill(Draw.alpha(liqA, 192)))
        }

        // Cheerful face on the globe: happy arcs for eyes when ready, round
        // eyes with a highlight otherwise.
        val faceY = potCy - s * 0.02f
        for (side in listOf(-1f, 1f)) {
            val ex = cx + side * s * 0.09f
            val ey = faceY
            if (ready) {
                val eyeR = s * 0.04f
                // On Android's clockwise angles, 200° to 340° is the upper part of the oval, which
                // draws upturned eyes.
                c.drawArc(RectF(ex - eyeR, ey - s * 0.025f, ex + eyeR, ey + eyeR),
                    200f, 140f, false,
                    Draw.stroke(0xFF241B3D.toInt(), Math.max(1.2f, s * 0.024f)))
            } else {
                c.drawCircle(ex, ey, s * 0.030f, Draw.fill(0xFF241B3D.toInt()))
                c.drawCircle(ex - s * 0.010f, ey - s * 0.010f, s * 0.010f,
                    Draw.fill(0xFFFFFFFF.toInt()))
            }
            // Cheek blush.
            c.drawOval(RectF(ex + side * s * 0.035f - s * 0.035f, ey + s * 0.05f,
                ex + side * s * 0.035f + s * 0.035f, ey + s * 0.075f),
                Draw.fill(Draw.alpha(0xFFFF8FB1.toInt(), 192)))
        }
        // Little smile.
        val smw = s * 0.05f
        // Here 20° to 160° is the lower part of the oval, which draws a smile.
        c.drawArc(RectF(cx - smw, faceY + s * 0.02f, cx + smw, faceY + s * 0.09f),
            20f, 140f, false,
            Draw.stroke(0xFF241B3D.toInt(), Math.max(1.1f, s * 0.022f)))

        // Sparkles when ready.
        if (ready) {
            val sparks = listOf(
                Triple(-0.40f, cy - s * 0.20f, s * 0.070f),
                Triple(0.42f, cy - s * 0.05f, s * 0.055f),
                Triple(-0.34f, cy + s * 0.32f, s * 0.045f)
            )
            for ((sx, sy, sr) in sparks) sparkle(c, cx + sx * s, sy, sr, readyHi)
        }

        // Caption slots.
        val line = "%,d".format(Locale.getDefault(), steps) + " steps"
        // The percent truncates, so 7,999 steps reads "99% brewed" until the count reaches 8,000.
        val tag = if (ready) "Potion ready!" else "${(pct * 100).toInt()}% brewed"
        val whole = "Potion · " + tag
        caption(x, f, line, if (f.wide) whole else tag)
    }

    private fun potBounds(cx: Float, cy: Float, r: Float) =
        RectF(cx - r, cy - r, cx + r, cy + r)

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "health")
}
