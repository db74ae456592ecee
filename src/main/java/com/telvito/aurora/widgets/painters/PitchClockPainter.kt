/*
 * Draws an analog clock over football pitch markings into the context's canvas. paint fits a
 * padded rectangle, then draws the stripes, outline, halfway line and centre circle, and then the
 * boxes, spots and arcs, mirrored for each end. Last it turns the current time into hand angles
 * for paintHand, which strokes each hand from the centre, and draws the ball. Markings come first
 * so the hands and ball paint over them. Each clip sits between a save and restore so it never
 * limits later drawing.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.cos
import kotlin.math.sin

/**
 * PITCH CLOCK — an analog clock drawn on a football pitch: faint stripes, outline, halfway line, centre circle, penalty
 * and goal boxes with spots and arcs, live hour/minute hands, and a ball at the hub.
 */
object PitchClockPainter : WidgetPainter {

    private fun paintHand(c: Canvas, cx: Float, cy: Float, deg: Float, len: Float, width: Float, color: Int, glow: Boolean) {
        // Subtracting 90 moves 0° from 3 o'clock to 12, so 90° (3 o'clock) gives 0 rad and the end
        // point (cx + len, cy).
        val a = Math.toRadians((deg - 90).toDouble())
        val ex = cx + (cos(a) * len).toFloat()
        val ey = cy + (sin(a) * len).toFloat()
        val hand = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG)
        hand.style = android.graphics.Paint.Style.STROKE
        hand.strokeWidth = width
        hand.strokeCap = android.graphics.Paint.Cap.ROUND
        hand.color = color
        // A glowing hand gets a centred halo in its own colour at alpha 128; otherwise it gets a
        // faint black shadow shifted downward.
        if (glow) hand.setShadowLayer(width * 1.2f, 0f, 0f, Draw.alpha(color, 128))
        else hand.setShadowLayer(width * 0.8f, 0f, width * 0.3f, Draw.alpha(0xFF000000.toInt(), 64))
        c.drawLine(cx, cy, ex, ey, hand)
    }

    override fun paint(x: PaintCtx) {
        val c = x.c; val pad = pad(x) * 0.8f
// Faint alternating stripes across the pitch.
// Pitch outline, halfway line and centre circle.
        val rect = RectF(pad, pad, x.w - pad, x.h - pad)
        // Stroke width scales with the unit size but never drops below 1 px.
        val line = Draw.alpha(x.theme.glassTint, 112); val sw = (x.unit * 0.009f).coerceAtLeast(1f)
        val stripeW = rect.width() / 8f
        c.save(); c.clipRect(rect)
        // Only even indices are filled, so 4 of the 8 stripes are tinted.
        run { var i = 0; while (i < 8) { if (i % 2 == 0) c.drawRect(rect.left + i * stripeW, rect.top, rect.left + (i + 1) * stripeW, rect.bottom, Draw.fill(Draw.alpha(x.theme.glassTint, 16))); i++ } }
        c.restore()
        val corner = minOf(rect.width(), rect.height()) * 0.06f
        c.drawRoundRect(rect, corner, corner, Draw.stroke(line, sw))
        c.drawLine(rect.centerX(), rect.top, rect.centerX(), rect.bottom, Draw.stroke(line, sw))
        val rc = minOf(rect.width(), rect.height()) * 0.17f
        c.drawCircle(rect.centerX(), rect.centerY(), rc, Draw.stroke(line, sw))
        for (sign in listOf(-1, 1)) {
            val bx = if (sign < 0) rect.left else rect.right
            val penaltyBox = RectF(0f, rect.centerY() - rect.height() * 0.24f, 0f, rect.centerY() + rect.height() * 0.24f)
            val goalBox = RectF(0f, rect.centerY() - rect.height() * 0.11f, 0f, rect.centerY() + rect.height() * 0.11f)
            // The left end grows its boxes rightward from the left edge, and the right end mirrors
            // this leftward from the right edge.
            if (sign < 0) { penaltyBox.left = bx; penaltyBox.right = bx + rect.width() * 0.16f; goalBox.left = bx; goalBox.right = bx + rect.width() * 0.06f }
            else { penaltyBox.right = bx; penaltyBox.left = bx - rect.width() * 0.16f; goalBox.right = bx; goalBox.left = bx - rect.width() * 0.06f }
            c.drawRect(penaltyBox, Draw.stroke(line, sw)); c.drawRect(goalBox, Draw.stroke(line, sw))
            // The spot sits 0.11 of the width in from its goal line: sign −1 gives bx + 0.11w and
            // sign 1 gives bx − 0.11w.
            val penX = bx - sign * rect.width() * 0.11f
            c.drawCircle(penX, rect.centerY(), sw * 1.2f, Draw.fill(line))
            val carc = minOf(rect.width(), rect.height()) * 0.10f
            c.save()
            // The clip covers only the area beyond the penalty box, so just the part of the circle
            // outside the box shows as the arc.
            if (sign < 0) c.clipRect(penaltyBox.right, rect.top, rect.right, rect.bottom) else c.clipRect(rect.left, rect.top, penaltyBox.left, rect.bottom)
            c.drawCircle(penX, rect.centerY(), carc, Draw.stroke(line, sw))
            c.restore()
        }
        val cx = rect.centerX(); val cy = rect.centerY()
        val r = minOf(rect.width(), rect.height()) / 2f
// Hands at the real time: hour = h(0..11)+m/60; minute = m + s/60.
        val hour = ((x.now.hour % 12) + x.now.minute / 60f) * 30f
        // At 3:30:00 the hour hand is at (3 + 0.5) × 30 = 105° and the minute hand at 30 × 6 =
        // 180°.
        val min = (x.now.minute + x.now.second / 60f) * 6f
        paintHand(c, cx, cy, hour, r * 0.5f, maxOf(3f, minOf(rect.width(), rect.height()) * 0.04f), x.theme.text, glow = false)
        paintHand(c, cx, cy, min, r * 0.8f, maxOf(2.2f, minOf(rect.width(), rect.height()) * 0.026f), lightAccent(x), glow = true)
// Ball at the hub.
        ball(c, cx, cy, maxOf(5f, minOf(rect.width(), rect.height()) * 0.055f), ballLight(x), ballDark(x))
    }
}
