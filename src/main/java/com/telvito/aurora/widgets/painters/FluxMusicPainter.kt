package com.telvito.aurora.widgets.painters

import android.graphics.BitmapShader
import android.graphics.Color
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

/** Music: album art in a ring with progress, big play/pause. Tap art to jump
 *  to the player, tap the orb to toggle. Wide tiles add title, artist and
 *  prev/next; when notification access is missing, ask for it. */
object FluxMusicPainter : WidgetPainter, Tappable {

    /** A RectF centred at (cx,cy) with side 2*half. */
    private fun box(cx: Float, cy: Float, half: Float) =
        RectF(cx - half, cy - half, cx + half, cy + half)

    /** The ring + control geometry from the tile size. */
    private class Layout(
        val cx: Float, val cy: Float, val r: Float,
        val text: RectF?, val prev: RectF?, val next: RectF?,
    )

    /**
     * Strategy by aspect:
     *   - wide-short  -> ring on the left, title in the middle, prev/next on the right;
     *   - wide-tall   -> ring on the left, title above a prev/next row on the right;
     *   - tall enough -> ring on top, centred title below;
     *   - otherwise   -> the ring alone.
     */
    private fun layout(w: Float, h: Float): Layout {
        // Margin is 10% of the shorter side. Every branch below measures from it.
        val pad = minOf(w, h) * 0.1f
        val aspect = w / h
        // Wide-short means an aspect of at least 1.6 and a height under 100. Taller wide tiles
        // take the next branch.
        if (aspect >= 1.6f && h < 100f) {
            // wide-short: ring on the left, transport vertically centred at the
            // right edge, title between them.
            val cy = h / 2f
            // The ring spans the full height inside the margin. For example, an 80-high tile with
            // an 8 margin gives cy=40, r=32 and cx=40.
            val r = cy - pad
            val cx = pad + r
            // The control box is 40% of the height, capped at 30. In the example that is min(32,
            // 30)=30.
            val btn = minOf(h * 0.4f, 30f)
            val right = w - pad
            val next = RectF(right - btn, cy - btn / 2, right, cy + btn / 2)
            // Prev is the same size as next and sits half a box to its left.
            val prev = RectF(next.left - btn * 1.5f, next.top, next.left - btn * 0.5f, next.bottom)
            return Layout(
                cx, cy, r,
                RectF(cx + r + pad, pad, prev.left - 8f, h - pad), prev, next,
            )
        }
        if (aspect >= 1.6f) {
            // Wide tall: ring on the left, controls on the right.
            val cy = h / 2f
            val r = cy - pad
            val cx = pad + r
            val left = cx + r + pad
            val right = w - pad
            // The box is also capped at a quarter of the column width. Prev and next together span
            // 3.2 boxes, so they always fit between left and right.
            val btn = minOf(h * 0.24f, minOf(34f, (right - left) / 4f))
            // by is the centre line of the control row, whose bottom edge rests on the bottom
            // margin.
            val by = h - pad - btn / 2
            val mx = (left + right) / 2f
            return Layout(
                cx, cy, r,
                RectF(left, pad, right, by - btn / 2 - 6f),
                RectF(mx - btn * 1.6f, by - btn / 2, mx - btn * 0.6f, by + btn / 2),
                RectF(mx + btn * 0.6f, by - btn / 2, mx + btn * 1.6f, by + btn / 2),
            )
        }
        // Square-ish and tall enough: ring above a text strip, the block centred vertically.
        if (h >= 86f) {
            // stripH here is the height of the text strip, clamped to 30..44.
            val stripH = (minOf(w, h) * 0.2f).coerceIn(30f, 44f)
            val radiusCap = (w / 2f) - pad
            // r must fit both the width and the height minus the strip, the margins and a 4px gap.
            // For a 120x120 tile, pad=12 and stripH=30, so r=min(48, 31)=31, the block is 96 high
            // and top=12.
            val radiusFit = (h - stripH - pad * 2f - 4f) / 2f
            val r = minOf(radiusCap, radiusFit)
            val ringH = 2f * r
            val blockH = ringH + 4f + stripH
            val top = (h - blockH) / 2f
            return Layout(
                w / 2f, top + r, r,
                RectF(pad, ringH + top + 4f, w - pad, top + blockH), null, null,
            )
        }
        // Fallback with no text and no transport: the ring fills the shorter side inside the
        // margin.
        val r = (minOf(w, h) / 2f - pad)
        return Layout(w / 2f, h / 2f, r, null, null, null)
    }

    /**
     * The command string travels to MediaCallback under MediaCallback.KEY.
     */
    private fun spotsRun(s: String): SpotAction.Run =
        SpotAction.Run(MediaCallback::class.java, actionParametersOf(MediaCallback.KEY to s))

