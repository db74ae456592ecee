package com.telvito.aurora.widgets.painters

import android.content.Context
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.media.AudioManager

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

object VolumeBatteryPainter : WidgetPainter {

    /**
     * Fills a rounded track from the left by frac; the accent fill is clipped to the track shape
     * so its square right edge never sticks out past the rounded ends.
     */
    private fun hbar(x: PaintCtx, r: RectF, frac: Float) {
        val rad = r.height() / 2f
        x.c.drawRoundRect(r, rad, rad, Draw.fill(Draw.alpha(x.theme.glassTint, 58)))
        x.c.save()
        // save/restore keeps this clip from leaking into later drawing on the shared canvas.
        x.c.clipPath(Path().apply { addRoundRect(r, rad, rad, Path.Direction.CW) })
        // At least 4% is always drawn, so a silent stream still shows a sliver; values above 1 are
        // capped at the track's right end.
        x.c.drawRect(r.left, r.top, r.left + r.width() * frac.coerceIn(0.04f, 1f), r.bottom, Draw.fill(x.theme.accent))
        x.c.restore()
    }

    private fun vbar(x: PaintCtx, r: RectF, frac: Float) {
        val rad = r.width() / 2f
        x.c.drawRoundRect(r, rad, rad, Draw.fill(Draw.alpha(x.theme.glassTint, 58)))
        // Fills upward from the bottom: height 100 and frac 0.5 put the top 50 above r.bottom.
        val top = r.bottom - r.height() * frac.coerceIn(0.04f, 1f)
        x.c.save()
        x.c.clipPath(Path().apply { addRoundRect(r, rad, rad, Path.Direction.CW) })
        x.c.drawRect(r.left, top, r.right, r.bottom, Draw.fill(x.theme.accent))
        x.c.restore()
    }

