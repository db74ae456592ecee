/*
 * Draws the battery card in one of three layouts picked by the wide and tiny flags. Each layout
 * shows the level as dot-matrix text with a percent sign and a ten-segment meter, both turning
 * DOT_RED when the battery is low. Bluetooth devices from DeviceBatteries are listed, up to three,
 * in the wide layout. The normal layout shows only the first device, and only when the card is at
 * least 140 tall.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import com.telvito.aurora.widgets.data.DeviceBatteries
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.ceil
import kotlin.math.min

/** Battery and worn Bluetooth devices. */
object DotBatteryPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val lvl = x.battery.level
        // Low means under 20 percent and not charging, so a charging phone at 5 percent keeps the
        // normal color.
        val low = lvl < 20 && !x.battery.charging
        val pad = min(x.w, x.h) * 0.11f
        val pct = "$lvl"
        // One segment for each started ten percent: 37 gives ceil(3.7) = 4, 5 gives 1 and 0 gives
        // 0, and the result stays within 0..10.
        val segs = ceil(lvl / 10f).toInt().coerceIn(if (lvl > 0) 1 else 0, 10)
        val statusTxt = x.battery.label ?: if (low) "Low" else "Battery"
        val devices = DeviceBatteries.bluetooth(x.context)

        // Three bands: wide strip = big matrix + segments (+ list); tiny =
        // centered number + segments; normal = status + hero + segments.
        if (x.wide) {
            // When devices exist, the hero and meter take 52 percent of the inner width, and the
            // list uses what is left after one more pad.
            val listW = if (devices.isEmpty()) x.w - pad * 2 else (x.w - pad * 2) * 0.52f
            x.label(statusTxt, pad, pad + 9f, 10.5f, if (low) DOT_RED else x.theme.textSoft)
            // Hero fills the height, including when a device list shares the card.
            val lvlPitch = DotMatrix.pitchFor("$pct%", listW, x.h - pad * 2 - 30f)
            DotMatrix.draw(x.c, "$pct%", pad, pad + 16f, lvlPitch, x.theme.text,
                ghostColor = x.ghost())
            DotMatrix.meter(x.c, pad, x.h - pad - 3f, minOf(listW, 160f), 10, segs,
                if (low) DOT_RED else x.theme.text, x.soft())
            if (devices.isNotEmpty()) {
                val lx = pad + listW + pad
                // Rows share the inner height among at most three devices, capped at 30. A
                // 120-tall card has pad 13.2 and inner height 93.6, so two devices give 46.8,
                // which is clamped to 30.
                val row = minOf((x.h - pad * 2) / devices.size.coerceAtMost(3), 30f)
                devices.take(3).forEachIndexed { i, d ->
                    val cy = pad + (i + .5f) * row
                    x.label(d.name, lx, cy - 2f, 10f, x.theme.text,
                        maxWidth = x.w - pad - lx - 34f)
                    x.label("${d.level}%", x.w - pad, cy - 2f, 10f, align = Paint.Align.RIGHT)
                    DotMatrix.meter(x.c, lx, cy + 7f, x.w - pad - lx, 10,
                        ceil(d.level / 10f).toInt(), x.theme.text, x.soft())
                }
            }
            return
        }

        if (x.tiny) {
            val p = DotMatrix.pitchFor("$pct%", x.w - pad * 2, x.h - pad * 2 - 14f)
            DotMatrix.drawMid(x.c, "$pct%", x.w / 2f, pad + (x.h - pad * 2 - 14f) / 2f, p,
                if (low) DOT_RED else x.theme.text, Paint.Align.CENTER, x.ghost())
            DotMatrix.meter(x.c, pad, x.h - pad - 3f, x.w - pad * 2, 10, segs,
                if (low) DOT_RED else x.theme.text, x.soft())
            return
        }

        // Below a height of 140 the normal layout leaves out the device line.
        val showDevices = devices.isNotEmpty() && x.h >= 140f

        // Status + charge/low indicator glyphs
        x.label(statusTxt, pad, pad + 9f, 10.5f,
            if (low) DOT_RED else x.theme.textSoft, maxWidth = x.w - pad * 2 - 10f)
        if (x.battery.charging) {
            Glyphs.battery(x.c, x.w - pad - 7f, pad + 5f, 14f, x.theme.text, charging = true)
        } else if (low) {
            x.signal(x.w - pad - 3f, pad + 5f)
        }

        // Big hero
        val meterH = 14f
        // This space is kept out of the hero: 20 for the status line, plus 30 when the device line
        // sits under the meter or 14 for the meter alone.
        val reserved = 20f + if (showDevices) 30f else meterH
        val bh = x.h - pad * 2 - reserved
        val lvlPitch = DotMatrix.pitchFor("$pct%", x.w - pad * 2, bh)
        // Centers the seven dot rows of the text within the hero band, below the 16-unit status
        // offset.
        val lvlTop = pad + 16f + (bh - 7 * lvlPitch) / 2f
        DotMatrix.draw(x.c, "$pct%", pad, lvlTop, lvlPitch, x.theme.text, ghostColor = x.ghost())

        // Segment meter
        val meterY = x.h - pad - if (showDevices) 22f else 3f
        DotMatrix.meter(x.c, pad, meterY, x.w - pad * 2, 10, segs,
            if (low) DOT_RED else x.theme.text, x.soft())

        if (showDevices) {
            val d = devices.first()
            x.label(d.name, pad, x.h - pad, 10f, maxWidth = x.w - pad * 2 - 34f)
            x.label("${d.level}%", x.w - pad, x.h - pad, 10f, x.theme.text, Paint.Align.RIGHT)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "battery")
}
