/*
 * Draws a control-centre widget with four round toggle switches, torch and sound tiles and a
 * volume bar, and turns the same rectangles into tap targets. Both paint and spots call layout
 * with the widget size, so the drawn shapes and the hit areas always share one geometry, and a
 * change to layout moves both. Layout picks a side-by-side arrangement with a 2×2 switch grid and
 * a vertical bar when width is at least 1.35 times height, otherwise a stacked one with a row of
 * four switches and a horizontal bar. Switch states come from QuickToggles, the torch from
 * state.torch, and the bar fill reads the music stream volume at paint time.
 */
package com.telvito.aurora.widgets.painters

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import androidx.glance.action.actionParametersOf
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.render.IconKind
import com.telvito.aurora.widgets.widget.ControlCallback
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

object ControlCenterPainter : WidgetPainter, Tappable {

    /**
     * Order matters: index i here pairs with rounds[i] from layout and with the i-th command
     * string in spots, so reordering one list without the others mismatches icon and action.
     */
    private val ROUNDS = listOf(IconKind.Wifi, IconKind.Bluetooth, IconKind.Plane, IconKind.Location)

    /**
     * Rectangles are in widget pixels; vertical records which layout branch built them, which
     * tells paint and spots how the volume bar is oriented.
     */
    private class Layout(
        val rounds: List<RectF>, val panel: RectF,
        val torch: RectF, val sound: RectF,
        val volume: RectF, val vertical: Boolean,
    )

    private fun layout(w: Float, h: Float): Layout {
        // Padding scales with the shorter side: a 300×150 widget gives pad 11.25 and gap 9.
        val pad = minOf(w, h) * 0.075f
        val gap = pad * 0.8f
        // A 300×150 widget (ratio 2.0) takes this side-by-side branch; a 200×200 one (ratio 1.0)
        // takes the stacked branch.
        return if (w / h >= 1.35f) {
            // Panel width is capped at h - 2*pad so the 2×2 grid stays near square: for 300×150,
            // min(126, 127.5) = 126, so the panel's right edge is 137.25.
            val panel = RectF(pad, pad, pad + minOf(w * 0.42f, h - 2 * pad), h - pad)
            // Bar width is capped at 46 px; for 300 wide, min(45, 46) = 45.
            val volW = minOf(w * 0.15f, 46f)
            val volume = RectF(w - pad - volW, pad, w - pad, h - pad)
            val cx = panel.right + gap
            // Tiles fill the column between panel and bar: for 300×150, cx = 146.25, volume.left =
            // 243.75, so cw = 243.75 - 9 - 146.25 = 88.5.
            val cw = volume.left - gap - cx
            // Two tiles are stacked with one gap between them: (150 - 22.5 - 9) / 2 = 59.25 each.
            val rowH = (h - 2 * pad - gap) / 2f
            Layout(grid(panel), panel, RectF(cx, pad, cx + cw, pad + rowH),
                   RectF(cx, pad + rowH + gap, cx + cw, h - pad), volume, vertical = true)
        } else {
            // The horizontal bar's height is capped at 32 px.
            val volH = minOf(h * 0.17f, 32f)
            val volume = RectF(pad, h - pad - volH, w - pad, h - pad)
            // The switch row takes 64% of the height above the bar (less one gap); the rest holds
            // the tiles.
            val panelH = (volume.top - gap - pad) * 0.64f
            val panel = RectF(pad, pad, w - pad, pad + panelH)
            // Four equal cells spanning the full panel height; paint draws a circle inside each.
            val rounds = (0 until 4).map { i ->
                val cw = panel.width() / 4f
                RectF(panel.left + i * cw, panel.top, panel.left + (i + 1) * cw, panel.bottom)
            }
            val cy = panel.bottom + gap * 0.6f
            val cbottom = volume.top - gap * 0.6f
            // Two tiles side by side with one gap between them.
            val tileW = (w - 2 * pad - gap) / 2f
            Layout(rounds, panel, RectF(pad, cy, pad + tileW, cbottom),
                   RectF(pad + tileW + gap, cy, w - pad, cbottom), volume, vertical = false)
        }
    }