    override fun paint(x: PaintCtx) {
        val c = x.c
        // Without notification access the prompt replaces everything and Music.now is never read.
        if (!Music.hasAccess(x.context)) {
            needs(x, "See what's playing", "Allow notification access"); return
        }
        val t = Music.now(x.context)
        val lay = layout(x.w, x.h)
        val oval = box(lay.cx, lay.cy, lay.r)
        // The disc is 86% of r, which leaves room for the progress ring inset by 5%.
        val discR = lay.r * 0.86f
        val art = t?.art

        // album art (or accent fill) clipped to a circle, centre-cropped to the disc.
        if (art != null) {
            // The art's shorter side is scaled to the disc diameter and the image is then centred.
            // A 300x200 image on a 43 radius gives scale 0.43, so 129x86 centred on the ring.
            val scale = (2 * discR) / minOf(art.width, art.height)
            c.drawCircle(lay.cx, lay.cy, discR, Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
                shader = BitmapShader(art, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
                    setLocalMatrix(Matrix().apply {
                        setScale(scale, scale)
                        // postTranslate runs after the scale, so these offsets are in canvas
                        // pixels.
                        postTranslate(
                            lay.cx - art.width * scale / 2f, lay.cy - art.height * scale / 2f,
                        )
                    })
                }
            })
            // glass veil so the controls read on any art.
            c.drawCircle(lay.cx, lay.cy, discR, Draw.fill(0x33000000))
        } else {
            c.drawCircle(lay.cx, lay.cy, discR, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = RadialGradient(
                    lay.cx - discR * 0.3f, lay.cy - discR * 0.3f, discR * 1.4f,
                    Draw.alpha(x.theme.accent, 0xC0), Draw.alpha(x.theme.gradientEnd, 0xC0),
                    Shader.TileMode.CLAMP,
                )
            })
        }

        // progress arc + a subtle full track.
        val ring = RectF(oval).apply { inset(lay.r * 0.05f, lay.r * 0.05f) }
        val sw = maxOf(2.4f, lay.r * 0.07f)
        c.drawArc(ring, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 56), sw))
        // A duration of zero or less gives 0, which avoids the division. A position past the
        // duration clamps to 1.
        val progress = if (
            t != null && t.durationMs > 0L
        ) {
            (t.positionMs.toFloat() / t.durationMs).coerceIn(0f, 1f)
        } else {
            0f
        }
        // Nothing is drawn at zero progress, only the faint track.
        if (progress > 0f) {
            // The arc starts at 12 o'clock (-90°) and sweeps clockwise.
            c.drawArc(ring, -90f, progress * 360f, false, Draw.stroke(x.theme.accent, sw))
        }

        // central glass orb with the play/pause glyph.
        val orbR = lay.r * 0.42f
        // -1 is opaque white as an ARGB int.
        c.drawCircle(lay.cx, lay.cy, orbR, Draw.fill(Draw.alpha(-1, 0x40)))
        c.drawCircle(lay.cx, lay.cy, orbR, Draw.stroke(Draw.alpha(-1, 0x70), 0.8f))
        if (t?.playing == true) {
            Glyphs.pause(c, lay.cx, lay.cy, orbR * 1.4f, Color.WHITE)
        } else {
            Glyphs.play(c, lay.cx + orbR * 0.06f, lay.cy, orbR * 1.4f, Color.WHITE)
        }

        // Title and artist: left-aligned beside the transport in wide layouts,
        // centred under the ring otherwise.
        lay.text?.let { area ->
            val title = t?.title ?: "Nothing playing"
            // A non-null prev means one of the wide layouts.
            if (lay.prev != null) {
                val titleSize = (area.height() * 0.32f).coerceIn(12f, 16f)
                // On short tiles the two lines are centred vertically in the area. Taller tiles
                // start at its top.
                val top = if (x.h < 100f) area.centerY() - titleSize * 0.9f else area.top
                Draw.text(c, title, area.left, top + titleSize * 1.05f, titleSize,
                    x.theme.text, bold = true, maxWidth = area.width())
                Draw.text(c, t?.artist ?: "", area.left, top + titleSize * 2.15f, titleSize * 0.78f,
                    x.theme.textSoft, bold = false, maxWidth = area.width())
            } else {
                val titleSize = (area.height() * 0.4f).coerceIn(12.5f, 17f)
                Draw.text(c, title, area.centerX(), area.top + titleSize, titleSize,
                    x.theme.text, bold = true, align = Paint.Align.CENTER, maxWidth = area.width())
                // A blank artist shows nothing when a track exists. The hint appears only when
                // nothing is playing.
                val subtitle = t?.artist?.takeIf { it.isNotBlank() }
                    ?: if (t == null) "Tap to open music" else ""
                Draw.text(c, subtitle, area.centerX(), area.top + titleSize * 2.1f,
                    titleSize * 0.8f, x.theme.textSoft, bold = false,
                    align = Paint.Align.CENTER, maxWidth = area.width())
            }
        }
        // transport, whenever the layout placed it.
        lay.prev?.let {
            // The same glyph serves both buttons, and the last argument picks its direction.
            Glyphs.skip(c, it.centerX(), it.centerY(), it.width() * 0.8f, x.theme.text, false)
        }
        lay.next?.let {
            Glyphs.skip(c, it.centerX(), it.centerY(), it.width() * 0.8f, x.theme.text, true)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> {
        if (!Music.hasAccess(x.context)) return whole(x, "notification_access")
        val t = Music.now(x.context)
        // The same layout as paint, so tap areas line up with what was drawn.
        val lay = layout(x.w, x.h)
        val out = mutableListOf<Spot>()
        // The whole disc opens the playing app; the orb on top of it toggles playback.
        val orb = lay.r * 0.5f
        // The disc opens the player only when a track is known.
        t?.let {
            out += Spot(
                box(lay.cx, lay.cy, lay.r),
                SpotAction.Go("media_app:${it.appPackage}"),
            )
        }
        // The orb spot lies inside the disc spot and is listed after it. With no track it opens
        // music instead of toggling.
        out += Spot(box(lay.cx, lay.cy, orb), if (t == null) SpotAction.Go("open:music") else spotsRun("toggle"))
        // A negative inset grows the target by 6px on each side.
        lay.prev?.let { out += Spot(RectF(it).apply { inset(-6f, -6f) }, spotsRun("prev")) }
        lay.next?.let { out += Spot(RectF(it).apply { inset(-6f, -6f) }, spotsRun("next")) }
        return out
    }
}
