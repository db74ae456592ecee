/*
 * Paints a now-playing widget from Music and maps its controls to tap regions. paint and spots
 * both call layout with the same width and height, so the drawn buttons and their tap regions move
 * together when layout changes. Without access, paint shows a prompt and stops. Otherwise it draws
 * a record or a flat cover, then the title and artist, and, when Music returns a track, a progress
 * bar and the transport buttons. spots returns those buttons, each grown by 6 px, as MediaCallback
 * runs, plus the artwork as a link to the player app.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import androidx.glance.action.actionParametersOf
import com.telvito.aurora.widgets.data.MediaCallback
import com.telvito.aurora.widgets.data.Music
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Now playing, via [Music]. Shows a record or a cover, title and artist, and
 * transport buttons that run [MediaCallback].
 */
object MusicPainter : WidgetPainter, Tappable {

    /**
     * Rectangles for one aspect-ratio band; a null member is neither drawn nor tapped. disc and
     * art never appear together, and prev and progress exist only in the middle band.
     */
    private class Layout(
        val disc: RectF?, val art: RectF?, val toggle: RectF,
        val prev: RectF?, val next: RectF?, val text: RectF, val progress: RectF?,
    )

    private fun layout(w: Float, h: Float): Layout {
        /**
         * Padding is 11% of the shorter side, capped at 18: a 100 px tall strip gets 11, and a 300
         * × 300 square gets 18.
         */
        val pad = minOf(minOf(w, h) * 0.11f, 18f)
        return when {
            // A long strip: square art on the left, toggle and next on the right, and no prev or
            // progress. At 400 × 100: pad 11, b 34, next spans 355..389, toggle 312.5..346.5, art
            // 11..89, text 99..304.5.
            w / h >= 2.6f -> {
                val b = minOf(h * 0.5f, 34f)
                val cy = h / 2
                val nextSlot = RectF(w - pad - b, cy - b / 2, w - pad, cy + b / 2)
                val toggleSlot = RectF(nextSlot.left - b * 1.25f, nextSlot.top, nextSlot.left - b * 0.25f, nextSlot.bottom)
                // Works out to h - pad, so the art square runs from pad to h - pad.
                val side = h - pad * 2 + pad
                Layout(null, RectF(pad, pad, side, side), toggleSlot, null, nextSlot,
                    RectF(side + 10f, pad, toggleSlot.left - 8f, h - pad), null)
            }
            w / h >= 1.6f -> {
                val artRight = pad + minOf(h - pad * 2, w * 0.4f)
                val textR = w - pad
                // cap the buttons so prev, toggle and next fit the text column
                val btn = minOf(h * 0.26f, minOf(38f, (textR - (artRight + 14f)) / 4.4f))
                val pr = btn / 2
                val cy = h - pad - pr
                // Center of the text column, which runs from artRight + 14 to w - pad; the toggle
                // is centered on it.
                val mid = (artRight + 14f + w - pad) / 2
                val toggle = RectF(mid - pr, cy - pr, mid + pr, cy + pr)
                val prev = RectF(toggle.left - btn * 1.5f, toggle.top, toggle.left - btn * 0.5f, toggle.bottom)
                val next = RectF(toggle.right + btn * 0.5f, toggle.top, toggle.right + btn * 1.5f, toggle.bottom)
                // The progress bar is 4 px tall and sits 10..14 px above the buttons.
                Layout(null, RectF(pad, pad, artRight, artRight), toggle, prev, next,
                    RectF(artRight + 14f, pad, textR, toggle.top - 8f), RectF(artRight + 14f, toggle.top - 14f, textR, toggle.top - 10f))
            }
            // Square and tall: the record at the top right, the toggle at the bottom right.
            else -> {
                // b is the record's radius; placing its center at (w - pad - b, pad + b) makes it
                // touch the top and right paddings, and the text starts 4 px below it.
                val b = minOf(w * 0.34f, h * 0.34f)
                val cx = w - pad - b
                val cardTop = pad + b
                val btn = minOf(w * 0.20f, 34f)
                val toggle = RectF(w - pad - btn, h - pad - btn, w - pad, h - pad)
                Layout(RectF(cx - b, cardTop - b, cx + b, cardTop + b), null, toggle, null, null,
                    RectF(pad, cardTop + b + 4f, toggle.left - 8f, h - pad), null)
            }
        }
    }

