/*
 * Paints the weather widget's forecast view. It shows the city under a map pin, the current
 * temperature and icon, and a strip of upcoming hours. If no hour comes after the current hour,
 * the strip shows the following days instead. paint picks one of three layouts, tiny, wide or
 * column, from the widget's size. Each layout calls hours for only as many entries as it has room
 * to show.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.format.DateFormat

import com.telvito.aurora.widgets.data.WeatherData
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** Weather's other view: the next few hours, or days if we don't have them. */
object WeatherHoursPainter : WidgetPainter {
    private const val PIN = 0xFFFFB547.toInt()

    private fun hours(x: PaintCtx, d: WeatherData, n: Int): List<Triple<String, Int, Int>> {
        // Cut back to the top of the hour, so an entry for the current hour is left out and the
        // list starts with the next one.
        val now = x.now.withMinute(0).withSecond(0).withNano(0)
        val raw = d.hours.filter { it.time.isAfter(now) }
        val fmt = DateTimeFormatter.ofPattern(
            if (DateFormat.is24HourFormat(x.context)) "HH:mm" else "h a", Locale.getDefault(),
        )
        // Every second hour when there are enough of them, otherwise hourly.
        val step = if (raw.size >= n * 2) 2 else 1
        // With step 2, indices 1, 3, 5… are kept, e.g. n=4 with 10 upcoming hours gives the 2nd,
        // 4th, 6th and 8th.
        val hourly = raw.filterIndexed { idx, _ -> (idx + 1) % step == 0 }.take(n)
        if (hourly.isNotEmpty()) return hourly.map { Triple(it.time.format(fmt).uppercase(), it.code, it.temp) }
        // drop(1) skips the first day entry, and each day shows its max temperature under a short
        // weekday name.
        return d.days.drop(1).take(n).map {
            Triple(
                it.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()), it.code,
                it.max,
            )
        }
    }

    private fun pin(c: Canvas, cx: Float, cy: Float, s: Float) {
        val r = s * 0.36f
        // The head circle is drawn s×0.1 above cy, and a triangle from its sides down to cy+s×0.5
        // forms the tail.
        val p = Path().apply { addCircle(cx, cy - s * 0.1f, r, Path.Direction.CW) }
        p.moveTo(cx - r * 0.86f, cy + r * 0.05f)
        p.lineTo(cx, cy + s * 0.5f)
        p.lineTo(cx + r * 0.86f, cy + r * 0.05f)
        p.close()
        c.drawPath(p, Draw.stroke(PIN, s * 0.10f))
        c.drawCircle(cx, cy - s * 0.1f, r * 0.35f, Draw.fill(PIN))
    }

    override fun paint(x: PaintCtx) {
        // If there is no weather data, the widget shows a load prompt and stops.
        val data = WeatherDebug.view(x.context, x.city) ?: return needs(x,
            "Weather hours", "Tap to load it",
        )

    val c = x.c
    // Example: a 100-dp short side gives 12, and a 200-dp side would give 24 but is clamped to 18.
    val pad = (minOf(x.w, x.h) * 0.12f).coerceIn(10f, 18f)
    // Example: 320×160 has ratio 2.0, so it uses the wide layout.
    val wide = x.w / x.h >= 1.6f
    val smallPin = (minOf(x.w, x.h) * 0.085f).coerceIn(10f, 14f)
    pin(c, pad + smallPin * 0.4f, pad + smallPin * 0.45f, smallPin * 0.9f)
    Draw.text(
        c, data.city, pad + smallPin * 1.2f, pad + smallPin * 0.82f, smallPin,
        x.theme.text, bold = true,
        maxWidth = (if (wide) x.w * 0.45f else x.w) - pad * 2 - smallPin * 1.2f,
    )

    // A tiny bubble is too small to hold icon, temperature and an hourly
    // row — show just the temperature.
    if (x.tiny) {
        Draw.textMid(c, "${data.temp}°", x.w / 2f, x.h * 0.62f, x.h * 0.32f, x.theme.text, bold = true)
        return
    }

    // Wide layout: now-temperature and icon fill the left 42%, and up to four forecast columns
    // fill the rest from 0.47w.
    if (wide) {
        val leftW = x.w * 0.42f
        val iconS = minOf(x.h * 0.36f, leftW * 0.45f)
        Draw.text(
            c, "${data.temp}°", pad, x.h * 0.52f + iconS * 0.72f * 0.5f, iconS, x.theme.text,
            bold = false, maxWidth = leftW * 0.6f,
        )
        WeatherIcons.draw(x, data.code, data.isDay, pad + leftW * 0.78f, x.h * 0.52f, iconS * 0.95f)
        Draw.text(
            c, WeatherIcons.label(data.code), pad, x.h - pad, 11.5f, x.theme.textSoft,
            bold = false, maxWidth = leftW,
        )
        val hs = hours(x, data, 4)
        val col = RectF(x.w * 0.47f, pad, x.w - pad, x.h - pad)
        // Kept at least 1 so an empty forecast does not divide by zero; the loop then draws
        // nothing.
        val colW = col.width() / hs.size.coerceAtLeast(1)
        for ((idx, h) in hs.withIndex()) {
            val cx = col.left + colW * (idx + 0.5f)
            Draw.textMid(
                c, h.first, cx, col.top + col.height() * 0.15f, 10.5f, x.theme.textSoft,
                bold = false, maxWidth = colW * 0.95f,
            )
            // Forecast icons always use the day form, whatever the time of each entry.
            WeatherIcons.draw(x, h.second, true, cx, col.centerY(), minOf(colW * 0.6f, col.height() * 0.32f))
            Draw.textMid(
                c, "${h.third}°", cx, col.bottom - col.height() * 0.12f, 13f, x.theme.text,
                bold = true, maxWidth = colW * 0.95f,
            )
        }
        return
    }

    // Column: big now-temp on top, next hours listed underneath.
    val rows = when {
        // Example: height 120 gives 2 rows, and 100 gives none, so the now-area fills the whole
        // height.
        x.h >= 140f -> 3; x.h >= 110f -> 2; else -> 0
    }
    val top = pad + smallPin * 1.5f
    val rowsH = if (rows > 0) (x.h - pad) * 0.42f else 0f
    val now = RectF(pad, top, x.w - pad, x.h - pad - rowsH)
    val nowS = minOf(now.height() * 1.0f, x.w * 0.30f)
    // The baseline sits 0.36×size below the now-area's centre, so the digits sit about centred on
    // it.
    Draw.text(
        c, "${data.temp}°", pad, now.centerY() + nowS * 0.72f / 2f, nowS, x.theme.text,
        bold = false, maxWidth = x.w * 0.55f,
    )
    val iconS2 = minOf(now.height() * 1.25f, x.w * 0.34f)
    WeatherIcons.draw(x, data.code, data.isDay, x.w - pad - iconS2 * 0.5f, now.centerY(), iconS2)
    if (rows == 0) return
    val hs = hours(x, data, rows)
    val rowH = rowsH / rows
    val ts = (rowH * 0.42f).coerceIn(9.5f, 13.5f)
    for ((idx, h) in hs.withIndex()) {
        // Each row's centre line, e.g. with rowsH 60 and 3 rows, lies at 10, 30 and 50 below the
        // top of the row area.
        val rt = x.h - pad - rowsH + rowH * (idx + 0.5f)
        Draw.textMid(c, h.first, pad, rt, ts, x.theme.textSoft, bold = true, align = Paint.Align.LEFT, maxWidth = x.w * 0.36f)
        WeatherIcons.draw(x, h.second, true, x.w * 0.58f, rt, rowH * 0.78f)
        Draw.textMid(c, "${h.third}°", x.w - pad, rt, ts, x.theme.text, bold = true, align = Paint.Align.RIGHT, maxWidth = x.w * 0.30f)
    }
    }
}
