/*
 * Renders a clock face using the theme's design and phase, with three layouts chosen by size. Tiny
 * widgets show the dial alone. Wide widgets place the dial on the left with the weekday and date
 * stacked to its right. Other widgets centre the dial above one or two date lines, sized so the
 * dial and text fit together.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import com.telvito.aurora.widgets.render.ClockFace
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/** An analog clock drawn in the active theme, with the day and date beside or below it. */
object AnalogPainter : WidgetPainter {

    override fun paint(x: PaintCtx) {
        val w = x.w
        val h = x.h
        val textColor = x.theme.text
        val soft = x.theme.textSoft

        if (x.tiny) {
            ClockFace.draw(x.c, x.theme, w / 2f, h / 2f, x.unit * 0.36f,
                x.now.hour, x.now.minute, design = x.design, phase = x.phase)
        } else if (x.wide) {
            // The radius is bounded by both dimensions, and the dial's left edge sits h * 0.3 from
            // the widget edge.
            val radius = minOf(h * 0.34f, w * 0.28f)
            val cy = h / 2f
            val cx = h * 0.3f + radius

            val dayTxt = fmt(x, "EEEE")
            val dateTxt = fmt(x, "MMM d")
            val dayS = minOf(h * 0.17f, 16f)
            val dateS = minOf(h * 0.3f, 32f)

            ClockFace.draw(x.c, x.theme, cx, cy, radius,
                x.now.hour, x.now.minute, design = x.design, phase = x.phase)
            val left = cx + radius + h * 0.22f
            val gap = dateS * 1.05f
            // Vertically centres the two-line block around cy. With dayS = 16 and dateS = 32: gap
            // = 33.6, block = 11.52 + 33.6 + 6.4 = 51.52, so ty = cy − 25.76 + 11.52.
            val ty = cy - (dayS * 0.72f + gap + dateS * 0.2f) / 2f + dayS * 0.72f
            Draw.text(x.c, dayTxt, left, ty, dayS, soft, maxWidth = w - left - h * 0.2f)
            Draw.text(x.c, dateTxt, left, ty + gap, dateS, textColor, true,
                maxWidth = w - left - h * 0.2f)
        } else {
            val pad = x.unit * 0.12f
            // Two date lines need 46 units and fit only on tall or large widgets. Otherwise a
            // single 20-unit line is used.
            val hasDate = h > 200f || x.unit > 150f
            val textH = if (hasDate) 46f else 20f
            val fitW = w - pad * 2
            // Reserves the text height beneath the dial before sizing the radius.
            val fitH = h - pad * 2 - textH
            val radius = minOf(fitW, fitH) / 2f
            val cx = w / 2f
            // Centres the combined dial-and-text column vertically, placing the dial's centre one
            // radius below the column top.
            val cy = (h - (textH + radius * 2)) / 2f + radius

            ClockFace.draw(x.c, x.theme, cx, cy, radius,
                x.now.hour, x.now.minute, design = x.design, phase = x.phase)

            if (hasDate) {
                Draw.text(x.c, fmt(x, "EEEE"), cx, cy + radius + 22f, 17f,
                    textColor, true, Paint.Align.CENTER, w - pad * 2)
                Draw.text(x.c, fmt(x, "MMMM d"), cx, cy + radius + 41f, 13f,
                    soft, maxWidth = w - pad * 2, align = Paint.Align.CENTER)
            } else {
                Draw.text(x.c, fmt(x, "EEE, MMM d"), cx, cy + radius + 16f, 12f,
                    textColor, true, Paint.Align.CENTER, w - pad * 2)
            }
        }
    }
}
