/*
 * Draws the time as one large numeral, stretched upward about its baseline and shaded from the
 * text colour toward the accent, with a date line above it. Its size comes from measuring the
 * string at 100px, then scaling it to the width left after room is reserved for the weather block
 * and the AM/PM marker. The size is capped so the stretched height fits below the date. A weather
 * block with icon, temperature and city is added only on wide widgets at least 220px across that
 * get data.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.format.DateFormat
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

/**
 * FLUX CLOCK — one giant light numeral (scaleY 1.55) washed with a text→accent
 * gradient, a date line above it, and on wide widgets a small weather block
 * on the right.
 */
object FluxClockPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val w = x.w
        val h = x.h
        val is24 = DateFormat.is24HourFormat(x.context)
        val time = fmt(x, if (is24) "HH:mm" else "h:mm")

        val pad = min(w, h) * 0.12f
        val wide = x.wide
        // Tiny widgets get no date, so topBand is just pad.
        val dateSp = if (x.tiny) 0f else (min(w, h) * 0.09f).coerceIn(10f, 14f)
        val topBand = pad + if (dateSp > 0f) 6f + dateSp else 0f
        val avail = h - pad - topBand

        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Fonts.light
            color = x.theme.text
            textSize = 100f
            letterSpacing = -0.02f
        }
        val base = 100f
        // Text width grows linearly with textSize, so dividing the width at 100px gives the width
        // per pixel of size.
        val widthPer100 = paint.measureText(time) / base

        val data = if (wide && w >= 220f) WeatherDebug.view(x.context, x.city) else null
        val weatherW = if (data != null) min(w * 0.3f, 110f) else 0f
        val amW = if (!is24) 26f else 0f
        val innerW = w - 2 * pad - weatherW - amW
        // 1.116 is 0.72 × 1.55, the same factor as drawnH, so the stretched numeral never exceeds
        // avail. On a 200px-high widget, pad 24 and dateSp 14 give topBand 44 and avail 132, so
        // maxPx ≤ 118.3.
        val maxPx = min(innerW / widthPer100, avail / 1.116f)
        paint.textSize = maxPx

        val scaleY = 1.55f
        val drawnH = maxPx * 0.72f * scaleY
        // Centres drawnH inside avail below topBand; the baseline is the bottom of the drawn
        // height.
        val baseline = topBand + (avail - drawnH) / 2f + drawnH
        val textLeft = if (wide) pad else (w - paint.measureText(time)) / 2f

        x.c.save()
        // Pivoting on baseline stretches the glyphs upward only, so the baseline stays where the
        // AM/PM text uses it.
        x.c.scale(1f, scaleY, 0f, baseline)
        // The shader lives in the scaled space, so its top at baseline − 0.72·maxPx lands at
        // baseline − drawnH and the gradient spans the stretched numeral.
        paint.shader = LinearGradient(0f, baseline - maxPx * 0.72f, 0f, baseline,
            x.theme.text, ColorUtils.blendARGB(x.theme.text, x.theme.accent, 0.45f), Shader.TileMode.CLAMP)
        x.c.drawText(time, textLeft, baseline, paint)
        x.c.restore()

        if (dateSp > 0f) {
            val dateText = fmt(x, "EEEE, d MMMM")
            Draw.text(x.c, dateText, if (wide) pad else w / 2f, pad + dateSp * 0.72f + 1f,
                dateSp, x.theme.textSoft, bold = true, align = if (wide) Paint.Align.LEFT else Paint.Align.CENTER,
                maxWidth = w - 2 * pad)
        }
        if (!is24 && !x.tiny) {
            // Sits 5px right of the numeral, inside the 26px kept free by amW.
            Draw.text(x.c, fmt(x, "a"), textLeft + paint.measureText(time) + 5f, baseline,
                12f, x.theme.textSoft, bold = true)
        }

        if (data != null) {
            val cx = w - pad - weatherW / 2f
            val iconSize = min(weatherW * 0.42f, avail * 0.4f)
            val blockTop = topBand + avail * 0.32f
            val nameSize = 10.5f
            val nameLines = Draw.placeLines(data.city, nameSize, weatherW).first.size
            // Each extra wrapped line of the city name raises the icon by 1.18 × nameSize, so two
            // lines raise the block about 12.4px instead of growing it downward.
            val nameBlock = (nameLines - 1) * nameSize * 1.18f
            WeatherIcons.draw(x, data.code, data.isDay, cx, blockTop - nameBlock, iconSize)
            Draw.text(x.c, "${data.temp}°", cx, blockTop - nameBlock + iconSize * 0.5f + 22f, 20f,
                x.theme.text, bold = false, align = Paint.Align.CENTER, maxWidth = weatherW)
            Draw.place(x.c, data.city, cx, blockTop - nameBlock + iconSize * 0.5f + 37f, nameSize,
                x.theme.textSoft, weatherW, align = Paint.Align.CENTER, upward = false)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "clock")
}
