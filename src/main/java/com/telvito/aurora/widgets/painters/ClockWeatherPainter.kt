package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Clock and weather share a cell. Small: the time owns the face, the date
 * floats under it, and the weather docks at the bottom. Wide: time and date
 * on the left, a temperature readout on the right with a weather glyph
 * anchoring it.
 */
object ClockWeatherPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val w = x.w
        val h = x.h
        // Follows the system 24-hour setting. The 12-hour pattern carries no AM/PM marker.
        val time = fmt(x, if (DateFormat.is24HourFormat(x.context)) "HH:mm" else "h:mm")
        val date = fmt(x, "EEE, d MMM")
        // A null view shows "Weather loading…" in the wide layout and drops the weather dock in
        // the small one.
        val wx = WeatherDebug.view(x.context, x.city)

        val margin = minOf(h * 0.16f, 22f)

        // Uses the same 1.6 ratio as spots(), so the tap zones split the way the layout is drawn.
        if (w / h >= 1.6f) {
            // ── Wide: time/date left, weather readout right ──────────

            // Content-sized time/date block, vertically centred.
            val tSize = minOf(h * 0.46f, w * 0.17f)
            // The block is the time's cap height (about 0.72 × size), a 10pt gap and a 14pt date
            // line. For 400×150: tSize 68, block ≈ 73, blockY ≈ 38.5.
            val blockY = (h - (tSize * 0.72f + 10f + 14f)) / 2f
            Draw.text(x.c, time, margin, blockY + tSize * 0.72f, tSize, x.theme.text,
                bold = false, maxWidth = w * 0.5f)
            Draw.text(x.c, date, margin + 2f, blockY + tSize * 0.72f + 10f + 12f, 13f,
                x.theme.textSoft, bold = false, maxWidth = w * 0.5f)

            // Returns early, so no glyph or readout is drawn without data.
            if (wx == null) {
                Draw.textMid(x.c, "Weather loading…", w * 0.76f, h * 0.5f, 12f,
                    x.theme.textSoft, bold = false, maxWidth = w * 0.4f)
                return
            }

            val right = w - margin
            val iconSize = minOf(h * 0.42f, w * 0.13f)
            val tempSize = minOf(h * 0.26f, 30f)
            // The text column starts at the widest of the three rows,
            // capped at w * 0.24 left of the right margin.
            val tempW = Draw.measure("${wx.temp}°", tempSize, bold = true)
            val cityW = Draw.measure(wx.city, 12f, bold = true)
            val condW = Draw.measure(WeatherIcons.label(wx.code), 11f)
            val textLeft = right - minOf(maxOf(tempW, cityW, condW), w * 0.24f)

            // Glyph sits just left of the readout.
            WeatherIcons.draw(x, wx.code, wx.isDay,
                textLeft - 0.62f * iconSize, h * 0.5f, iconSize)

            // Temperature cap height plus 30pt for the city and condition lines, whose baselines
            // sit 15 and 29 below the temperature's. tempBase is the temperature baseline.
            val blockH = tempSize * 0.72f + 30f
            val tempBase = (h - blockH) / 2f + tempSize * 0.72f
            Draw.text(x.c, "${wx.temp}°", textLeft, tempBase, tempSize,
                x.theme.text, bold = true)
            Draw.text(x.c, wx.city, textLeft, tempBase + 15f, 12f, x.theme.text,
                bold = true, maxWidth = right - textLeft)
            Draw.text(x.c, WeatherIcons.label(wx.code), textLeft, tempBase + 29f, 11f,
                x.theme.textSoft, bold = false, maxWidth = right - textLeft)
        } else {
            // ── Small: time fills the top, weather docks at the bottom ─────────

            val tSize = minOf(h * 0.3f, w * 0.3f)
            Draw.text(x.c, time, margin, margin + tSize * 0.72f, tSize, x.theme.text,
                bold = false, maxWidth = w - margin * 2)
            Draw.text(x.c, date, margin, margin + tSize * 0.72f + 18f, 12.5f,
                x.theme.textSoft, bold = false, maxWidth = w - margin * 2)

            if (wx != null) {
                val iconSize = minOf(h * 0.26f, w * 0.3f)
                // Dock: icon bottom-left, temperature and city bottom-right.
                val bottom = h - margin
                WeatherIcons.draw(x, wx.code, wx.isDay,
                    margin + iconSize * 0.5f, bottom - iconSize * 0.45f, iconSize)
                // The temperature baseline sits 14pt above the city line, which rests on the
                // bottom margin.
                Draw.text(x.c, "${wx.temp}°", w - margin, bottom - 14f,
                    minOf(h * 0.17f, 26f), x.theme.text, bold = true, align = Paint.Align.RIGHT)
                Draw.text(x.c, wx.city, w - margin, bottom, 11f,
                    x.theme.textSoft, bold = false, align = Paint.Align.RIGHT, maxWidth = w * 0.5f)
            }
        }
    }

    /** Two tap zones: the clock part opens the clock, the rest opens the
     *  weather. */
    override fun spots(x: PaintCtx): List<Spot> =
        if (x.w / x.h >= 1.6f) listOf(
            Spot(RectF(0f, 0f, x.w * 0.55f, x.h), SpotAction.Go("clock")),
            Spot(RectF(x.w * 0.55f, 0f, x.w, x.h), SpotAction.Go("weather")),
        )
        else listOf(
            Spot(RectF(0f, 0f, x.w, x.h * 0.55f), SpotAction.Go("clock")),
            Spot(RectF(0f, x.h * 0.55f, x.w, x.h), SpotAction.Go("weather")),
        )
}
