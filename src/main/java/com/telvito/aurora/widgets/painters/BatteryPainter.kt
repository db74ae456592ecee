package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.sin

/**
 * Battery widget: a rounded glass tank that fills bottom-up with the charge
 * level, with a gently moving waterline and, only while charging, small
 * rings rising through the liquid plus a charge glyph over the tank.
 *
 * Layout: tiny = tank + percentage digits; standard = label / value above
 * the tank; wide = percentage and label on the left, tank on the right.
 */
object BatteryPainter : WidgetPainter {

    /**
     * The layouts are tried in order, so tiny wins over wide when both are set.
     */
    override fun paint(x: PaintCtx) {
        val w = x.w
        val h = x.h
        val battery = x.battery
        val level = battery.level
        val charging = battery.charging
        val pad = x.unit * 0.16f

        when {
            x.tiny -> {
                val m = x.unit * 0.22f
                tank(x, RectF(m, m, w - m, h - m), level, charging)
                // The digits belong to the non-base parts, so a base-only
                // paint shows the tank without a number.
                if (x.part != Part.Base)
                    // Fixed 14px white digits sit centred over the tank, because the tiny cell has
                    // no spare lane beside it.
                    Draw.textMid(x.c, "$level%", w / 2f, h / 2f, 14f, 0xFFFFFFFF.toInt(), true)
            }
            x.wide -> {
                // Percentage and label share the left lane, width-bound so
                // they never run into the tank on the right.
                val numW = h * 0.34f
                // numW is the left margin, the size cap for the digits and the tank's right
                // margin. With h = 100 the digits start at x = 34 at up to 34px, and their lane
                // ends 6px short of 40% of the width.
                Draw.text(x.c, "$level%", numW, h * 0.56f, minOf(numW, 36f),
                    x.theme.text, true, maxWidth = w * 0.40f - numW - 6f)
                // The tank starts at 42% of the width, and the label lane stops 8px before it.
                val tankL = w * 0.42f
                Draw.text(
                    x.c, battery.label ?: "Battery",
                    numW, h * 0.80f, minOf(h * 0.14f, 13f),
                    if (battery.label != null) x.theme.accent else x.theme.textSoft, true,
                    maxWidth = tankL - numW - 8f,
                )
                // Tank fills the remaining lane.
                tank(x, RectF(tankL, h * 0.20f, w - numW, h * 0.80f), level, charging)
            }
            else -> {
                val lab = minOf(h * 0.085f, 14f)
                // Fit the big percentage to the real lane so "100%" never
                // overlaps "Battery": shrink until the digits, the label and
                // a 10px gap all fit.
                val inset = pad * 1.05f
                val labelMax = w * 0.34f
                val budget = w - 2 * inset - Draw.measure("Battery", lab, true) - 10f
                // Text width grows linearly with size, so 24 × budget / width-at-24 is the size
                // that exactly fills the budget. A 60px budget with "100%" measuring 80px at 24
                // gives 18. The floor of 1 keeps the division defined.
                val value = minOf(h * 0.13f, 24f, 24f * budget / Draw.measure("$level%", 24f, true).coerceAtLeast(1f))
                Draw.text(x.c, "Battery", inset,
                    pad + lab, lab, x.theme.textSoft, true, maxWidth = labelMax)
                Draw.text(x.c, "$level%", w - inset,
                    pad + value * 0.85f, value, x.theme.text, true, Paint.Align.RIGHT,
                    maxWidth = labelMax)
                battery.label?.let {
                    // Status line under the label: fixed green while
                    // charging, the theme accent otherwise.
                    Draw.text(x.c, it, inset,
                        pad + lab * 2.1f, lab * 0.78f,
                        if (charging) 0xFF3DDC84.toInt() else x.theme.accent, true, maxWidth = w * 0.40f)
                }
                // The tank occupies the bottom 56% of the cell.
                tank(x, RectF(inset, h * 0.44f, w - inset, h - pad), level, charging)
            }
        }
    }