    /** Ring variant: track + accent progress arc (clockwise), speaker glyph
     *  above the percentage. pct == 0 renders "Mute" with no arc. */
    private fun volumeRing(x: PaintCtx, cx: Float, cy: Float, r: Float, pct: Int) {
        val box = RectF(cx - r, cy - r, cx + r, cy + r)
        val sw = r * 0.17f
        x.c.drawArc(box, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 68), sw))
        // Starts at 12 o'clock (-90°) and sweeps clockwise; pct 50 gives a 180° arc.
        if (pct > 0) x.c.drawArc(box, -90f, 360f * pct / 100f, false, Draw.stroke(x.theme.accent, sw))
        val faceSize = r * 0.62f
        Glyphs.speaker(x.c, cx, cy - r * 0.32f, faceSize, x.theme.textSoft)
        Draw.textMid(x.c, if (pct == 0) "Mute" else "$pct", cx, cy + r * 0.20f,
            r * if (pct == 0) 0.34f else 0.5f, x.theme.text, true, Paint.Align.CENTER, r * 1.5f)
    }

    /** Tiny "45%" + battery glyph, anchored at `cx` by `align`. Tinted red
     *  below 20% when discharging; skipped when it doesn't fit in `maxW`. */
    private fun batteryLine(x: PaintCtx, cx: Float, baseY: Float, level: Int, charging: Boolean, maxW: Float,
                            align: Paint.Align = Paint.Align.CENTER) {
        val s = "$level%"
        // The 13 is room for the battery glyph before the text, which starts at left + 13 below.
        val w = 13f + Draw.measure(s, 10.5f, true)
        // Rather than clipping, the whole line is skipped.
        if (w > maxW) return
        val left = when (align) {
            Paint.Align.LEFT -> cx
            Paint.Align.CENTER -> cx - w / 2f
            Paint.Align.RIGHT -> cx - w
        }
        val low = level < 20 && !charging
        Glyphs.battery(x.c, left + 4.5f, baseY - 3.7800002f, 16f,
            if (low) 0xFFFF5A5F.toInt() else x.theme.textSoft, charging)
        Draw.text(x.c, s, left + 9f + 4f, baseY, 10.5f,
            if (low) 0xFFFF5A5F.toInt() else x.theme.textSoft, true)
    }

    /** Minus / plus cue flanking a slider; `loud` adds the vertical stroke. */
    private fun symbol(x: PaintCtx, cx: Float, cy: Float, s: Float, loud: Boolean) {
        val p = Draw.stroke(x.theme.text, s * 0.32f)
        x.c.drawLine(cx - s, cy, cx + s, cy, p)
        if (loud) x.c.drawLine(cx, cy - s, cx, cy + s, p)
    }

    override fun paint(x: PaintCtx) {
        val batt = x.battery
        val am = x.context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // At least 1, so the division below can never divide by zero.
        val max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC).coerceAtLeast(1)
        val vol = am.getStreamVolume(AudioManager.STREAM_MUSIC)
        val frac = vol.toFloat() / max
        // Truncated, not rounded: volume 7 of 15 gives 0.4667 and shows 46.
        val pct = (frac * 100).toInt()
        val w = x.w; val h = x.h; val u = x.unit

        when (VolumeLayout.mode(w, h)) {
            VolumeLayout.Mode.None -> {
                // The ring alone shows the volume, centred; the minus / plus cues
                // sit in the free space on either side of it.
                val r = u * 0.34f
                val cx = w / 2f; val cy = h / 2f
                volumeRing(x, cx, cy, r, pct)
                // gap is the free width left of the ring; gap - gap / 2 and cx + r + gap / 2
                // centre each cue in the space on its side.
                val gap = cx - r
                // The cue's half-length is capped at 4 and shrinks to 30% of the gap in narrow
                // cells.
                val sym = minOf(4f, gap * 0.3f)
                symbol(x, gap - gap / 2f, cy, sym, false)
                symbol(x, cx + r + gap / 2f, cy, sym, true)
            }
            VolumeLayout.Mode.BarVertical -> {
                // The ring sits at the left with the label and battery under it;
                // the vertical bar runs most of the height on the right.
                val ringR = minOf(w * 0.19f, h * 0.27f)
                val ringCx = w * 0.27f
                val ringCy = h * 0.40f
                volumeRing(x, ringCx, ringCy, ringR, pct)
                val lx = ringCx
                val ty = ringCy + ringR + 15f
                // Label size is 42% of the ring radius, held between 10 and 12.
                Draw.text(x.c, "Volume", lx, ty, minOf(ringR * 0.42f, 12f).coerceAtLeast(10f), x.theme.text, true, Paint.Align.CENTER, w * 0.46f)
                batteryLine(x, lx, ty + 14f, batt.level, batt.charging, w * 0.46f)
                val bw = minOf(w * 0.13f, 24f)
                val bx = w * 0.74f
                val sym = bw * 0.5f
                symbol(x, bx, h * 0.17f, sym, true)
                symbol(x, bx, h * 0.88f, sym, false)
                vbar(x, RectF(bx - bw / 2f, h * 0.29f, bx + bw / 2f, h * 0.76f), frac)
            }
            VolumeLayout.Mode.BarRight -> {
                // Wide strip: a ring on the left, label + battery packed right
                // beside it, and the horizontal bar spanning the right half.
                val ringR0 = minOf(h * 0.16f, 14f)
                val cy = h / 2f
                // The radius keeps a ringR0 margin above and below the ring, and the ring's left
                // edge sits ringR0 in from the cell edge.
                val ringR = minOf(cy - ringR0, w * 0.10f)
                volumeRing(x, ringR0 + ringR, cy, ringR, pct)
                val lx = ringR0 + ringR * 2 + 10f
                // Example w 400, h 100: ringR0 14, ringR 36, lx 96, so labelW is 200 - 96 - 4 =
                // 100.
                val labelW = w * 0.5f - lx - 4f
                // The label + battery only sit in the open space between the
                // ring and the bar (starts at w*0.5). When that gap can't hold
                // them, the text is dropped.
                if (labelW >= 34f) {
                    Draw.text(x.c, "Volume", lx, cy - 2f, 13f, x.theme.text, true, maxWidth = labelW)
                    batteryLine(x, lx, cy + 14f, batt.level, batt.charging, labelW, Paint.Align.LEFT)
                }
                val bh = minOf(h * 0.17f, 16f)
                val bx = w * 0.5f + bh * 0.4f
                val ex = w - ringR0
                val sym = bh * 0.45f
                symbol(x, bx + bh * 0.5f, cy, sym, false)
                symbol(x, ex - bh * 0.5f, cy, sym, true)
                // The bar is inset 1.6 × bh from each end, leaving room for the cues centred 0.5 ×
                // bh in.
                hbar(x, RectF(bx + bh * 1.6f, cy - bh / 2f, ex - bh * 1.6f, cy + bh / 2f), frac)
            }
            VolumeLayout.Mode.BarBottom -> {
                // Tall cell: the ring at the top, the two labels under it, and
                // the horizontal bar across the lower part.
                val ringR = minOf(w * 0.28f, h * 0.17f)
                // The ring's top edge sits 4 + 6% of the height below the cell top.
                val ringCy = 4f + (h * 0.06f + ringR)
                val ringCx = w / 2f
                volumeRing(x, ringCx, ringCy, ringR, pct)
                Draw.text(x.c, "Volume", ringCx, ringCy + ringR + 16f, 12f, x.theme.text, true, Paint.Align.CENTER, w * 0.9f)
                batteryLine(x, ringCx, ringCy + ringR + 31f, batt.level, batt.charging, w * 0.9f)
                val bw = w * 0.10f
                val cy = h * 0.76f
                val bx = w * 0.10f
                val ex = w - bw
                symbol(x, bx + 6.4f, cy, 8f, false)
                symbol(x, ex - 6.4f, cy, 8f, true)
                // The bar is a fixed 16 tall, and its 22.4 inset leaves room for the 8-wide cues
                // centred 6.4 from each end.
                hbar(x, RectF(bx + 22.4f, cy - 8f, ex - 22.4f, cy + 8f), frac)
            }
        }
    }
}