    /**
     * Cells come in reading order (top-left, top-right, bottom-left, bottom-right), matching
     * ROUNDS indices 0 to 3.
     */
    private fun grid(panel: RectF): List<RectF> {
        val cw = panel.width() / 2f; val ch = panel.height() / 2f
        return listOf(0 to 0, 1 to 0, 0 to 1, 1 to 1).map { (c, r) ->
            RectF(panel.left + c * cw, panel.top + r * ch,
                  panel.left + (c + 1) * cw, panel.top + (r + 1) * ch)
        }
    }

    // ink drawn over the accent colour
    private fun onInk(x: PaintCtx): Int =
        if (androidx.core.graphics.ColorUtils.calculateLuminance(x.theme.accent) > 0.55) 0xFF14181F.toInt()
        else 0xFFFFFFFF.toInt()

    /**
     * Translucent glass tint (alpha 34) used behind the panel, unlit tiles and the bar track.
     */
    private fun surface(x: PaintCtx) = Draw.alpha(x.theme.glassTint, 34)

    /**
     * Any kind not listed, including Sound, falls through to the speaker glyph.
     */
    private fun glyph(c: Canvas, kind: IconKind, cx: Float, cy: Float, g: Float, ink: Int) {
        when (kind) {
            IconKind.Wifi -> Glyphs.wifi(c, cx, cy, g, ink)
            IconKind.Bluetooth -> Glyphs.bluetooth(c, cx, cy, g, ink)
            IconKind.Plane -> Glyphs.plane(c, cx, cy, g, ink)
            IconKind.Location -> Glyphs.pin(c, cx, cy, g, ink)
            IconKind.Torch -> Glyphs.torch(c, cx, cy, g, ink)
            else -> Glyphs.speaker(c, cx, cy, g, ink)
        }
    }

