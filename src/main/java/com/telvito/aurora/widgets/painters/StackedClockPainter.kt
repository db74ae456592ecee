/*
 * Draws a clock with the hour digits stacked over the minute digits at the left, the weekday and
 * date right-aligned at the top, and an AM/PM marker at the bottom right only in 12-hour mode.
 * Padding and digit size are derived from the widget's width and height, so the layout scales with
 * it.
 */
package com.telvito.aurora.widgets.painters

import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

/** Hours stacked over minutes, with the weekday and date at the top right. */
object StackedClockPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val c = x.c
        val h24 = DateFormat.is24HourFormat(x.context)
        val hour = fmt(x, if (h24) "HH" else "hh")
        val minute = fmt(x, "mm")

        val pad = min(x.w, x.h) * 0.11f
        // Width can cap the digit size: a 200x100 widget gives min(36, 80) = 36.
        val timeSize = min(x.h * 0.36f, x.w * 0.40f)
        val baseline = pad + timeSize * 0.72f
        Draw.text(c, hour, pad - timeSize * 0.04f, baseline + 2f, timeSize, x.theme.text, true)
        // The minute baseline sits 0.90 timeSize below the hour baseline (0.72 + 0.18), which
        // leaves a gap between the rows.
        Draw.text(c, minute, pad - timeSize * 0.04f, baseline + 2f + timeSize * 0.72f + timeSize * 0.18f, timeSize, Draw.alpha(x.theme.accent, 240), true)

        val right = x.w - pad
        Draw.text(c, fmt(x, "EEE"), right, pad + 16f, 16f, x.theme.text, bold = true, align = android.graphics.Paint.Align.RIGHT)
        Draw.text(c, fmt(x, "MMM d"), right, pad + 32f, 12f, x.theme.textSoft, bold = false, align = android.graphics.Paint.Align.RIGHT)
        if (!h24) {
            // Uppercasing with Locale.ROOT keeps the marker from following locale-specific case
            // rules.
            val apStr = fmt(x, "a").uppercase(java.util.Locale.ROOT)
            Draw.text(c, apStr, right, x.h - pad, 12f, x.theme.textSoft, false, align = android.graphics.Paint.Align.RIGHT)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "clock")
}
