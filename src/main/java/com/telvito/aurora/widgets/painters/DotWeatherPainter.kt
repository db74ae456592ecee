/*
 * Paints current weather from WeatherDebug.view, or a "Weather loading" notice when that returns
 * null. It uses one of three layouts: wide, with icon, temperature and right-aligned place text;
 * tiny, with centred temperature and condition; and standard, with the icon top-left and the
 * temperature below. The first forecast day, if any, supplies the high/low line. Icons come from
 * DotIcons, keyed by WeatherIcons.kind of the condition code and day/night.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

/**
 * Weather painted with dot glyphs — a dot-matrix icon, the temperature, place
 * and condition, and today's high and low when a forecast is there.
 */
object DotWeatherPainter : WidgetPainter {

    /**
     * Draws a cells × cells dot pattern centred on (cx, cy) at the given pitch.
     */
    private fun icon(x: PaintCtx, code: Int, day: Boolean, cx: Float, cy: Float, cells: Int, pitch: Float) {
        DotMatrix.pattern(x.c, cx, cy, cells, pitch, x.theme.text, DotIcons.weather(WeatherIcons.kind(code), day))
    }

    override fun paint(x: PaintCtx) {
        val d = WeatherDebug.view(x.context, x.city) ?: run { needs(x, "Weather loading", "Tap to try again"); return }
        val pad = x.unit * 0.11f
        val temp = "${d.temp}°"
        val condition = WeatherIcons.label(d.code)
        // An empty day list leaves today null, so no high/low is drawn in any layout.
        val today = d.days.firstOrNull()
        val ghostColor = x.ghost()

        if (x.wide) {
            // Wide: icon · temperature · where/condition.
            val cells = 11
            // Fits 11 cells into the padded height, with pitch at most 4. An inner height of 33
            // gives pitch 3 and a 33-unit icon.
            val pitch = min((x.h - pad * 2) / cells, 4f)
            val iconSize = cells * pitch
            icon(x, d.code, d.isDay, pad + iconSize / 2f, x.h / 2f, cells, pitch)
            val left = pad + iconSize + pad
            val tw = x.w - left - pad
            val digitH = x.h - pad * 2 - 4f
            // The temperature gets 55% of the remaining width. The right-hand labels get 42%,
            // leaving a small gap between them.
            val tp = DotMatrix.pitchFor(temp, tw * 0.55f, digitH)
            DotMatrix.drawMid(x.c, temp, left, x.h / 2f, tp, x.theme.text, ghostColor = ghostColor)
            x.label(d.city, x.w - pad, x.h / 2f - 8f, 11f, x.theme.text, Paint.Align.RIGHT, maxWidth = tw * 0.42f)
            x.label(condition, x.w - pad, x.h / 2f + 8f, 10f, align = Paint.Align.RIGHT, maxWidth = tw * 0.42f)
            // The third line sits 24 below centre, so it is drawn only when the height is at least
            // 90.
            if (today != null && x.h >= 90f)
                x.label("H ${today.max}°  L ${today.min}°", x.w - pad, x.h / 2f + 24f, 10f, align = Paint.Align.RIGHT)
            return
        }

        // Checked after wide, so a context that is both wide and tiny uses the wide layout.
        if (x.tiny) {
            // Watch complication: big digits centred, condition below.
            val digitH = (x.h - pad * 2) * 0.6f
            val tp = DotMatrix.pitchFor(temp, x.w - pad * 2, digitH)
            DotMatrix.drawMid(x.c, temp, x.w / 2f, x.h * 0.42f, tp, x.theme.text, Paint.Align.CENTER)
            x.label(condition, x.w / 2f, x.h - pad, 9.5f, align = Paint.Align.CENTER, maxWidth = x.w - pad * 2)
            return
        }

        // Standard: icon top-left, place and condition top-right, temperature below.
        val cells = 9; val pitch = min((x.h - pad * 2) * 0.42f / cells, 3.6f)
        val icon = cells * pitch
        icon(x, d.code, d.isDay, pad + icon / 2f, pad + icon / 2f, cells, pitch)
        // Place · condition right-aligned beside the icon.
        x.label(d.city, x.w - pad, pad + 10f, 11f, x.theme.text, Paint.Align.RIGHT, maxWidth = x.w - pad * 2 - icon - 6f)
        x.label(condition, x.w - pad, pad + 25f, 10f, align = Paint.Align.RIGHT, maxWidth = x.w - pad * 2 - icon - 6f)

        // The dot-matrix temperature block.
        val digitH = (x.h - pad * 2) * 0.42f
        val tp = DotMatrix.pitchFor(temp, x.w - pad * 2, digitH)
        // Raises the baseline by 16 to leave room for the high/low line under the digits.
        val bottom = x.h - pad - (if (today != null) 16f else 0f)
        // The glyph is seven rows tall, so its top sits 7 × pitch above the bottom.
        DotMatrix.draw(x.c, temp, pad, bottom - (7 * tp), tp, x.theme.text, ghostColor = ghostColor)
        if (today != null)
            x.label("H ${today.max}°  L ${today.min}°", pad, x.h - pad, 10f)
    }
}
