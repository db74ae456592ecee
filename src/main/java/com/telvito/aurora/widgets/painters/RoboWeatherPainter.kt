/*
 * Paints a weather widget: it reads the city's weather, or draws a load prompt when none is
 * available, then lays out the temperature, icon and labels next to or above a robot. The robot's
 * size and position depend on the aspect ratio and on whether it rains. The condition kind picks
 * the face and props: sunglasses on clear days, a cap on snow, an umbrella with drops and a storm
 * bolt on rain, and sleeping z's at night. The umbrella handle is drawn before Robot.draw, while
 * the glasses, cap and canopy are drawn afterwards, anchored to the rectangles Robot.draw returns.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.max
import kotlin.math.min
import kotlin.ranges.coerceIn

/** Weather widget with a robot that dresses up and reacts to the current conditions. */
object RoboWeatherPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        // When WeatherDebug.view yields null, only the prompt from needs is drawn and painting
        // stops before any layout.
        val w = WeatherDebug.view(x.context, x.city) ?: run {
            needs(x, "Sunny is checking", "Tap to load the weather")
            return
        }
        val kind = WeatherIcons.kind(w.code)
        val day = w.isDay
        val pad = min(x.w, x.h) * 0.08f

        // A 300×150 widget is wide (300 ≥ 225), while 200×150 uses the stacked layout.
        val wideLayout = x.w >= x.h * 1.5f
        val rainy = kind == WeatherIcons.Kind.Rain || kind == WeatherIcons.Kind.Storm
        // Dividing the robot size by 1.2 in rain leaves room for the umbrella canopy above the
        // head.
        val baseScale = if (rainy) 1.20f else 1f

        val robotSize: Float
        val robotCx: Float
        val robotCy: Float
        if (wideLayout) {
            // Example, 300×150 and rainy: pad = 12, min(126, 126) × 0.86 = 108.36, then divided by
            // 1.2 gives about 90.3.
            robotSize = min(x.h - pad * 2f, x.w * 0.42f) * 0.86f / baseScale
            robotCx = pad + robotSize * 0.55f
            // A rainy robot rests on the bottom padding so the canopy has headroom; otherwise it
            // is centred vertically with a slight downward nudge.
            robotCy = if (rainy) x.h - pad - robotSize * 0.50f else x.h / 2f + robotSize * 0.04f
            val textStart = robotCx + robotSize * (if (rainy) 0.66f else 0.60f)
            val tempSize = (x.h * 0.32f).coerceIn(24f, 56f)
            val textMax = x.w - pad - textStart
            Draw.text(x.c, "${w.temp}°", textStart, x.h / 2f + tempSize * 0.20f, tempSize, x.theme.text, true, maxWidth = textMax)
            val tw = Draw.measure("${w.temp}°", tempSize, true)
            // The icon is skipped unless the measured temperature width plus 1.1 × tempSize still
            // fits inside textMax.
            if (tw + tempSize * 1.1f < textMax) {
                WeatherIcons.draw(x, w.code, day, textStart + tw + tempSize * 0.55f, x.h / 2f - tempSize * 0.15f, tempSize * 0.85f)
            }
            // The label and city sit at fixed 18 and 34 px offsets below the temperature baseline.
            Draw.text(x.c, WeatherIcons.label(w.code), textStart, x.h / 2f + tempSize * 0.20f + 18f, 13f, x.theme.text, false, maxWidth = textMax)
            Draw.text(x.c, w.city, textStart, x.h / 2f + tempSize * 0.20f + 34f, 11.5f, x.theme.textSoft, false, maxWidth = textMax)
        } else {
            val tempSize = (x.w * 0.24f).coerceIn(20f, 44f)
            Draw.text(x.c, "${w.temp}°", pad, pad + tempSize * 0.72f, tempSize, x.theme.text, true, maxWidth = x.w * 0.55f)
            val tw = min(Draw.measure("${w.temp}°", tempSize, true), x.w * 0.55f)
            WeatherIcons.draw(x, w.code, day, pad + tw + tempSize * 0.5f, pad + tempSize * 0.72f * 0.45f, tempSize * 0.8f)
            // The label is drawn only when the height is at least 110, and labelGap reserves its
            // space (20) or a small gap (4) for the robot sizing below.
            val labelGap = if (x.h >= 110f) {
                Draw.text(x.c, WeatherIcons.label(w.code), pad, pad + tempSize * 0.72f + 16f, 11f, x.theme.textSoft, false, maxWidth = x.w - pad * 2f)
                20f
            } else 4f
            // The size is the smaller of the width limit and the height left below the text,
            // divided by a rain-dependent factor. Example: 150×150, dry, pad 12, tempSize 36: 150
            // − 12 − (12 + 25.92 + 20) = 80.08, and 80.08 / 0.88 ≈ 91, under the width limit of
            // 93.
            robotSize = min(x.w * 0.62f / baseScale, (x.h - pad - (pad + tempSize * 0.72f + labelGap)) / (if (rainy) 1.18f else 0.88f))
            robotCx = x.w - pad - robotSize * (if (rainy) 0.56f else 0.46f)
            robotCy = x.h - pad - robotSize * 0.50f
        }

        // Night only applies to Clear or Partly, so a rainy or snowy night keeps its condition
        // face.
        val night = !day && (kind == WeatherIcons.Kind.Clear || kind == WeatherIcons.Kind.Partly)
        val clearDay = kind == WeatherIcons.Kind.Clear && day
        // Branch order sets priority: night, then snow, then rain or storm, then fog, otherwise
        // Wink.
        val expr = when {
            night -> Robot.Face.Sleepy
            kind == WeatherIcons.Kind.Snow -> Robot.Face.Wow
            rainy -> Robot.Face.Happy
            kind == WeatherIcons.Kind.Fog -> Robot.Face.Look
            else -> Robot.Face.Wink
        }

        // Umbrella handle, drawn behind the robot so the hand covers it.
        val handleY = robotCy - robotSize * 0.38f
        val handleDx = robotSize * 0.1f
        // The umbrella shaft sits 10% of the size right of the robot centre, and the canopy, knob
        // and drops are all placed relative to it.
        val umbrellaX = robotCx + handleDx
        if (rainy) {
            x.c.drawLine(umbrellaX, handleY, robotCx + robotSize * 0.44f, handleY + handleDx, Draw.stroke(0xFF3A3150.toInt(), max(1.2f, robotSize * 0.022f)))
        }

        // The returned parts supply the head and screen rectangles and the glow colour that the
        // later overlays anchor to.
        val parts = Robot.draw(
            c = x.c,
            cx = robotCx,
            cy = robotCy,
            s = robotSize,
            accent = x.theme.accent,
            face = expr,
            arms = if (rainy) Robot.Arms.Hold else Robot.Arms.Down,
            screenFace = !clearDay,
        )

        // On a clear day Robot.draw leaves the plate blank; Happy is drawn here and the sunglasses go
        // on top of it.
        if (clearDay) {
            // Happy face with sunglasses on top.
            Robot.face(x.c, parts.screen, robotSize, Robot.Face.Happy, parts.glow)
            val glassesY = parts.screen.centerY() - robotSize * 0.02f
            // Side −1 and 1 mirror the two lenses at ±0.14 × size from the screen centre.
            for (side in listOf(-1f, 1f)) {
                val lensCx = parts.screen.centerX() + side * robotSize * 0.14f
                val lens = RectF(lensCx - robotSize * 0.085f, glassesY - robotSize * 0.055f, lensCx + robotSize * 0.085f, glassesY + robotSize * 0.06f)
                val corner = robotSize * 0.045f
                x.c.drawRoundRect(lens, corner, corner, Draw.fill(0xFF0E0B1A.toInt()))
                x.c.drawRoundRect(lens, corner, corner, Draw.stroke(parts.glow, max(1f, robotSize * 0.014f)))
                // A short translucent white stroke in each lens's upper-left corner acts as a
                // highlight.
                x.c.drawLine(lens.left + robotSize * 0.025f, lens.top + robotSize * 0.035f, lens.left + robotSize * 0.06f, lens.top + robotSize * 0.015f, Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 153), max(1f, robotSize * 0.014f)))
            }
            val bridgeY = glassesY - robotSize * 0.02f
            x.c.drawLine(parts.screen.centerX() - robotSize * 0.055f, bridgeY, parts.screen.centerX() + robotSize * 0.055f, bridgeY, Draw.stroke(parts.glow, max(1f, robotSize * 0.016f)))
        }

        if (kind == WeatherIcons.Kind.Snow) {
            // The cap is inset 6% of the size from each side of the head and straddles the head's
            // top edge.
            val cap = RectF(parts.head.left + robotSize * 0.060f, parts.head.top - robotSize * 0.09f, parts.head.right - robotSize * 0.060f, parts.head.top + robotSize * 0.08f)
            // The arc's rectangle is twice the cap's height, so its upper half-oval has its flat
            // edge on cap.bottom, where the white brim is drawn.
            x.c.drawArc(RectF(cap.left, cap.top, cap.right, cap.bottom + cap.height()), 180f, 180f, true, Draw.fill(0xFFFF8FB0.toInt()))
            x.c.drawRoundRect(RectF(cap.left - robotSize * 0.020f, cap.bottom - robotSize * 0.05f, cap.right + robotSize * 0.020f, cap.bottom + robotSize * 0.020f), robotSize * 0.03f, robotSize * 0.03f, Draw.fill(0xFFFFFFFF.toInt()))
            x.c.drawCircle(cap.centerX(), cap.top - robotSize * 0.010f, robotSize * 0.045f, Draw.fill(0xFFFFFFFF.toInt()))
            // The four fixed offsets from the robot centre scatter snow dots around it.
            for ((ox, oy) in listOf(-0.50f to -0.20f, 0.46f to -0.32f, 0.50f to 0.10f, -0.46f to 0.22f)) {
                x.c.drawCircle(robotCx + ox * robotSize, robotCy + oy * robotSize, robotSize * 0.025f, Draw.fill(Draw.alpha(0xFFFFFFFF.toInt(), 221)))
            }
        }

        if (rainy) {
            // The canopy rectangle is centred on the shaft and on the head top; only its upper
            // half is drawn, so the dome rises 0.32 × size above the head.
            val umbrella = RectF(umbrellaX - robotSize * 0.46f, parts.head.top - robotSize * 0.32f, umbrellaX + robotSize * 0.46f, parts.head.top + robotSize * 0.32f)
            umbrellaRoof(x, umbrella)
            umbrellaRibs(x, umbrellaX, umbrella, robotSize)
            x.c.drawCircle(umbrellaX, umbrella.top, robotSize * 0.025f, Draw.fill(0xFF3A3150.toInt()))
            val drop = Draw.stroke(DROP, max(1.2f, robotSize * 0.022f))
            for ((ox, oy) in listOf(-0.42f to 0.08f, 0.42f to 0.10f, -0.38f to 0.30f, 0.40f to 0.34f)) {
                val dropX = ox * robotSize + umbrellaX
                val dropY = parts.head.top + oy * robotSize
                val slant = robotSize * 0.02f
                // Each drop leans from upper right to lower left by 2% of the size.
                x.c.drawLine(dropX + slant, dropY, dropX - slant, dropY + robotSize * 0.07f, drop)
            }
            if (kind == WeatherIcons.Kind.Storm) {
                bolt(x.c, umbrellaX + robotSize * 0.36f, umbrella.top + robotSize * 0.04f, robotSize * 0.18f, 0xFFFFD54A.toInt())
            }
        }

        // Sleepy is chosen only at night, so the z's appear only then.
        if (expr == Robot.Face.Sleepy) Robot.zzz(x.c, parts, robotSize, x.theme.textSoft)
    }

    /**
     * A horizontal gradient across the rectangle's width fills the upper half-oval, closed through
     * the centre into a half-disc.
     */
    private fun umbrellaRoof(x: PaintCtx, rect: RectF) {
        val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
            shader = android.graphics.LinearGradient(rect.left, 0f, rect.right, 0f, 0xFF5AB2FF.toInt(), 0xFF8B5CF6.toInt(), android.graphics.Shader.TileMode.CLAMP)
        }
        x.c.drawArc(rect, 180f, 180f, true, paint)
    }

    /**
     * Three ribs run from the top centre to the mid-height at −½, 0 and +½ of the half-width, and
     * a brighter line traces the canopy's lower edge.
     */
    private fun umbrellaRibs(x: PaintCtx, cx: Float, rect: RectF, size: Float) {
        val st = Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 85), max(1f, size * 0.01f))
        for (ratio in listOf(-0.5f, 0f, 0.5f)) {
            x.c.drawLine(cx, rect.top, cx + rect.width() / 2f * ratio, rect.centerY(), st)
        }
        x.c.drawLine(rect.left, rect.centerY(), rect.right, rect.centerY(), Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 102), max(1f, size * 0.012f)))
    }
}
