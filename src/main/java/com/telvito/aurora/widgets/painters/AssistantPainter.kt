/*
 * Paints the assistant widget from a PaintCtx and picks one of two layouts by aspect ratio. Shapes
 * at least twice as wide as tall get two text lines on the left and an iridescent orb on the
 * right, which orb builds from stacked glow, sweep, highlight and rim circles. Other shapes get a
 * white mic button, a title and, when it fits, a prompt pill at the bottom. All sizes come from
 * the context's width and height.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Assistant widget. An iridescent orb (blue → violet → pink → cyan around
 * the rim, blown-glass highlight up top) with a soft glow ring on wide
 * strips; a mic button with a prompt pill on square shapes.
 */
object AssistantPainter : WidgetPainter, Tappable {

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "assistant")

    private fun orb(x: PaintCtx, cx: Float, cy: Float, r: Float) {
        val c = x.c
        // outer glow — a soft radial wash
        c.drawCircle(cx, cy, r * 1.35f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(cx, cy, r * 1.35f,
                0x557C4DFF, 0x007C4DFF, Shader.TileMode.CLAMP)
        })
        // the sphere: angular iridescence
        c.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The first and last stops share one colour, so the sweep closes without a seam.
            shader = SweepGradient(cx, cy, intArrayOf(
                0xFF4F7CFF.toInt(), 0xFFB04BFF.toInt(), 0xFFFF5C8A.toInt(),
                0xFF3FD0FF.toInt(), 0xFF4F7CFF.toInt()), null)
        })
        // blown-glass highlight + rim
        c.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The highlight centre is shifted up and left by 0.3r and 0.35r, so the brightest area
            // sits near the upper left of the sphere.
            shader = RadialGradient(cx - r * 0.3f, cy - r * 0.35f, r * 1.1f,
                0x99FFFFFF.toInt(), 0x00FFFFFF, Shader.TileMode.CLAMP)
        })
        // A stroke 0.12r wide centred on 0.94r reaches out to exactly r, so the dark rim stays
        // inside the sphere.
        c.drawCircle(cx, cy, r * 0.94f, Draw.stroke(0x22000000, r * 0.12f))
    }

    override fun paint(x: PaintCtx) {
        val c = x.c
        // For example, 300×100 gives a ratio of 3, so the strip layout is used.
        if (x.w / x.h >= 2f) {
            // strip: orb right, label left
            val pad = minOf(x.h * 0.24f, 20f)
            Draw.text(c, "Talk live", pad, x.h / 2f - 1f,
                minOf(x.h * 0.24f, 17f), x.theme.text, bold = true)
            Draw.text(c, "Tap to talk", pad, x.h / 2f + 15f, 11.5f, x.theme.textSoft, bold = false)
            val r = minOf(x.h * 0.32f, 24f)
            // With h = 100 and w = 300, pad = 20 and r = 24, so cx = 256 and the orb's right edge
            // sits pad from the widget edge.
            orb(x, x.w - pad - r, x.h / 2f, r)
        } else {
            // square: mic button up top, prompt pill below
            val pad = minOf(x.w, x.h) * 0.10f
            val r = minOf(x.w, x.h) * 0.17f
            val cx = x.w / 2f
            val cy = pad + r + 4f
            c.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0xF2FFFFFF.toInt()
                setShadowLayer(r * 0.2f, 0f, r * 0.08f, 0x33000000)
            })
            Glyphs.mic(c, cx, cy, r * 1.15f, 0xFFF0477E.toInt())
            Draw.textMid(c, "Ask me anything", cx, cy + r + 16f,
                (x.w * 0.085f).coerceIn(12f, 16f), x.theme.text, bold = true,
                maxWidth = x.w - pad * 2f)
            val pillTop = x.h - pad * 0.7f - minOf(x.h * 0.2f, 36f)
            val pill = RectF(pad * 0.7f, pillTop, x.w - pad * 0.7f, x.h - pad * 0.7f)
            // The pill is drawn only if its top is at least 10px below the title baseline. For
            // 150×150, the top at 109.5 clears 95.5, so the pill is drawn.
            if (pill.top > cy + r + 26f) {
                val rr = pill.height() / 2f
                c.drawRoundRect(pill, rr, rr, Draw.fill(Draw.alpha(x.theme.glassTint, 38)))
                c.drawRoundRect(pill, rr, rr, Draw.stroke(Draw.alpha(x.theme.glassTint, 64), 0.7f))
                Glyphs.magnifier(c, pill.left + rr, pill.centerY(), rr * 0.9f, x.theme.textSoft)
                Draw.textMid(c, "Ask anything…", pill.left + rr * 1.7f, pill.centerY(),
                    (rr * 0.7f).coerceIn(11f, 13f), x.theme.textSoft, bold = false,
                    align = Paint.Align.LEFT, maxWidth = pill.width() - rr * 2f)
            }
        }
    }
}