    override fun paint(x: PaintCtx) {
        if (!Music.hasAccess(x.context)) {
            needs(x, "See what's playing", "Allow notification access"); return
        }
        val now = Music.now(x.context)
        val l = layout(x.w, x.h)
        l.disc?.let { vinyl(x, it, now?.art, now?.playing == true) }
        // flat cover when the record isn't drawn here
        l.art?.let { cover(x, it, now?.art) }

        val title = now?.title ?: "Nothing playing"
        // A blank artist hides the second line for a playing track, while no track shows a hint
        // instead.
        val artist = now?.artist?.takeIf { it.isNotBlank() } ?: if (now == null) "Play something in a music app" else ""
        // Text size follows the shorter side, clamped to 12..15; a 160 px side gives 13.6.
        val size = (minOf(x.w, x.h) * 0.085f).coerceIn(12f, 15f)
        // Beside a record the text sits at the bottom of its area, otherwise at the top.
        val tx = l.text.left
        // Next to a record, the title baseline is set so the artist line ends 0.2 × size above the
        // text bottom. Otherwise the title sits about one cap height below the top.
        val tb = if (l.disc != null) l.text.bottom - size * 1.25f - size * 0.2f else l.text.top + size * 0.72f + 2f
        Draw.text(x.c, title, tx, tb, size, x.theme.text, bold = true, maxWidth = l.text.width())
        Draw.text(x.c, artist, tx, tb + size * 1.25f, size * 0.8f, x.theme.textSoft, maxWidth = l.text.width())
        if (now != null) {
            l.progress?.let { r ->
                val frac = if (now.durationMs > 0) now.positionMs.toFloat() / now.durationMs else 0f
                x.c.drawRoundRect(r, 2f, 2f, Draw.fill(Draw.alpha(x.theme.glassTint, 51)))
                x.c.drawRoundRect(RectF(r.left, r.top, r.left + r.width() * frac.coerceIn(0f, 1f), r.bottom), 2f, 2f, Draw.fill(x.theme.text))
            }
            // The toggle gets the solid accent disc only in the record layout.
            button(x, l.toggle, if (now.playing) "pause" else "play", filled = l.disc != null)
            l.prev?.let { button(x, it, "prev", filled = false) }
            l.next?.let { button(x, it, "next", filled = false) }
        }
    }

