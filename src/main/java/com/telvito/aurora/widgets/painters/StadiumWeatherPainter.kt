package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * The Weather widget as a small football pitch seen in perspective: a striped trapezoid
 * field with a halfway line and centre circle, two floodlight towers that glow and throw
 * light onto the field at night, and the temperature, condition and today's high/low above.
 */
object StadiumWeatherPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val weather = WeatherRepo.cached(x.context, x.city)
        // With no cached weather only the placeholder is drawn, and nothing below runs.
        if (weather == null) {
            Draw.textMid(x.c, "Loading weather\u2026", x.w / 2f, x.h / 2f, 12f, x.theme.text, true)
            return
        }
        val c = x.c
        val pad = pad(x)
        val top = x.h * 0.77f
        val bot = x.h - pad * 0.7f
        val sp = x.w * 0.16f
        // Top edge is inset by sp (16% of width) on each side while the bottom spans almost the
        // full width, giving the perspective slant.
        val field = Path().apply {
            moveTo(pad + sp, top)
            lineTo(x.w - pad - sp, top)
            lineTo(x.w - pad * 0.6f, bot)
            lineTo(pad * 0.6f, bot)
            close()
        }
        val line = Draw.alpha(x.theme.glassTint, 102)

        // Grass and its vertical stripes
        c.drawPath(field, Draw.fill(Draw.alpha(x.theme.glassTint, 20)))
        // The clip keeps stripes inside the trapezoid; restore removes it before the outline and
        // towers are drawn.
        c.save(); c.clipPath(field)
        // i = 0, 2, 4 shades every other of six equal columns.
        for (i in 0 until 6 step 2) {
            val x0 = pad * 0.6f + (x.w - pad * 1.2f) * i / 6f
            c.drawRect(x0, top, x0 + (x.w - pad * 1.2f) / 6f, bot, Draw.fill(Draw.alpha(x.theme.glassTint, 14)))
        }
        c.restore()
        c.drawPath(field, Draw.stroke(line, 1f))
        c.drawLine(x.w / 2f, top, x.w / 2f, bot, Draw.stroke(line, 1f))
        val fh = bot - top
        // Oval 1.5·fh wide and 0.45·fh tall, flattened to match the perspective.
        c.drawOval(RectF(x.w / 2f - fh * 0.75f, top + fh * 0.30f,
            x.w / 2f + fh * 0.75f, top + fh * 0.75f),
            Draw.stroke(line, 1f))

        // Floodlight towers at both ends; at night they glow and cast rays onto the field
        listOf(-1, 1).forEach { side ->
            val tx = if (side < 0) pad + sp * 0.45f else x.w - pad - sp * 0.45f
            val ty = top + 2f; val by = x.h * 0.65f
            c.drawLine(tx, ty, tx, by, Draw.stroke(Draw.alpha(x.theme.glassTint, 128), 1.6f))
            if (!weather.isDay) {
                // Each ray lands 0.2·fh past centre toward the far side, so the two beams cross.
                val rx = x.w / 2f - side * fh * 0.2f
                val ray = Path().apply {
                    moveTo(tx - 6f, by); lineTo(tx + 6f, by); lineTo(rx + 30f, bot); lineTo(rx - 30f, bot); close()
                }
                c.drawPath(ray, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // Fades from about one-third opacity at the lamp to fully transparent on the
                    // field.
                    shader = LinearGradient(tx, by, rx, bot,
                        0x55FFF4D6, 0x00FFF4D6, Shader.TileMode.CLAMP)
                })
            }
            c.drawRoundRect(RectF(tx - 7f, by - 5f, tx + 7f, by + 1f), 2f, 2f,
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = if (weather.isDay) Draw.alpha(x.theme.glassTint, 144) else 0xFFFFF4D6.toInt()
                    if (!weather.isDay) setShadowLayer(8f, 0f, 0f, 0xCCFFF4D6.toInt())
                })
        }

        // Temperature, condition and today's high/low at the top left; the icon top right
        val tempS = (x.h * 0.24f).coerceIn(22f, 36f)
        Draw.text(c, "${weather.temp}°", pad - 1f, pad + tempS * 0.82f, tempS, x.theme.text, true, maxWidth = x.w * 0.55f)
        val glossS = (x.unit * 0.08f).coerceIn(9.5f, 12f)
        Draw.text(c, WeatherIcons.label(weather.code), pad, pad + tempS * 0.82f + glossS * 1.6f, glossS, x.theme.text, true, maxWidth = x.w * 0.6f)
        // High/low line is drawn only when the forecast holds at least one day.
        weather.days.firstOrNull()?.let {
            Draw.text(c, "H ${it.max}°  L ${it.min}°", pad, pad + tempS * 0.82f + glossS * 3.0f, glossS * 0.92f, x.theme.textSoft, false, maxWidth = x.w * 0.6f)
        }
        val icon = x.unit * 0.26f
        WeatherIcons.draw(x, weather.code, weather.isDay, x.w - pad - icon * 0.55f, pad + icon * 0.5f, icon)
    }
}
