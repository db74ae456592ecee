/*
 * Paints a battery widget that shows the charge as a percentage and as a row of five stars, each
 * star standing for 20 percent. paint picks the accent color, a softer fill color and a status
 * label from the level and charging state. It then lays things out either as a wide row, with the
 * label and number on the left and the stars on the right, or as a stacked column, and hands the
 * star row to stars. NeonNow.use(x.theme) runs first, before any of the color aliases that read
 * NeonNow.p are used. A tap anywhere on the widget goes to "battery".
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.CornerPathEffect
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

object HeatBatteryPainter : WidgetPainter, Tappable {

    /** Five stars; each fills left to right with its share of [heat] (one star per unit). */
    private fun stars(c: Canvas, cx: Float, cy: Float, r: Float, gap: Float, heat: Float, hot: Int, warm: Int) {
        // step is one star's diameter plus the gap, and x0 sits two steps left of cx, so the
        // middle (third) star lands on cx and the row is centered.
        val step = 2 * r + gap
        val x0 = cx - step * 2
        val soft = CornerPathEffect(r * 0.14f)
        for (i in 0 until 5) {
            val icx = x0 + step * i
            val path = star(icx, cy, r)
            c.drawPath(path, Draw.fill(0x24FFFFFF).apply { pathEffect = soft })
            c.drawPath(path, Draw.stroke(0x5CFFFFFF, maxOf(0.8f, r * 0.07f)).apply { pathEffect = soft })
            // lit is how much of star i is filled. With heat 2.6 (level 52), stars 0 and 1 get 1,
            // star 2 gets 0.6, and stars 3 and 4 get 0, so they keep only their empty outline.
            val lit = (heat - i).coerceIn(0f, 1f)
            if (lit <= 0f) continue
            glow(c, icx, cy, r * 1.7f, Draw.alpha(hot, (80 * lit).toInt()))
            c.save()
            // The clip's right edge starts at the star's left edge (icx - r) and moves by lit
            // times the diameter, so lit 0.6 fills the left 60 percent. save and restore keep the
            // clip to this one star.
            c.clipRect(icx - r * 1.2f, cy - r * 1.2f, icx - r + lit * (2 * r), cy + r * 1.2f)
            c.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                pathEffect = soft
                shader = LinearGradient(icx, cy - r, icx, cy + r, warm, hot, Shader.TileMode.CLAMP)
            })
            c.drawPath(path, Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 144), maxOf(0.8f, r * 0.06f)).apply { pathEffect = soft })
            c.restore()
        }
    }

    override fun paint(x: PaintCtx) {
        NeonNow.use(x.theme)
        val c = x.c
        val b = x.battery
        val level = b.level.coerceIn(0, 100)
        // Charging outranks low, so a level of 15 while charging still gets the charging color and
        // label.
        val low = level <= 20 && !b.charging
        val accent = if (b.charging) MINT else if (low) 0xFFFF4D5E.toInt() else PINK
        val warm = if (b.charging) NeonNow.p.lightCool else if (low) 0xFFFFA0A6.toInt() else NEON_SUN
        val status = if (b.charging) "CHARGING" else if (low) "LOW HEAT" else "HEAT LEVEL"
        // Level 100 gives 5.0 and fills every star; level 0 gives 0 and lights none.
        val heat = level / 20f
        val p = (x.unit * 0.11f).coerceIn(10f, 18f)
        if (x.wide) {
            val size = minOf(x.h * 0.42f, x.w * 0.18f)
            caps(c, status, p, p + 9f, 9.5f, Draw.alpha(accent, 230), maxWidth = x.w * 0.4f)
            neon(c, "$level%", p, x.h / 2f + size * 0.42f, size, accent, maxWidth = x.w * 0.36f)
            val starZone = x.w * 0.56f - p
            // The star radius is 42 percent of one fifth of the star zone, capped at 20 percent of
            // the widget height.
            val s = minOf(starZone / 5f * 0.42f, x.h * 0.2f)
            stars(c, x.w - p - starZone / 2f, x.h / 2f + p * 0.2f, s, s * 0.32f, heat, accent, warm)
        } else {
            val size = minOf((x.w - 2 * p) / 5f * 0.42f, x.h * 0.12f)
            caps(c, status, x.w / 2f, p + 9f, (x.unit * 0.07f).coerceIn(8.5f, 11f), Draw.alpha(accent, 230), Paint.Align.CENTER, x.w - 2 * p)
            stars(c, x.w / 2f, x.h * 0.43f, size, size * 0.3f, heat, accent, warm)
            neon(c, "$level%", x.w / 2f, x.h - p - x.h * 0.25f * 0.12f, x.h * 0.25f, accent,
                Paint.Align.CENTER, x.w - 2 * p)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = everywhere(x, "battery")
}
