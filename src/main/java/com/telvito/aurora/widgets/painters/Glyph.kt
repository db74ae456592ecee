/*
 * Draws small vector pictograms in a single colour: each function builds shapes around the centre
 * (cx, cy) from fractions of s, then paints them with fills or strokes from Draw. The object keeps
 * no state, and each call allocates its own Path and RectF objects. Most shapes stay within about
 * 0.55 s of the centre.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw

/** Tiny vector pictograms drawn from plain fills and strokes so they stay
 *  crisp at any size. All take `s` = full size. */
internal object Glyph {

    /**
     * Four cubics run clockwise from the tip at the top, through a right bulge 0.42 s wide, to the
     * bottom at +0.55 s, then mirror back up the left; with s = 40 the tip sits 22 px above the
     * centre.
     */
    fun drop(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val p = Path().apply {
            moveTo(cx, cy - s * 0.55f)
            cubicTo(cx + s * 0.18f, cy - s * 0.25f, cx + s * 0.42f, cy, cx + s * 0.42f, cy + s * 0.18f)
            cubicTo(cx + s * 0.42f, cy + s * 0.42f, cx + s * 0.22f, cy + s * 0.55f, cx, cy + s * 0.55f)
            cubicTo(cx - s * 0.22f, cy + s * 0.55f, cx - s * 0.42f, cy + s * 0.42f, cx - s * 0.42f, cy + s * 0.18f)
            cubicTo(cx - s * 0.42f, cy, cx - s * 0.18f, cy - s * 0.25f, cx, cy - s * 0.55f)
            close()
        }
        c.drawPath(p, Draw.fill(col))
    }

    /**
     * The outer two cubics form a rounded body, and the third cubic cuts inward from the left
     * shoulder to make a notch before rejoining the tip, so the shape is lopsided on purpose.
     */
    fun flame(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val p = Path().apply {
            moveTo(cx, cy - s * 0.55f)
            cubicTo(cx + s * 0.5f, cy - s * 0.1f, cx + s * 0.48f, cy + s * 0.5f, cx, cy + s * 0.52f)
            cubicTo(cx - s * 0.48f, cy + s * 0.5f, cx - s * 0.46f, cy, cx - s * 0.18f, cy - s * 0.2f)
            cubicTo(cx - s * 0.12f, cy, cx - s * 0.02f, cy + s * 0.02f, cx, cy - s * 0.55f)
            close()
        }
        // The fill is drawn first so that the translucent black oval painted after it sits on top
        // as a darker core.
        c.drawPath(p, Draw.fill(col))
        // dark core for the two-tone fire look
        c.drawOval(RectF(cx - s * 0.14f, cy + s * 0.08f, cx + s * 0.14f, cy + s * 0.42f),
            Draw.fill(Draw.alpha(0xFF000000.toInt(), 64)))
    }

    /**
     * This is a six-point zigzag polygon; the short horizontal steps at +0.08 s and -0.10 s offset
     * the upper and lower halves.
     */
    fun bolt(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val p = Path().apply {
            moveTo(cx + s * 0.08f, cy - s * 0.55f)
            lineTo(cx - s * 0.32f, cy + s * 0.08f)
            lineTo(cx - s * 0.02f, cy + s * 0.08f)
            lineTo(cx - s * 0.10f, cy + s * 0.55f)
            lineTo(cx + s * 0.32f, cy - s * 0.10f)
            lineTo(cx + s * 0.02f, cy - s * 0.10f)
            close()
        }
        c.drawPath(p, Draw.fill(col))
    }

    /**
     * The left print sits higher than the right, and each print is a large sole oval plus a small
     * heel oval; the right heel reaches +0.58 s.
     */
    fun feet(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        val f = Draw.fill(col)
        // two footprints of two ovals each
        c.drawOval(RectF(cx - s * 0.46f, cy - s * 0.50f, cx - s * 0.06f, cy + s * 0.12f), f)
        c.drawOval(RectF(cx - s * 0.40f, cy + s * 0.18f, cx - s * 0.12f, cy + s * 0.42f), f)
        c.drawOval(RectF(cx + s * 0.06f, cy - s * 0.30f, cx + s * 0.46f, cy + s * 0.30f), f)
        c.drawOval(RectF(cx + s * 0.12f, cy + s * 0.36f, cx + s * 0.40f, cy + s * 0.58f), f)
    }

    fun lock(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        // Starting at 180° and sweeping 180° with useCenter false strokes only the upper half of
        // the oval as an open shackle.
        c.drawArc(RectF(cx - s * 0.24f, cy - s * 0.56f, cx + s * 0.24f, cy - s * 0.04f),
            180f, 180f, false, Draw.stroke(col, s * 0.11f))
        c.drawRoundRect(RectF(cx - s * 0.38f, cy - s * 0.12f, cx + s * 0.38f, cy + s * 0.50f),
            s * 0.10f, s * 0.10f, Draw.fill(col))
    }

    fun clock(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawCircle(cx, cy, s * 0.46f, Draw.stroke(col, s * 0.11f))
        val t = s * 0.10f
        c.drawLine(cx, cy, cx, cy - s * 0.26f, Draw.stroke(col, t))
        c.drawLine(cx, cy, cx + s * 0.20f, cy + s * 0.10f, Draw.stroke(col, t))
    }

    fun pin(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        // The triangular tail starts at cy, inside the head circle, so the two fills merge into
        // one shape, and the dark dot is drawn last on top.
        c.drawCircle(cx, cy - s * 0.12f, s * 0.34f, Draw.fill(col))
        val tail = Path().apply {
            moveTo(cx - s * 0.28f, cy)
            lineTo(cx, cy + s * 0.55f)
            lineTo(cx + s * 0.28f, cy)
            close()
        }
        c.drawPath(tail, Draw.fill(col))
        c.drawCircle(cx, cy - s * 0.12f, s * 0.13f,
            Draw.fill(Draw.alpha(0xFF000000.toInt(), 85)))
    }

    /**
     * The outlined body is 0.6 s wide and a full s tall, and the short thick line near its bottom
     * marks the button.
     */
    fun phone(c: Canvas, cx: Float, cy: Float, s: Float, col: Int) {
        c.drawRoundRect(RectF(cx - s * 0.3f, cy - s * 0.5f, cx + s * 0.3f, cy + s * 0.5f),
            s * 0.12f, s * 0.12f, Draw.stroke(col, s * 0.11f))
        c.drawLine(cx - s * 0.08f, cy + s * 0.34f, cx + s * 0.08f, cy + s * 0.34f,
            Draw.stroke(col, s * 0.09f))
    }
}
