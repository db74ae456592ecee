/*
 * Paints a radar-style clock: a round dial with rings, a crosshair and compass letters, a cyan
 * sweep hand with a fading trail, three coloured blips that flare as the sweep passes, and the
 * time and date in the middle. x.part splits the work. The Base pass draws only the dial and text,
 * the Layer pass draws only the sweep and animates it from x.phase, and any other part draws both
 * with the sweep set to the current second.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

object RadarClockPainter : WidgetPainter, Tappable {

    override fun spots(x: PaintCtx): List<Spot> = everywhere(x, "clock")

    override fun paint(x: PaintCtx) {
        // This must run first, because the dial fill reads NeonNow.p.screen.
        NeonNow.use(x.theme)
        val c = x.c
        val radius = min(x.w, x.h) * 0.45f
        val cx = x.w / 2f
        val cy = x.h / 2f

        val circle = Path().apply { addCircle(cx, cy, radius, Path.Direction.CW) }
        // Publishes the dial's bounding square as the painted region.
        x.region = RectF(cx - radius, cy - radius, cx + radius, cy + radius)

        val drawDial = x.part != Part.Layer
        val drawSweep = x.part != Part.Base

        if (drawDial) {
            // Drop Shadow
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = 0x40000000
                maskFilter = android.graphics.BlurMaskFilter(radius * 0.08f, android.graphics.BlurMaskFilter.Blur.NORMAL)
                c.drawCircle(cx, cy + radius * 0.04f, radius, this)
            }
            // Radial screen fill
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The screen colour array must hold exactly three colours to match the three
                // stops, or RadialGradient throws.
                shader = android.graphics.RadialGradient(
                    cx, cy, radius,
                    NeonNow.p.screen,
                    floatArrayOf(0f, 0.7f, 1f), Shader.TileMode.CLAMP
                )
                c.drawCircle(cx, cy, radius, this)
            }
            c.save()
            // Clipping keeps the rings and crosshair inside the dial, and restore drops the clip
            // before the sweep pass.
            c.clipPath(circle)
            // Cyan range rings and crosshair
            listOf(0.36f, 0.68f).forEach { frac ->
                c.drawCircle(cx, cy, radius * frac, Draw.stroke(Draw.alpha(CYAN, 56), (radius * 0.01f).coerceAtLeast(0.7f)))
            }
            val gw = (radius * 0.008f).coerceAtLeast(0.7f)
            c.drawLine(cx - radius, cy, cx + radius, cy, Draw.stroke(Draw.alpha(CYAN, 34), gw))
            c.drawLine(cx, cy - radius, cx, cy + radius, Draw.stroke(Draw.alpha(CYAN, 34), gw))
            c.restore()
        }
        if (drawSweep) {
            // Theta is measured in degrees clockwise from 12 o'clock: at 15 s it is 90, so the
            // hand angle theta − 90 = 0 points to 3 o'clock.
            c.save()
            c.clipPath(circle)
            // Sweep angle: animation phase on the layer, otherwise the current second
            val theta = if (x.part == Part.Layer) x.phase * 360f else (x.now.second * 6f) % 360f

            // Align the sweep leading edge pointing upwards (-90 deg)
            // Sweep gradient rotated from -90 to rotate with the hand
            val rad = Math.toRadians((theta - 90f).toDouble())

            // Radar sweep shader
            val sweepPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The gradient starts at 3 o'clock and runs clockwise. Rotating it by theta − 90
                // puts stop 0 on the hand, so the transparent 0–0.8 span lies ahead of the hand
                // and the last 72° behind it ramp up to alpha 110, a trail that is brightest just
                // behind the hand.
                val sweepShader = android.graphics.SweepGradient(
                    cx, cy,
                    intArrayOf(Draw.alpha(CYAN, 0), Draw.alpha(CYAN, 0), Draw.alpha(CYAN, 110)),
                    floatArrayOf(0f, 0.8f, 1f)
                )
                val matrix = android.graphics.Matrix()
                matrix.setRotate(theta - 90f, cx, cy)
                sweepShader.setLocalMatrix(matrix)
                this.shader = sweepShader
            }
            c.drawCircle(cx, cy, radius, sweepPaint)

            // SWEEP HAND
            c.drawLine(
                cx, cy,
                cx + (kotlin.math.cos(rad) * radius).toFloat(),
                cy + (kotlin.math.sin(rad) * radius).toFloat(),
                Draw.stroke(Draw.alpha(CYAN, 192), (radius * 0.016f).coerceAtLeast(1f))
            )

            // BLIPS
            val blobs = listOf(
                Triple(38.0, 0.62f, PINK),
                Triple(212.0, 0.50f, MINT),
                Triple(300.0, 0.80f, NEON_SUN)
            )
            for ((bAngle, bFrac, bColor) in blobs) {
                // This is how many degrees the sweep has travelled since passing the blip, wrapped
                // into 0–360 because Kotlin's % keeps the sign. For example, theta 50 on the 38°
                // blip gives diff 12, life 0.967 and level 0.93, so glow alpha is about 182 and
                // core alpha 245; at theta 30, diff is 352 and the blip is near its dimmest.
                val diff = ((theta - bAngle.toFloat()) % 360f + 360f) % 360f
                val life = 1f - diff / 360f
                val alphaLevel = life * life
                // Blip angles use the same 12 o'clock origin as the hand.
                val brad = Math.toRadians(bAngle - 90.0)
                val bx = cx + (bFrac * radius * kotlin.math.cos(brad)).toFloat()
                val by = cy + (bFrac * radius * kotlin.math.sin(brad)).toFloat()
                
                // Blips brighten just after the sweep passes them
                glow(c, bx, by, radius * (0.08f + 0.08f * alphaLevel),
                    Draw.alpha(bColor, (48 + 144 * alphaLevel).toInt()))
                c.drawCircle(bx, by, radius * 0.035f, Draw.fill(Draw.alpha(bColor, (112 + 143 * alphaLevel).toInt())))
            }
            c.restore()
        }

        // The Layer pass stops here and leaves the rim and text to the dial pass.
        if (!drawDial) return

        c.drawCircle(cx, cy, radius - 0.5f,
            Draw.stroke(Draw.alpha(CYAN, 140), (radius * 0.022f).coerceAtLeast(1f)))
        // The letters sit at 85% of the radius and are sized at 13% of it, clamped to 8–12.
        val dTextSize = (radius * 0.13f).coerceIn(8f, 12f)
        Draw.textMid(c, "N", cx, cy - radius * 0.85f, dTextSize, PINK, bold = true)
        Draw.textMid(c, "E", cx + radius * 0.85f, cy, dTextSize, Draw.alpha(CYAN, 192), bold = true)
        Draw.textMid(c, "S", cx, cy + radius * 0.85f, dTextSize, Draw.alpha(CYAN, 192), bold = true)
        Draw.textMid(c, "W", cx - radius * 0.85f, cy, dTextSize, Draw.alpha(CYAN, 192), bold = true)

        val mono = radius * 0.40f
        neon(c, time(x), cx, cy + mono * 0.30f, mono, CYAN, Paint.Align.CENTER, maxWidth = radius * 1.25f)

        // In 12-hour format the date gets an AM or PM prefix from the hour, so 13:00 on Tuesday
        // the 14th gives "PM · TUE 14" in an English locale.
        val is24h = android.text.format.DateFormat.is24HourFormat(x.context)
        val dateStr = x.now.dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault()).uppercase() + " " + x.now.dayOfMonth
        
        caps(
            c, if (is24h) dateStr else "${if (x.now.hour < 12) "AM" else "PM"} · $dateStr",
            cx, cy + mono * 0.30f + radius * 0.24f,
            (radius * 0.1f).coerceIn(7.5f, 10.5f), Draw.alpha(CYAN, 208),
            Paint.Align.CENTER, radius * 1.10f
        )
    }
}
