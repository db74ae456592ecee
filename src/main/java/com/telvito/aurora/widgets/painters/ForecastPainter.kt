/*
 * Draws a multi-day weather forecast from cached data in one of three layouts chosen by the
 * context's size flags: a tiny one-day summary, a wide row of day columns, or a vertical list of
 * day rows. A missing cache or an empty day list hands off to the loading state instead. Each
 * layout derives its sizes and the number of days that fit from the widget's dimensions, clamped
 * to fixed ranges. The two larger layouts mark today, the first day, with a glass-tint capsule.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

object ForecastPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val wx = WeatherRepo.cached(x.context, x.city) ?: return x.loading("forecast")
        val w = x.w; val h = x.h
        // After this guard the day count is at least one, so the divisions by it below are safe.
        val today = wx.days.firstOrNull() ?: return x.loading("forecast")
        val text = x.theme.text; val soft = x.theme.textSoft
        if (x.tiny) {
            val cx = w / 2f
            Draw.text(x.c, "Today", cx, h * 0.24f, 10.5f, soft, false, Paint.Align.CENTER)
            WeatherIcons.draw(x, today.code, true, cx, h * 0.52f, h * 0.38f)
            Draw.text(x.c, "${today.max}° ${today.min}°", cx, h * 0.86f, 12f, text, true, Paint.Align.CENTER, w * 0.85f)
            return
        }
        if (x.wide) {
            val margin = minOf(h * 0.22f, 22f); val usable = w - 2 * margin
            // Columns need about 46 px each, but 3 to 5 days are shown where the data allows;
            // width 300 and height 100 give margin 22, usable 256, 256/46 = 5, so five columns
            // 51.2 wide.
            val fit = (usable / 46f).toInt().coerceIn(minOf(3, wx.days.size), minOf(5, wx.days.size))
            val days = wx.days.take(fit); val col = usable / days.size
            val tall = h >= 96f
            val dayFs = (h * 0.13f).coerceIn(10f, 14f); val glyph = minOf(h * 0.28f, col * .5f, 34f)
            val tempFs = (h * 0.15f).coerceIn(11f, 17f); val lowFs = tempFs * .78f
            val gap = (h * .06f).coerceIn(3f, 9f)
            // Height of the whole label, icon and temperature stack, used to centre it; each text
            // row counts 0.72 of its font size, matching the y steps below.
            val block = dayFs * .72f + gap + glyph + gap + tempFs * .72f + if (tall) lowFs * .72f + 4f else 0f
            val top = h / 2f - block / 2f
            days.forEachIndexed { i, day ->
                val cx = margin + col * (i + .5f)
                if (i == 0) {
                    val pillW = minOf(col * .86f, glyph * 2.1f)
                    // The capsule reaches 1.6 gaps beyond the stack, above and below.
                    val pill = RectF(cx - pillW / 2f, top - gap * 1.6f, cx + pillW / 2f, top + block + gap * 1.6f)
                    x.c.drawRoundRect(pill, pillW / 2f, pillW / 2f, Draw.fill(Draw.alpha(x.theme.glassTint, 44)))
                    x.c.drawRoundRect(pill, pillW / 2f, pillW / 2f, Draw.stroke(Draw.alpha(x.theme.glassTint, 58), .7f))
                }
                var y = top
                Draw.text(x.c, dayLabel(i, day.date), cx, y + dayFs * .72f, dayFs, if (i == 0) text else soft, i == 0, Paint.Align.CENTER, col * .95f)
                y += dayFs * .72f + gap
                WeatherIcons.draw(x, day.code, true, cx, y + glyph / 2f, glyph)
                y += glyph
                y += gap
                Draw.text(x.c, "${day.max}°", cx, y + tempFs * .72f, tempFs, text, true, Paint.Align.CENTER)
                y += tempFs * .72f + if (tall) 4f + lowFs * .72f else 0f
                if (tall) Draw.text(x.c, "${day.min}°", cx, y, lowFs, soft, false, Paint.Align.CENTER)
            }
            return
        }
        val m = x.unit * 0.12f; val usable = h - 2 * m
        // Rows need about 26 px each, but at least one row is shown even when the height is
        // smaller.
        val fit = (usable / 26f).toInt().coerceIn(1, wx.days.size); val days = wx.days.take(fit)
        val rowH = usable / days.size; val r = rowH * 0.46f
        // The row radius caps the font size, which never drops below 11.
        val fontMax = (if (w < 200f) 13f else 16f); val fs = minOf(r, fontMax).coerceAtLeast(11f)
        days.forEachIndexed { i, day ->
            val cy = m + rowH * (i + 0.5f)
            if (i == 0) x.c.drawRoundRect(RectF(m * 0.6f, cy - r, w - m * 0.6f, cy + r), r, r,
                Draw.fill(Draw.alpha(x.theme.glassTint, 44)))
            Draw.textMid(x.c, dayLabel(i, day.date), m * 1.2f, cy, fs,
                if (i == 0) text else soft, i == 0, Paint.Align.LEFT, w * 0.32f)
            WeatherIcons.draw(x, day.code, true, w * 0.5f, cy, minOf(rowH * 0.78f, if (w < 200f) 24f else 30f))
            Draw.textMid(x.c, "${day.max}° ${day.min}°", w - m * 1.2f, cy, fs, text, true,
                Paint.Align.RIGHT, w * 0.32f)
        }
    }
}
