/*
 * Paints an audio-device widget from the first entry of Audio.connected, or an off state when
 * there is none. paint derives a name, a detail line and an optional battery level. It then picks
 * the wide, tiny or default layout, each sizing a dot-matrix glyph to the space its text leaves.
 * glyph hands a headphones or earbuds drawing to DotMatrix.dotify.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint

import com.telvito.aurora.widgets.data.Audio
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.ceil
import kotlin.math.min

/** Connected headphones: a dot-matrix headphones or earbuds glyph with the device name,
 *  link detail and a battery meter when the level is known. */
object HeadphonesPainter : WidgetPainter, Tappable {

    /**
     * The lambda draws the shape in -1, offset by half a pitch and sized from pitch. col and 0.34f
     * are passed to dotify separately.
     */
    private fun glyph(x: PaintCtx, buds: Boolean, cx: Float, cy: Float, cols: Int, rows: Int, u: Float, col: Int) {
        DotMatrix.dotify(x.c, cx, cy, cols, rows, u, col, null, 0.34f) { c, pitch ->
            if (buds) Glyphs.buds(c, pitch / 2f, pitch / 2f, pitch * 1.45f, -1)
            else Glyphs.headphones(c, pitch / 2f, pitch / 2f, pitch * 1.3f, -1)
        }
    }

    override fun paint(x: PaintCtx) {
        val dev = Audio.connected(x.context).firstOrNull()
        val pad = min(x.w, x.h) * 0.11f
        val on = dev != null
        val col = if (on) x.theme.text else x.soft()
        val name = dev?.name ?: "No headphones"
        // The first matching branch wins, so a known battery level is shown instead of the link
        // type.
        val detail = when {
            dev == null -> "Tap to connect"
            dev.level != null -> "Battery ${dev.level}%"
            dev.link == Audio.Link.Bluetooth -> "Connected"
            dev.link == Audio.Link.Usb -> "USB audio"
            else -> "Plugged in"
        }
        val buds = dev?.buds == true

        if (x.wide) {
            // Wide: cans glyph left, name + detail + battery right.
            val u = min((x.h - 2 * pad) / 11f, 4.2f)
            val gw = 13 * u
            glyph(x, buds, pad + gw / 2f, x.h / 2f, 13, 11, u, col)
            val tx = pad + gw + pad
            val maxW = x.w - pad - tx
            // In this layout the meter also needs a height of at least 96.
            val hasLevel = dev?.level != null && x.h >= 96f
            // Sums the line heights plus 12 for the meter; top then centres the block vertically.
            val blockH = 14f + 18f + 10f + (if (hasLevel) 12f else 0f)
            val top = (x.h - blockH) / 2f
            x.label(if (on) "Connected" else "Audio", tx, top + 8f, 10f, if (on) DOT_RED else x.theme.textSoft)
            Draw.text(x.c, name, tx, top + 8f + 18f, 15f, x.theme.text, bold = true, maxWidth = maxW)
            x.label(detail, tx, top + 8f + 18f + 14f, 10f, maxWidth = maxW)
            if (hasLevel) {
                val lvl = dev!!.level!!
                // Ten segments, with ceil(level/10) lit: 45% lights 5, 1% lights 1 and 0% lights
                // none.
                DotMatrix.meter(x.c, tx, top + blockH - 3f, min(maxW, 120f), 10,
                    ceil(lvl / 10f).toInt(), x.theme.text, x.soft())
            }
            return
        }
        if (x.tiny) {
            // Fits the 13×11 grid into the width, and into the height minus 14 reserved for the
            // label.
            val u = min((x.w - 2 * pad) / 13f, (x.h - 2 * pad - 14f) / 11f)
            glyph(x, buds, x.w / 2f, pad + 11 * u / 2f, 13, 11, u, col)
            val tag = dev?.level?.let { "$it%" } ?: if (on) "On" else "Off"
            x.label(tag, x.w / 2f, x.h - pad, 10f, x.theme.text, align = Paint.Align.CENTER)
            return
        }

        val hasLevel = dev?.level != null
        // Reserves more height under the glyph when a meter follows the two text lines.
        val blockUp = if (hasLevel) 44f else 34f
        val u = min((x.w - 2 * pad) / 15f, (x.h - 2 * pad - blockUp) / 11f)
        glyph(x, buds, x.w / 2f, pad + 11 * u / 2f, 15, 11, u, col)

        // Signal indicator when connected.
        if (on) x.signal(x.w - pad - 3f, pad + 3f)

        val cy = pad + 11 * u + 16f
        Draw.textMid(x.c, name, x.w / 2f, cy, 13.5f, x.theme.text, bold = true, maxWidth = x.w - 2 * pad)
        x.label(detail, x.w / 2f, cy + 16f, 10f, align = Paint.Align.CENTER, maxWidth = x.w - 2 * pad)

        if (dev != null) {
            val lvl = dev.level
            if (lvl != null) {
                // The meter is at most 100 wide and centred. Only this layout turns it red below
                // 20%; the wide layout always uses the theme text colour.
                val mw = min(x.w - 2 * pad, 100f)
                // The meter turns red under 20%.
                DotMatrix.meter(x.c, (x.w - mw) / 2f, cy + 27f, mw, 10,
                    ceil(lvl / 10f).toInt(),
                    if (lvl >= 20) x.theme.text else DOT_RED, x.soft())
            }
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "bluetooth")
}
