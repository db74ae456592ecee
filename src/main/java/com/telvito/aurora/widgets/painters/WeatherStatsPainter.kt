/*
 * Paints a weather stats widget from WeatherRepo's cached data for the context's city, drawing a
 * loading line while nothing is cached. It builds four label/value stats: humidity, today's high
 * and low, sunrise and sunset. It then chooses one of three layouts: tiny, with temperature and
 * humidity only; wide, when width is at least twice height, with temperature, city and condition
 * on the left and a 2x2 stat grid on the right; or a default with a temperature header, city and
 * condition beside it and the grid below. Grid cells from cellsOf are handed in order to chip with
 * the matching stat.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

object WeatherStatsPainter : WidgetPainter {
    private data class Stat(val label: String, val value: String)

    override fun paint(x: PaintCtx) {
        val data = WeatherRepo.cached(x.context, x.city)
        /**
         * With no cached data nothing else is drawn; the text size is capped at 14.
         */
        if (data == null) {
            Draw.textMid(
                x.c, "Loading weather…", x.w / 2f, x.h * 0.5f,
                min(x.h * 0.12f, 14f), x.theme.text, true, maxWidth = x.w * 0.8f,
            )
            return
        }
        val is24 = DateFormat.is24HourFormat(x.context)
        /**
         * The 12-hour pattern has no AM/PM marker, so 19:05 shows as "7:05".
         */
        val sunFmt = DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm", Locale.getDefault())
        /**
         * An empty days list shows "—" for High / Low rather than failing.
         */
        val today = data.days.firstOrNull()
        val stats = listOf(
            Stat("Humidity", "${data.humidity}%"),
            Stat("High / Low", if (today == null) "—" else "${today.max}° ${today.min}°"),
            Stat("Sunrise", data.sunrise?.format(sunFmt) ?: "—"),
            Stat("Sunset", data.sunset?.format(sunFmt) ?: "—"),
        )
        val w = x.w
        val h = x.h
        val conditionLabel = WeatherIcons.label(data.code)

        // Mini: just the temperature and humidity.
        if (x.tiny) {
            // The tiny layout has no city, condition or grid.
            Draw.text(x.c, "${data.temp}°", w / 2f, h * 0.58f, h * 0.38f,
                x.theme.text, true, Paint.Align.CENTER)
            Draw.text(x.c, "${data.humidity}% humidity", w / 2f, h * 0.84f, 9.5f,
                x.theme.textSoft, false, Paint.Align.CENTER, maxWidth = w * 0.9f)
            return
        }

        // Wide: temperature, city and condition on the left, a 2x2 stat grid on the right.
        if (w / h >= 2f) {
            val pad = min(h * 0.12f, 16f)
            val leftW = min(w * 0.36f, 150f)
            // Temperature size is limited by 36% of height, half the left column and 52.
            val tempSize = min(h * 0.36f, min(leftW * 0.5f, 52f))
            // Estimates the text block height, treating each line's visible height as 0.72 of its
            // font size plus gaps; the condition line counts only when height is at least 100.
            val lineSum = 8f + tempSize * 0.72f + 13f * 0.72f +
                (if (h >= 100f) 6f + 11.5f * 0.72f else 0f)
            // Centres the block vertically; with h 80 and w 300, tempSize is 28.8, lineSum 38.1
            // and the first baseline lands at 41.7.
            var y = h / 2f - lineSum / 2f + tempSize * 0.72f
            Draw.text(x.c, "${data.temp}°", pad, y, tempSize, x.theme.text, true, maxWidth = leftW)
            y += 8f + 13f * 0.72f
            Draw.text(x.c, data.city, pad, y, 13f, x.theme.text, true, maxWidth = leftW)
            if (h >= 100f) {
                y += 6f + 11.5f * 0.72f + 2f
                Draw.text(x.c, conditionLabel, pad, y, 11.5f, x.theme.textSoft, false, maxWidth = leftW)
            }
            // The stat grid starts 6 past the left column and fills the rest of the padded area.
            val right = RectF(pad + leftW + 6f, pad, w - pad, h - pad)
            for ((i, cell) in cellsOf(right, 2, 2, 7f).withIndex()) {
                chip(x, cell, stats[i].label, stats[i].value, 18f)
            }
            return
        }

        // Other shapes: temperature header + 2x2 stat grid.
        val pad = min(w, h) * 0.09f
        var tempSize = min(h * 0.20f, 48f)
        val availW = w - pad * 2
        /**
         * Scales tempSize so the temperature, a 10 gap and the city at size 13 fit availW,
         * assuming text width grows linearly with size.
         */
        val fitted = (availW - 10f - Draw.measure(data.city, 13f, true)) * tempSize /
            Draw.measure("${data.temp}°", tempSize, true)
        /**
         * It only shrinks, never below 72% of the start; with tempSize 40, availW 200, city 120
         * and temperature 100 wide, fitted is 28, raised to 28.8.
         */
        if (fitted < tempSize) tempSize = max(fitted, tempSize * 0.72f)
        Draw.text(x.c, "${data.temp}°", pad, pad + tempSize * 0.72f, tempSize,
            x.theme.text, true, maxWidth = availW)

        // City and condition stacked to the right of the temperature.
        val cityX = pad + Draw.measure("${data.temp}°", tempSize, true) + 10f
        val cityMaxW = w - cityX - pad
        /**
         * City and condition are skipped when 50 or less remains to the right of the temperature.
         */
        if (cityMaxW > 50f) {
            val cityY = pad + tempSize * 0.72f * 0.45f
            Draw.text(x.c, data.city, cityX, cityY, 13f,
                x.theme.text, true, maxWidth = cityMaxW)
            Draw.text(x.c, conditionLabel, cityX, cityY + 16f, 11.5f,
                x.theme.textSoft, false, maxWidth = cityMaxW)
        }

        /**
         * The grid sits 9 below the temperature baseline and takes the remaining padded space.
         */
        val grid = RectF(pad, pad + tempSize * 0.72f + 9f, w - pad, h - pad)
        for ((i, cell) in cellsOf(grid, 2, 2, 6f).withIndex()) {
            chip(x, cell, stats[i].label, stats[i].value, 22f)
        }
    }
}