    // Rounded-square album art, or a gradient with a note when there is none.
    private fun cover(x: PaintCtx, r: RectF, bmp: Bitmap?) {
        val corner = r.width() * 0.18f
        if (bmp != null) {
            val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                // Takes the larger scale ratio so the bitmap covers the rectangle, then centers
                // it. A 200 × 100 bitmap in a 100 × 100 rectangle keeps scale 1 and shifts 50 px
                // left, cropping both sides.
                val s = maxOf(r.width() / bmp.width, r.height() / bmp.height)
                shader.setLocalMatrix(Matrix().apply {
                    setScale(s, s)
                    postTranslate(r.left + (r.width() - bmp.width * s) / 2, r.top + (r.height() - bmp.height * s) / 2)
                })
            }
            x.c.drawRoundRect(r, corner, corner, p)
        } else {
            x.c.drawRoundRect(r, corner, corner, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(r.left, r.top, r.right, r.bottom, x.theme.gradientStart, x.theme.accent, Shader.TileMode.CLAMP)
            })
            Glyphs.note(x.c, r.centerX(), r.centerY(), r.width() * 0.45f, 0xFFFFFFFF.toInt())
        }
    }

    private fun button(x: PaintCtx, r: RectF, kind: String, filled: Boolean) {
        val cx = r.centerX(); val cy = r.centerY(); val d = r.width()
        // play/pause and filled buttons get a disc behind a white glyph
        val fg = if (!filled && kind != "pause" && kind != "play") {
            x.theme.text
        } else {
            x.c.drawCircle(cx, cy, d / 2, Draw.fill(if (filled) 0xFFF0477E.toInt() else Draw.alpha(x.theme.glassTint, 51)))
            0xFFFFFFFF.toInt()
        }
        when (kind) {
            "next" -> Glyphs.skip(x.c, cx, cy, d * 0.8f, fg, true)
            "play" -> Glyphs.play(x.c, cx + d * 0.03f, cy, d * 0.8f, fg)
            "prev" -> Glyphs.skip(x.c, cx, cy, d * 0.8f, fg, false)
            "pause" -> Glyphs.pause(x.c, cx, cy, d * 0.8f, fg)
        }
    }

    /** A vinyl record whose circular label is the album art. */
    private fun vinyl(x: PaintCtx, r: RectF, art: Bitmap?, playing: Boolean) {
        val cx = r.centerX(); val cy = r.centerY(); val R = r.width() / 2
        // soft shadow under the disc
        x.c.drawCircle(cx, cy + R * 0.04f, R, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x40000000; maskFilter = BlurMaskFilter(R * 0.08f, BlurMaskFilter.Blur.NORMAL)
        })
        x.c.drawCircle(cx, cy, R, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(cx, cy, R, intArrayOf(0xFF2A2A30.toInt(), 0xFF141418.toInt(), 0xFF0C0C0F.toInt()), floatArrayOf(0f, 0.7f, 1f), Shader.TileMode.CLAMP)
        })
        // grooves
        for (i in 1 until 7) x.c.drawCircle(cx, cy, R * (0.5f + i * 0.075f), Draw.stroke(0x22FFFFFF, 0.6f))
        // fixed highlight arc
        x.c.drawArc(RectF(cx - R * 0.86f, cy - R * 0.86f, cx + R * 0.86f, cy + R * 0.86f), 200f, 50f, false, Draw.stroke(0x33FFFFFF, R * 0.05f))
        // the label: the album art, cropped to a circle; a gradient disc when there's none
        val hole = R * 0.4f
        if (art != null) circleBitmap(x.c, art, cx, cy, hole)
        else {
            x.c.drawCircle(cx, cy, hole, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(cx - hole, cy - hole, cx + hole, cy + hole, x.theme.gradientStart, x.theme.accent, Shader.TileMode.CLAMP)
            })
            Glyphs.note(x.c, cx, cy, hole * 1.1f, 0xFFFFFFFF.toInt())
        }
        // A small dark spindle hole at the label's center.
        x.c.drawCircle(cx, cy, R * 0.04f, Draw.fill(0xFF0C0C0F.toInt()))
        // a dot on the outer groove, bright while playing
        val nodeAngle = -45f
        // Sits on radius 0.86R, the same radius as the highlight arc.
        val (hx, hy) = Glyphs.angle(cx, cy, R * 0.86f, nodeAngle)
        x.c.drawCircle(hx, hy, R * 0.05f, Draw.fill(if (playing) 0xFFFFFFFF.toInt() else 0x88FFFFFF.toInt()))
    }

    /** Draws [bmp] center-cropped into a circle of radius [r] at ([cx], [cy]). */
    private fun circleBitmap(c: Canvas, bmp: Bitmap, cx: Float, cy: Float, r: Float) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // center-crop scale to cover the disc
        val s = 2 * r / minOf(bmp.width, bmp.height)
        p.shader.setLocalMatrix(Matrix().also { it.setScale(s, s); it.postTranslate(cx - bmp.width * s / 2, cy - bmp.height * s / 2) })
        c.drawCircle(cx, cy, r, p)
    }

    override fun spots(x: PaintCtx): List<Spot> {
        // Without access the whole widget opens the access setting. With no track, no buttons were
        // drawn, so no spots are returned.
        if (!Music.hasAccess(x.context)) return whole(x, "notification_access")
        val now = Music.now(x.context) ?: return emptyList()
        val l = layout(x.w, x.h)
        // Each button's tap region extends 6 px past its drawn bounds on every side.
        fun grow(r: RectF) = RectF(r.left - 6, r.top - 6, r.right + 6, r.bottom + 6)
        fun run(action: String) = SpotAction.Run(
            MediaCallback::class.java,
            actionParametersOf(MediaCallback.KEY to action),
        )
        val out = ArrayList<Spot>()
        // the artwork opens the player app
        (l.disc ?: l.art)?.let { out.add(Spot(it, SpotAction.Go("media_app:" + now.appPackage))) }
        out.add(Spot(grow(l.toggle), run("toggle")))
        l.prev?.let { out.add(Spot(grow(it), run("prev"))) }
        l.next?.let { out.add(Spot(grow(it), run("next"))) }
        return out
    }
}
