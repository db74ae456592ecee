/*
 * Draws the current time as dot-matrix digits, following the system 12- or 24-hour setting, with
 * day and date text. Wide cards put hours:minutes on one line beside a right-aligned column of
 * day, date and AM/PM. Other cards stack hours over minutes and, unless tiny, add a centered
 * day/date line.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.max
import kotlin.math.min

/** Dot-matrix clock. */
object DotClockPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val h24 = DateFormat.is24HourFormat(x.context)
        val hours = fmt(x, if (h24) "HH" else "hh")
        val mins = fmt(x, "mm")
        val pad = min(x.w, x.h) * 0.11f
        val dow = fmt(x, "EEE")
        val date = fmt(x, "d MMM")
        val g = x.ghost()
        // Wide strips: digits on the left, day and date on the right.
        if (x.wide) {
            // The right column gets 30 percent of the width, at most 96, and the digits are fitted
            // to the width that remains.
            val rw = min(x.w * .30f, 96f)
            val p = DotMatrix.pitchFor("$hours:$mins", x.w - pad * 2 - rw, x.h - pad * 2 - 4f)
            // Centers the seven dot rows of the time within the full card height.
            val top = (x.h - 7 * p) / 2
            DotMatrix.draw(x.c, "$hours:$mins", pad, top, p, x.theme.text, ghostColor = g)
            // Right side: day, date and AM/PM, right-aligned.
            val dp = DotMatrix.pitchFor(dow, rw, x.h * .30f, 2.6f)
            val rx = x.w - pad
            DotMatrix.draw(x.c, dow, rx, top, dp, x.theme.text, align = Paint.Align.RIGHT)
            x.label(date, rx, top + 7 * dp + 16f, 11f,
                align = Paint.Align.RIGHT, maxWidth = rw)
            // AM/PM sits at the bottom of the digits' last row, top + 7 * p.
            if (!h24) x.label(fmt(x, "a"), rx, top + 7 * p - 1f, 10f,
                align = Paint.Align.RIGHT)
            val markW = DotMatrix.width(dow, dp)
            // The marker goes 7 to the left of the day text, at the middle of its seven rows.
            x.signal(rx - markW - 7f, top + 3.5f * dp, 2.6f)
            return
        }

        val tiny = x.tiny
        val dateLine = if (tiny) "" else "$dow  $date"
        val infoH = if (tiny) 0f else 20f   // day/date line band
        val bandH = x.h - pad * 2 - infoH
        // Two seven-row lines plus a two-row gap make 16 rows, so the pitch of one line is fitted
        // to 7/16 of the band height.
        val p = DotMatrix.pitchFor("00", x.w - pad * 2, bandH / 16f * 7)
        val groupH = 16 * p

        // The hour and minute rows are centered vertically within the band.
        val top = pad + (bandH - groupH) / 2
        val cx = x.w / 2f
        // Hours above minutes, centered
        DotMatrix.draw(x.c, hours, cx, top, p, x.theme.text, Paint.Align.CENTER, g)
        DotMatrix.draw(x.c, mins, cx, top + 9 * p, p, x.theme.text, Paint.Align.CENTER, g)
        val badge = max(2.2f, p * .45f)
        val halfRun = DotMatrix.width("00", p) / 2f
        // Placed to the right of the two-digit run, at row 8, which is the gap between the hours
        // (rows 0 to 6) and the minutes (from row 9).
        x.signal(halfRun + cx + 1.2f * p, top + 8 * p, badge)
        if (!tiny) {
            // Day/date centered below the digits
            x.label(dateLine, cx, x.h - pad - 1f, 11f, align = Paint.Align.CENTER,
                maxWidth = x.w - pad * 2)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "clock")

}
