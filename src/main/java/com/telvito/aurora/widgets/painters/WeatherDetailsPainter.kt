/*
 * Paints feels-like, UV, wind and humidity from WeatherDebug.view, and shows the needs prompt when
 * no data is available. A missing feels-like value falls back to the current temperature, and
 * missing UV or wind shows a dash. Frames with an aspect of 2.6 or more use one row of four chips,
 * and others use a 2×2 grid. When each chip would be narrower than 62 (row) or 88 (grid), the
 * metrics are drawn as divided label/value rows instead.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * 🌡️ Weather Details — feels-like, UV, wind, humidity as four compact tiles.
 */
object WeatherDetailsPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val d = WeatherDebug.view(x.context, x.city)
            ?: return needs(x, "Weather details", "Tap to load them")
        val items = listOf(
            "Feels like" to (d.feelsLike?.let { "$it°" } ?: "${d.temp}°"),
            "UV" to (d.uv?.let { "${it.toInt()} ${uvWord(it)}" } ?: "—"),
            "Wind" to (d.wind?.let { "$it km/h" } ?: "—"),
            "Humidity" to "${d.humidity}%",
        )
        val pad = minOf(x.w, x.h) * .08f
        val box = RectF(pad, pad, x.w - pad, x.h - pad)
        // Very wide frames use one row of four chips, others a 2×2 grid.
        val (cols, rows) = if (x.w / x.h >= 2.6f) 4 to 1 else 2 to 2
        // Too little width per chip: stack the four metrics as labelled rows instead.
        if (box.width() / cols < if (rows == 1) 62f else 88f) {
            val rowHeight = box.height() / items.size
            items.forEachIndexed { index, (name, value) ->
                val mid = box.top + rowHeight * (index + .5f)
                // A separator is drawn above every row except the first.
                if (index > 0) x.c.drawLine(box.left, box.top + rowHeight * index,
                    box.right, box.top + rowHeight * index,
                    Draw.stroke(Draw.alpha(x.theme.glassTint, 34), 0.7f))
                // The value is measured first so the label's maximum width leaves room for it plus
                // a 6px gap.
                val valueWidth = Draw.measure(value, 13f, true)
                Draw.textMid(x.c, value, box.right, mid, 13f, x.theme.text, true,
                    Paint.Align.RIGHT, box.width() * .6f)
                Draw.textMid(x.c, name, box.left, mid, 10.5f, x.theme.textSoft, false,
                    Paint.Align.LEFT, box.width() - valueWidth - 6f)
            }
            return
        }
        // Both grid shapes give exactly four cells, so each cell index matches an item.
        cellsOf(box, cols, rows, 6f).forEachIndexed { i, cell ->
            chip(x, cell, items[i].first, items[i].second, 18f)
        }
    }

    /**
     * The word comes from the raw value while the number is truncated. For example, 5.9 shows "5
     * Moderate" and 8.0 shows "8 Very high".
     */
    private fun uvWord(uv: Double) = when {
        uv < 3 -> "Low"; uv < 6 -> "Moderate"; uv < 8 -> "High"; uv < 11 -> "Very high"; else -> "Extreme"
    }
}