    /**
     * The region is set before the base-part return, so every part reports the same hit area.
     */
    private fun tank(x: PaintCtx, tank: RectF, level: Int, charging: Boolean) {
        // Hit region: the tank outset by 2px on every side.
        x.region = RectF(tank).apply { inset(-2f, -2f) }
        // The base part paints nothing of the tank itself.
        if (x.part == Part.Base) return

        val low = level < 20 && !charging
        val r = minOf(tank.width(), tank.height()) * 0.22f
        // Faintly tinted interior of the glass shell.
        x.c.drawRoundRect(tank, r, r, Draw.fill(Draw.alpha(x.theme.glassTint, 42)))
        // This is matched by the restore below, and the rim and glyph are drawn after it,
        // unclipped.
        x.c.save()
        // Clip so the liquid and bubbles never escape the tank.
        x.c.clipPath(Path().apply { addRoundRect(tank, r, r, Path.Direction.CW) })

        // The waterline rides the level; a travelling wave driven by spin
        // keeps the surface moving without changing the level itself.
        val waterY = (tank.bottom - tank.height() * (level / 100f).coerceIn(0.04f, 1f))
        // The level is clamped to at least 4%, so an empty battery still shows a sliver; a 100px
        // tank at level 57 puts the waterline 57px above the bottom. The two summed waves peak at
        // up to 1.45 × amp, about 4% of the height.
        val amp = tank.height() * 0.028f
        val surface = Path().apply {
            // The sides start 1px outside the tank, so the clip, not the path edge, forms the
            // liquid's sides.
            moveTo(tank.left - 1f, tank.bottom)
            lineTo(tank.left - 1f, waterY)
            var px = tank.left
            // The surface is sampled every 2px, and the last sample can fall short of the right
            // edge, which the exact edge point below closes.
            while (px <= tank.right) {
                val phase = (px - tank.left) / tank.width() * 2 * Math.PI
                // phase runs 0 to 2π across the width, giving 1.5 and 2.5 cycles; the second wave
                // moves twice as fast in the opposite direction.
                val yy = amp * sin(1.5 * phase + x.spin) +
                    amp * 0.45f * sin(phase * 2.5 - 2 * x.spin)
                lineTo(px, yy.toFloat() + waterY)
                px += 2f
            }
            // Wave value at the right edge (phase = 2π).
            val edge = amp * sin(x.spin + 3 * Math.PI) +
                amp * 0.45f * sin(5 * Math.PI - 2 * x.spin)
            lineTo(tank.right + 1f, edge.toFloat() + waterY)
            lineTo(tank.right + 1f, tank.bottom)
            close()
        }
        // Red when low, green while charging, the theme's accent otherwise.
        val body = if (low) 0xFFFF6B6B.toInt()
            else if (charging) 0xFF7EF0B8.toInt() else x.theme.accent
        val bodyEnd = if (low) 0xFFD93A4A.toInt()
            else if (charging) 0xFF22B07A.toInt() else x.theme.gradientEnd
        x.c.drawPath(
            surface,
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The gradient spans only the liquid, from the waterline to the bottom, with both
                // stops at alpha 224.
                shader = LinearGradient(
                    0f, waterY, 0f, tank.bottom,
                    Draw.alpha(body, 224),
                    Draw.alpha(bodyEnd, 224),
                    Shader.TileMode.CLAMP,
                )
            },
        )

        // Charging: seven hollow rings rising from the bottom to the
        // waterline, driven by x.phase so they loop continuously.
        if (charging) {
            val fill = tank.bottom - waterY
            repeat(7) { i ->
                val t = (i * 0.137f + 0.07f) % 1f
                // Adding the phase and wrapping at 1 sends a ring back to the bottom once it
                // reaches the waterline.
                val rise = (t + x.phase) % 1f
                // Rings spread over the middle 76% of the width; ring 1 lands at about 58%.
                val bx = tank.left + tank.width() * (0.12f + ((i * 0.61f) % 1f) * 0.76f)
                val by = tank.bottom - fill * rise
                // Base radii 1.2, 1.9 and 2.6 cycle with i, scaled by tank height / 60 kept within
                // 0.7 to 1.6.
                val rad = (1.2f + (i % 3) * 0.7f) * (tank.height() / 60f).coerceIn(0.7f, 1.6f)
                // Fade as they rise.
                val fade = (1f - rise * 0.6f)
                // Alpha runs from 176 at the bottom to about 70 at the waterline.
                val ringCol = Draw.alpha(0xFFFFFFFF.toInt(), (176 * fade).toInt())
                x.c.drawCircle(bx, by, rad, Draw.stroke(ringCol, rad * 0.45f))
            }
        }
        x.c.restore()

        // Tank rim — glass, drawn over the liquid.
        x.c.drawRoundRect(tank, r, r, Draw.stroke(Draw.alpha(x.theme.glassTint, 119), 0.8f))

        // Charging glyph centred over the tank.
        if (charging && !x.tiny) {
            // The glyph is 62% of the tank height, capped at 40, and tiny cells skip it.
            Glyphs.charge(x.c, tank.centerX(), tank.centerY(),
                minOf(tank.height() * 0.62f, 40f), 0xFFFFFFFF.toInt(), x.phase)
        }
    }
}