    override fun paint(x: PaintCtx) {
        val c = x.c
        val lay = layout(x.w, x.h)

        // switches panel
        c.drawRoundRect(lay.panel, minOf(lay.panel.width(), lay.panel.height()) * 0.2f,
            minOf(lay.panel.width(), lay.panel.height()) * 0.2f, Draw.fill(surface(x)))
        // Both layout branches build exactly four cells, so ROUNDS[i] stays in range.
        lay.rounds.forEachIndexed { i, r ->
            val kind = ROUNDS[i]
            val on = QuickToggles.isOn(x.context, kind)
            // Circle diameter is 74% of the cell's shorter side, capped at 50 px; the glyph is 54%
            // of that.
            val d = minOf(r.width(), r.height()) * 0.74f
            val dia = minOf(d, 50f)
            c.drawCircle(r.centerX(), r.centerY(), dia / 2, Draw.fill(if (on) x.theme.accent
                                                                      else Draw.alpha(x.theme.glassTint, 42)))
            glyph(c, kind, r.centerX(), r.centerY(), dia * 0.54f, if (on) onInk(x) else x.theme.text)
        }

        // utility tiles
        val ringing = QuickToggles.isOn(x.context, IconKind.Sound)
        val torchOn = x.state.torch
        tile(x, lay.torch, IconKind.Torch, torchOn, "Torch", if (torchOn) "On" else "Off")
        tile(x, lay.sound, IconKind.Sound, ringing, "Sound", if (ringing) "Ring" else "Vibrate")

        // volume slider
        val am = x.context.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
        // Coerced to at least 1 so the division below never divides by zero.
        val max = am.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC).coerceAtLeast(1)
        val cur = am.getStreamVolume(android.media.AudioManager.STREAM_MUSIC)
        // For example, level 7 of a maximum 15 gives frac ≈ 0.47.
        val frac = (cur.toFloat() / max).coerceIn(0f, 1f)
        c.drawRoundRect(lay.volume, minOf(lay.volume.width(), lay.volume.height()) / 2,
            minOf(lay.volume.width(), lay.volume.height()) / 2, Draw.fill(surface(x)))
        // The clip keeps the square fill rectangle inside the rounded track; the restore after the
        // fill removes it.
        c.save(); c.clipPath(Path().apply {
            addRoundRect(lay.volume, minOf(lay.volume.width(), lay.volume.height()) / 2,
                minOf(lay.volume.width(), lay.volume.height()) / 2, Path.Direction.CW)
        })
        if (lay.vertical)
            // A vertical bar fills upward from the bottom, a horizontal one rightward from the
            // left.
            c.drawRect(lay.volume.left, lay.volume.bottom - lay.volume.height() * frac,
                       lay.volume.right, lay.volume.bottom, Draw.fill(x.theme.accent))
        else
            c.drawRect(lay.volume.left, lay.volume.top,
                       lay.volume.left + lay.volume.width() * frac, lay.volume.bottom, Draw.fill(x.theme.accent))
        c.restore()
        // speaker glyph: at the bottom when vertical, at the left when horizontal
        val icon = minOf(minOf(lay.volume.width(), lay.volume.height()) * 0.5f, 20f)
        // The speaker switches to onInk once the fill likely reaches under it: above 0.14 when
        // vertical, 0.12 when horizontal.
        val inkV = if (lay.vertical) (if (frac > 0.14f) onInk(x) else x.theme.text)
                   else (if (frac > 0.12f) onInk(x) else x.theme.text)
        if (lay.vertical)
            Glyphs.speaker(c, lay.volume.centerX(), lay.volume.bottom - lay.volume.width() * 0.5f, icon, inkV)
        else
            Glyphs.speaker(c, lay.volume.left + lay.volume.height() * 0.55f, lay.volume.centerY(), icon, inkV)
    }

    /**
     * Fills with accent when on, puts the glyph near the left edge and two text lines (name, then
     * state) to its right.
     */
    private fun tile(x: PaintCtx, r: RectF, kind: IconKind, on: Boolean, name: String, state: String) {
        val c = x.c
        val rad = minOf(r.width(), r.height()) * 0.3f
        c.drawRoundRect(r, rad, rad, Draw.fill(if (on) x.theme.accent else surface(x)))
        val ink = if (on) onInk(x) else x.theme.text
        val g = minOf(r.height() * 0.5f, 22f)
        val gx = r.left + r.height() * 0.42f
        glyph(c, kind, gx, r.centerY(), g, ink)
        // Text starts 7 px past the glyph's right half-width.
        val tx = gx + g * 0.5f + 7f
        val maxW = r.right - tx - 5f
        if (maxW < 26f) return   // too cramped for text
        Draw.text(c, name, tx, r.centerY() - 1f, minOf(r.height() * 0.24f, 13f), ink, true, maxWidth = maxW)
        Draw.text(c, state, tx, r.centerY() + 12f, minOf(r.height() * 0.19f, 10.5f), Draw.alpha(ink, 184), false, maxWidth = maxW)
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val lay = layout(x.w, x.h)
        val out = ArrayList<Spot>()
        // Commands are picked by i, so this list's order must match ROUNDS and the rounds cells.
        ROUNDS.forEachIndexed { i, _ ->
            out += Spot(lay.rounds[i],
                SpotAction.Go(listOf("toggle_wifi", "toggle_bluetooth", "toggle_airplane", "toggle_location")[i]))
        }
        // Tiles and the volume bar run ControlCallback with a command under ControlCallback.KEY;
        // the switches instead use SpotAction.Go with a toggle name.
        fun act(cmd: String) = SpotAction.Run(ControlCallback::class.java, actionParametersOf(ControlCallback.KEY to cmd))
        out += Spot(lay.torch, act("torch"))
        out += Spot(lay.sound, act("sound"))
        val down: RectF; val up: RectF
        // The bar is split in half: the bottom or left half lowers the volume, the top or right
        // half raises it, matching the fill direction.
        if (lay.vertical) {
            down = RectF(lay.volume.left, lay.volume.centerY(), lay.volume.right, lay.volume.bottom)
            up = RectF(lay.volume.left, lay.volume.top, lay.volume.right, lay.volume.centerY())
        } else {
            down = RectF(lay.volume.left, lay.volume.top, lay.volume.centerX(), lay.volume.bottom)
            up = RectF(lay.volume.centerX(), lay.volume.top, lay.volume.right, lay.volume.bottom)
        }
        out += Spot(down, act("down"))
        out += Spot(up, act("up"))
        return out
    }
}
