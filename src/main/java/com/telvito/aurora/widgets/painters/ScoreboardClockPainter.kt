/*
 * Shows the current time as a scoreboard, with the hour on a "HOME" LED panel in the accent colour
 * and the minutes on an "AWAY" panel in the rival colour. Two dots between the panels form a
 * colon. The header shows the date and the footer shows the ISO week and the day of the year.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.time.temporal.IsoFields
import java.util.Locale

object ScoreboardClockPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val c = x.c
        val pad = pad(x)
        // Follows the system 12/24-hour setting.
        val is24 = DateFormat.is24HourFormat(x.context)
        val top = header(x, "Matchday",
            x.now.format(DateTimeFormatter.ofPattern("EEE d MMM", Locale.getDefault())))
        val card = RectF(pad, top + 6f, x.w - pad, x.h - pad)
        c.drawRoundRect(card, 12f, 12f, Draw.fill(Draw.alpha(0xFF000000.toInt(), 58)))
        // The rim is inset by half a pixel so that the 0.8 px stroke stays inside the card's edge.
        val rim = RectF(card).also { it.inset(0.5f, 0.5f) }
        c.drawRoundRect(rim, 12f, 12f, Draw.stroke(Draw.alpha(x.theme.glassTint, 48), 0.8f))

        var hour = x.now.hour
        // Converts to 12-hour form: 0 becomes 12, 13 becomes 1, and 12 stays 12.
        if (!is24) hour = (hour % 12).let { if (it == 0) 12 else it }
        val h = hour.toString().padStart(2, '0')
        val m = x.now.minute.toString().padStart(2, '0')
        val label = (card.height() * 0.11f).coerceIn(8.5f, 11f)
        // The AM/PM suffix appears only in 12-hour mode, because the digits alone lose it there.
        val week = "Week ${x.now.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR)}" +
            " · Day ${x.now.dayOfYear}" + if (is24) "" else " · ${if (x.now.hour < 12) "AM" else "PM"}"
        val footer = label * 0.95f
        // The board lies between the two label rows at the top and the footer space at the bottom.
        val board = RectF(card.left + 8f, card.top + label * 1.2f + label * 1.2f, card.right - 8f,
            card.bottom - footer * 2.5f)

        // The two big digit panels.
        val half = card.width() / 2f
        // One unit is board height / 7.4, capped so that each half minus 22 holds 12 units; dy
        // then centres a span of 7 units on the board.
        val digit = (board.height() / 7.4f).coerceAtMost((half - 22f) / 12f)
        val dy = board.centerY() - digit * 3.5f
        val units = listOf(h to x.theme.accent, m to rival(x))
        for ((i, pair) in units.withIndex()) {
            // Panel i is centred in its half: left + half × 0.5 for hours and left + half × 1.5
            // for minutes.
            val cx = card.left + half * (i + 0.5f)
            Draw.textMid(c, if (i == 0) "HOME" else "AWAY", cx, card.top + label * 1.2f, label,
                x.theme.textSoft, true)
            val ghost = Draw.alpha(x.theme.glassTint, 11)
            Led.draw(c, pair.first, cx - Led.width(pair.first, digit) / 2f, dy, digit, pair.second,
                ghost)
        }
        val sep = Draw.fill(x.theme.text)
        val sx = card.centerX()
        // The dots are placed at 2.2 and 4.8 units below dy, which is symmetric about 3.5, so the
        // colon straddles the board centre.
        c.drawCircle(sx, dy + digit * 2.2f, digit * 0.45f, sep)
        c.drawCircle(sx, dy + digit * 4.8f, digit * 0.45f, sep)

        Draw.textMid(c, week, card.centerX(),
            card.bottom - footer * 1.0f, footer, x.theme.textSoft, false, maxWidth = card.width() - 12f)
    }
}
