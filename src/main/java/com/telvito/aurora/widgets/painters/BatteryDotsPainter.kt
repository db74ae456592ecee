/*
 * Draws the battery level as a centered dot-matrix percentage over a 31-tick scale with a caret at
 * the level, then a state word and power source along the bottom edge. Positions follow from tile
 * height and width, so the matrix, scale and labels stack from top to bottom.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

object BatteryDotsPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val c = x.c
        val p = pad(x)
        val battery = x.battery
        val level = battery.level.coerceIn(0, 100)

        header(x, "Battery", Glyph::bolt)

        // big dot-matrix percentage, seven dot rows tall
        val digits = "$level%"
        // Dot size makes seven rows fill 30% of the height, shrinks if the digits would overflow
        // the padded width, and is never under 2: a 150 tall tile gives about 6.4.
        val scale = (x.h * 0.30f / 7f).coerceAtMost((x.w - 2 * p) / DotMatrix.width(digits, 1f)).coerceAtLeast(2f)
        DotMatrix.draw(
            c, digits,
            (x.w - DotMatrix.width(digits, scale)) / 2f,
            x.h * 0.32f, scale,
            x.theme.text, ghostColor = Draw.alpha(x.theme.glassTint, 20)
        )

        // discrete charge scale in dotty ticks: lit to the level, empty past it
        val barY = x.h * 0.32f + scale * 7f + x.h * 0.12f
        val barL = p + 2
        val barR = x.w - p - 2
        val ticks = 30
        val tickH = (x.h * 0.07f).coerceIn(6f, 12f)
        // The inclusive range draws 31 ticks, one at each end.
        for (i in 0..ticks) {
            val tx = barL + (barR - barL) * i / ticks
            // A tick is lit when its fraction of the scale is at or under the level: 50 lights
            // ticks 0 through 15.
            val lit = i.toFloat() / ticks <= level / 100f
            c.drawLine(
                tx, barY, tx, barY + tickH,
                Draw.stroke(
                    Draw.alpha(if (lit) x.theme.text else x.theme.glassTint, if (lit) 192 else 64),
                    1f
                )
            )
        }
        // position caret on top
        val cx = barL + (barR - barL) * level / 100f
        val caret = tickH * 0.5f
        // A triangle pointing down, its tip 2 above the scale, half a tick wide each side.
        val path = Path().apply {
            moveTo(cx, barY - 2)
            lineTo(cx - caret, barY - 2 - caret * 1.5f)
            lineTo(cx + caret, barY - 2 - caret * 1.5f)
            close()
        }
        c.drawPath(path, Draw.fill(x.theme.accent))

        // word + source as plain type, not the matrix font
        val state = when {
            battery.charging -> "Charging"
            level <= 20 -> "Low"
            level >= 60 -> "Good"
            else -> "Fair"
        }
        // label size scales with the tile, within bounds
        val wordSize = (x.unit * 0.075f).coerceIn(9.5f, 12f)
        Draw.text(c, state, p, x.h - p, wordSize, x.theme.text, true)
        Draw.text(
            c, if (battery.charging) "Plugged in" else "On battery",
            x.w - p, x.h - p, wordSize, x.theme.textSoft,
            false, Paint.Align.RIGHT, x.w * 0.5f
        )
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "battery")
}
