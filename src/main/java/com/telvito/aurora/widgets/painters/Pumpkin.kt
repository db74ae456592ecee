/*
 * Draws a jack-o'-lantern centred on (cx, cy), with every size and offset scaled by s and the glow
 * driven by lit. Layers are painted back to front in one pass: halo, contact shadow, stem and
 * vine, body lobes, highlight, then the carved face. Each later layer covers the ones before it,
 * so reordering the steps changes what shows.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.render.Draw

import kotlin.math.max

/** Jack-o'-lantern glyph: lobed body, stem with a curly vine, and a candle-lit face. */
object Pumpkin {
    /**
     * lit sets the halo's strength and the face's brightness; at lit = 0 the face is still dimly
     * coloured.
     */
    fun draw(c: Canvas, cx: Float, cy: Float, s: Float, lit: Float) {
        val by = cy + s * 0.10f // body centre, a little below cy
        // candle glow halo
        if (lit > 0.7f) {
            // The halo appears only above 0.7; its alpha grows with lit, reaching 88 at lit = 1.
            halo(c, cx, by, s * 0.78f, Draw.alpha(0xFFFF8A1F.toInt(), (88 * lit).toInt()))
        }
        // bodyR sets the shadow's width and also the radius of the face gradient.
        val bodyR = s * 0.36f
        // contact shadow
        c.drawOval(
            RectF(cx - bodyR, by + s * 0.31f, cx + bodyR, by + s * 0.39f),
            Draw.fill(0x30000000)
        )
        // stem + curly vine
        val stem = Path().apply {
            // The stem outline runs from the body top up to a tip and back, then closes into a
            // filled shape.
            moveTo(cx - s * 0.055f, by - s * 0.27f)
            quadTo(cx - s * 0.05f, by - s * 0.40f, cx + s * 0.03f, by - s * 0.47f)
            lineTo(cx + s * 0.09f, by - s * 0.43f)
            quadTo(cx + s * 0.03f, by - s * 0.37f, cx + s * 0.05f, by - s * 0.27f)
            close()
        }
        c.drawPath(stem, vgrad(by - s * 0.47f, by - s * 0.27f, 0xFF7FA34A.toInt(), 0xFF3F5A20.toInt()))
        // Starts at 160° and sweeps 250° clockwise, curling the vine to the right of the stem; the
        // stroke is never thinner than 1 px.
        c.drawArc(
            RectF(cx + s * 0.04f, by - s * 0.40f, cx + s * 0.20f, by - s * 0.26f),
            160f,
            250f,
            false,
            Draw.stroke(0xFF6E9A3E.toInt(), max(1f, s * 0.018f))
        )
        // body: five overlapping lobes (x offset, width, height), the outer pair darker
        listOf(
            Triple(-0.29f, 0.34f, 0.58f),
            Triple(0.29f, 0.34f, 0.58f),
            Triple(-0.15f, 0.4f, 0.66f),
            Triple(0.15f, 0.4f, 0.66f),
            Triple(0f, 0.42f, 0.69f)
        ).forEachIndexed { i, (dx, w, h) ->
            val lx = cx + dx * s
            val hw = w * s / 2f
            val hh = h * s / 2f
            // With s = 100, the centre lobe has hh = 34.5, so it spans from by - 34.5 to by +
            // 34.5.
            val lobe = RectF(lx - hw, by - hh, lx + hw, hh + by)
            // The outer pair comes first in the list, so the inner lobes are drawn over them.
            val outer = i < 2
            c.drawOval(
                lobe,
                vgrad(
                    lobe.top,
                    lobe.bottom,
                    if (outer) 0xFFF57C1F.toInt() else 0xFFFFB24D.toInt(),
                    if (outer) 0xFFC2410C.toInt() else ColorUtils.blendARGB(0xFFF57C1F.toInt(), 0xFFC2410C.toInt(), 0.35f)
                )
            )
            // A half-transparent dark outline on each lobe marks the seams where lobes overlap.
            c.drawOval(lobe, Draw.stroke(Draw.alpha(0xFFC2410C.toInt(), 0x80), max(0.8f, s * 0.010f)))
        }
        // highlight
        c.drawOval(
            RectF(cx - s * 0.16f, by - s * 0.30f, cx - s * 0.03f, by - s * 0.22f),
            Draw.fill(Draw.alpha(0xFFFFFFFF.toInt(), 0x70))
        )
        // carved face, glowing brighter as lit rises
        val glow = 0.35f + lit * 0.65f
        // glow runs from 0.35 to 1; at lit = 0.5 it is 0.675.
        val outer = ColorUtils.blendARGB(0xFF5A2408.toInt(), 0xFFFFD45A.toInt(), glow)
        val inner = ColorUtils.blendARGB(0xFF8A3A0C.toInt(), 0xFFFFF6D2.toInt(), glow)
        val face = Paint(Paint.ANTI_ALIAS_FLAG)
        // One shared gradient paint fills the eyes, nose and grin, brightest near the body centre
        // and shading to orange at bodyR.
        face.shader = RadialGradient(
            cx,
            by + s * 0.02f,
            bodyR,
            intArrayOf(inner, outer, ColorUtils.blendARGB(outer, 0xFFFF8A1F.toInt(), 0.6f)),
            floatArrayOf(0f, 0.55f, 1f),
            Shader.TileMode.CLAMP
        )
        // eyes
        for (side in listOf(-1f, 1f)) {
            // side flips both the eye's x offset and the lean of its top point, so the two eyes
            // mirror each other.
            c.drawPath(
                poly(cx + side * s * 0.14f, by - s * 0.06f, s, listOf(-0.075f to 0.05f, 0.075f to 0.05f, side * 0.02f to -0.07f)),
                face
            )
        }
        // nose
        c.drawPath(poly(cx, by + s * 0.04f, s, listOf(-0.035f to 0.03f, 0.035f to 0.03f, 0.0f to -0.03f)), face)
        // zigzag grin
        c.drawPath(
            poly(
                cx, by, s,
                listOf(
                    -0.25f to 0.08f, -0.13f to 0.12f, -0.09f to 0.075f, -0.05f to 0.12f, 0.05f to 0.12f,
                    0.09f to 0.075f, 0.13f to 0.12f, 0.25f to 0.08f, 0.19f to 0.19f, 0.07f to 0.235f,
                    0.03f to 0.19f, -0.01f to 0.235f, -0.10f to 0.225f, -0.19f to 0.19f
                )
            ),
            face
        )
    }
}
