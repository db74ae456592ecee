/*
 * Paints the current-weather widget from the data WeatherDebug.view returns, and hands off to
 * x.loading when there is none. The frame chooses one of four layouts: tiny, a short full-width
 * strip (height under 110), a wide card with a forecast rail, or a default layout whose footer
 * lists the coming days when the frame is tall. The last two layouts are worked upward from a
 * bottom baseline. The private inset helper draws the glass panel behind each forecast list. The
 * place helper draws the pin and city name and returns the extra height of any wrapped lines, so
 * the temperature above can move up.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * 🌤️ Weather — current conditions.
 * tiny: icon + temp. Short wide: one strip. Wide: details left, forecast rail right.
 * Otherwise: glyph top, temp + place + humidity beneath, tall frames add the coming days.
 */
object WeatherCardPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        // A null result means nothing is cached and no debug override is set, so the loading state
        // is shown instead of any layout.
        val d = WeatherDebug.view(x.context, x.city) ?: return x.loading("weather")
        val w = x.w; val h = x.h
        // The first day supplies today's high and low. With an empty list, hiLo stays null and
        // every use of it below is skipped.
        val day = d.days.firstOrNull()
        val cond = WeatherIcons.label(d.code)
        val hiLo = day?.let { "↑${it.max}°  ↓${it.min}°" }
        if (x.tiny) {
            WeatherIcons.draw(x, d.code, d.isDay, w / 2f, h * .38f, h * .48f)
            Draw.text(x.c, "${d.temp}°", w / 2f, h * .86f, h * .27f, x.theme.text, true, Paint.Align.CENTER)
        } else if (x.wide && h < 110f) {
            // small full-width (1×N): one strip — glyph · temp · place · cond [· hi/lo]
            val p = minOf(h * .26f, 22f)
            val mid = h / 2f
            // The glyph is capped by 62% of the height and 17% of the width. For example, h=100
            // and w=400 gives min(62, 68) = 62.
            val gs = minOf(h * .62f, w * .17f)
            WeatherIcons.draw(x, d.code, d.isDay, p + gs * .5f, mid, gs)
            val tt = "${d.temp}°"
            val tf = minOf(h * .46f, 44f)
            // The baseline is mid plus 36% of the font size, which treats the digit height as
            // about 72% of the size so the number sits centred on mid.
            Draw.text(x.c, tt, p + gs + 10f, mid + tf * .72f * .5f, tf, x.theme.text, true)
            val tw = Draw.measure(tt, tf, true)
            val right = w - p
            val hiLoW = hiLo?.let { Draw.measure(it, 12f) + 12f } ?: 0f
            // This is the width left for the place and condition text, between the end of the
            // temperature and the space reserved for hi/lo plus a 12px gap.
            val maxBlock = right - (p + gs + 10f + tw + 14f) - hiLoW
            // With twoLines = false the city stays on one line, and place returns 0.
            place(x, d.city, p + gs + 10f + tw + 14f, mid - 3f, minOf(h * .20f, 14f), maxBlock, twoLines = false)
            Draw.text(x.c, cond, p + gs + 10f + tw + 14f, mid + 13f, 11.5f, x.theme.textSoft, maxWidth = maxBlock)
            hiLo?.let { Draw.textMid(x.c, it, right, mid, 12f, x.theme.textSoft, false, Paint.Align.RIGHT) }
        } else if (x.wide) {
            // wide card: glyph, temp, place and condition left; forecast rail right
            val p = minOf(h * .12f, 18f)
            // The rail takes up to 46% of the width, capped at 220. For example, w=400 gives 184.
            val railW = minOf(w * .46f, 220f)
            val contentW = w - railW - p * 2.5f
            val gs = minOf(h * .36f, contentW * .42f)
            WeatherIcons.draw(x, d.code, d.isDay, p + gs * .5f, p + gs * .45f, gs)
            val tf = minOf(h * .30f, contentW * .36f)
            val bottom = h - p
            val base = bottom - 2f
            Draw.text(x.c, cond, p, base, 12f, x.theme.textSoft, maxWidth = contentW)
            // The temperature baseline is raised by the height of any wrapped place lines, so a
            // two-line city name does not overlap the temperature.
            val placeH = place(x, d.city, p, base - 17f, 13f, contentW)
            Draw.text(x.c, "${d.temp}°", p - 1f, base - 34f - placeH, tf, x.theme.text, true, maxWidth = contentW)
            val right = w - p
            val rail = RectF(right - railW, p, right, bottom)
            inset(x, rail)
            val week = d.days.take(5)
            if (week.isNotEmpty()) {
                // As many days as fit at 20px per row, clamped to between 1 and the available
                // days. For example, a rail 120 high gives 112 / 20 → 5.
                val days = week.take(((rail.height() - 8f) / 20f).toInt().coerceIn(1, week.size))
                // Rows share the rail height evenly, and the text size is 48% of a row, clamped to
                // 10–14.
                val row = (rail.height() - 10f) / days.size
                val size = (row * .48f).coerceIn(10f, 14f)
                days.forEachIndexed { i, f ->
                    val centre = rail.top + 5f + row * (i + .5f)
                    // Index 0 is today here, while the tall footer passes i + 1 because it drops
                    // today.
                    Draw.textMid(x.c, dayLabel(i, f.date), rail.left + 12f, centre,
                        size, x.theme.text, false, Paint.Align.LEFT, rail.width() * .4f)
                    WeatherIcons.draw(x, f.code, true, rail.left + rail.width() * .6f, centre,
                        minOf(row * .8f, 22f))
                    Draw.textMid(x.c, "${f.max}°", rail.right - 12f, centre,
                        size, x.theme.text, true, Paint.Align.RIGHT)
                }
            } else {
                Draw.textMid(x.c, hiLo ?: "No forecast yet", rail.centerX(), rail.centerY(), 12f,
                    x.theme.textSoft, false, maxWidth = rail.width() - 16f)
            }
        } else {
            // The padding is 11% of the shorter side.
            val p = minOf(w, h) * .11f
            val heroMax = minOf(w * .42f, h * .36f)
            WeatherIcons.draw(x, d.code, d.isDay, p + heroMax * .48f, p + heroMax * .42f, heroMax)
            val nameSize = minOf(w * .085f, 15f)
            Draw.text(x.c, cond, w - p, p + nameSize * .9f, nameSize, x.theme.text, true, Paint.Align.RIGHT, maxWidth = w * .5f)
            if (hiLo != null) Draw.text(x.c, hiLo, w - p, p + nameSize * 2.15f, nameSize * .82f, x.theme.textSoft, false, Paint.Align.RIGHT, maxWidth = w * .5f)
            // Tall frames (aspect ≥ 1.45) reserve a footer for the coming days.
            val aspect = h / w
            // For example, w=200 and h=300 gives an aspect of 1.5, which shows the forecast.
            val showForecast = aspect >= 1.45f
            // The footer takes 38% of the height, capped at 120. For example, h=300 gives 114.
            val footerH = if (showForecast) minOf(h * .38f, 120f) else 0f
            val bottom = h - p - footerH
            val infoSize = minOf(w * .075f, 12.5f)
            Draw.text(x.c, "Humidity ${d.humidity}%", p, bottom, infoSize, x.theme.textSoft, maxWidth = w - p * 2f)
            val tmp = "${d.temp}°"
            val placeSize = minOf(w * .09f, 14f)
            val placeBase = bottom - infoSize * 1.55f
            val placeBlock = place(x, d.city, p, placeBase, placeSize, w - p * 2f)
            // The temperature shrinks by 60% of the wrapped place height, which keeps it inside
            // the space above the city.
            val tempSize = minOf(h * .24f, w * .34f) - placeBlock * .6f
            Draw.text(x.c, tmp, p - tempSize * .04f, placeBase - 18f - placeBlock, tempSize, x.theme.text, true, maxWidth = w - p * 2f)
            // At least two days are needed, because the first day is today and already appears as
            // hi/lo.
            if (showForecast && d.days.size > 1) {
                val dp = p * .7f
                val top = h - dp - footerH + 6f
                val box = RectF(dp, top, w - dp, h - dp)
                inset(x, box)
                // Today is skipped, and as many later days as fit at 22px per row are taken,
                // always at least one.
                val days = d.days.drop(1).take(((box.height() - 6f) / 22f).toInt().coerceAtLeast(1))
                val size = 12f
                val row = (box.height() - 6f) / days.size
                // Narrow boxes show only the high.
                val narrow = box.width() < 150f
                days.forEachIndexed { i, f ->
                    val centre = box.top + 3f + row * (i + .5f)
                    Draw.textMid(x.c, dayLabel(i + 1, f.date), box.left + 10f, centre,
                        size, x.theme.text, false, Paint.Align.LEFT, box.width() * .32f)
                    WeatherIcons.draw(x, f.code, true, box.left + box.width() * .47f, centre,
                        minOf(row * .8f, 20f))
                    Draw.textMid(x.c, if (narrow) "${f.max}°" else "${f.max}° ${f.min}°", box.right - 10f, centre,
                        size, x.theme.text, true, Paint.Align.RIGHT, box.width() * .3f)
                }
            }
        }
    }

    private fun inset(x: PaintCtx, box: RectF) {
        // The corner radius is 20% of the panel height, capped at 16. The fill and the thin
        // outline use the glass tint at alpha 34 and 48.
        val r = minOf(box.height() * .20f, 16f)
        x.c.drawRoundRect(box, r, r, Draw.fill(Draw.alpha(x.theme.glassTint, 34)))
        x.c.drawRoundRect(box, r, r, Draw.stroke(Draw.alpha(x.theme.glassTint, 48), 0.7f))
    }

    private fun place(x: PaintCtx, t: String, left: Float, baseline: Float,
                      size: Float, maxWidth: Float, twoLines: Boolean = true): Float {
        if (!twoLines) {
            Glyphs.pin(x.c, left + size * .4f, baseline - size * .36f, size * 1.05f, x.theme.text)
            Draw.text(x.c, t, left + size * .95f, baseline, size, x.theme.text, true, maxWidth = maxWidth - size)
            return 0f
        }
        // The city may wrap. The pin and the offsets use the size placeLines reports as used, not
        // the requested size.
        val (lines, used) = Draw.placeLines(t, size, maxWidth - size)
        // This is the extra height above the baseline for wrapped lines. For example, two lines at
        // a used size of 13 give 13 × 1.18 × 1 ≈ 15.3, and one line gives 0.
        val height = used * 1.18f * (lines.size - 1)
        // The pin is lifted by the wrap height so it sits beside the first line.
        Glyphs.pin(x.c, left + used * .4f, baseline - height - used * .36f,
            used * 1.05f, x.theme.text)
        Draw.place(x.c, t, left + used * .95f, baseline, size, x.theme.text, maxWidth - size)
        return height
    }
}
