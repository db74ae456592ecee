/*
 * Paints a clock over a jack-o'-lantern. The time and date are formatted from x.now, and
 * robotLayout gives the figure's centre and scale plus a text rect. When r.wide is set the text
 * goes in that rect beside the figure, otherwise it sits along the rect's bottom. The dark flag
 * changes the pumpkin's last argument, adds bats and appends "Boo!" to the date, and a tap
 * anywhere goes to whole(x, "clock").
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.util.Locale

object JackClockPainter : WidgetPainter, Tappable {
    // the system's 12/24-hour setting picks the time pattern
    override fun paint(x: PaintCtx) {
        val h24 = DateFormat.is24HourFormat(x.context)
        val time = x.now.format(DateTimeFormatter.ofPattern(if (h24) "HH:mm" else "h:mm", Locale.getDefault()))
        val date = x.now.format(DateTimeFormatter.ofPattern("EEE, d MMM", Locale.getDefault()))
        val dark = dark(x)
        val r = robotLayout(x, 44f)

        Pumpkin.draw(x.c, r.cx, r.cy, r.s * 0.98f, if (dark) 1f else 0.55f)

        // dark only: bats around the jack
        if (dark) {
            bat(x.c, r.cx + r.s * 0.42f, r.cy - r.s * 0.36f, r.s * 0.22f, Draw.alpha(x.theme.text, 204))
            bat(x.c, r.cx - r.s * 0.44f, r.cy - r.s * 0.26f, r.s * 0.15f, Draw.alpha(x.theme.text, 153))
        }

        val t = r.text
        // A text rect with no height gets no text, but the pumpkin and bats are already drawn.
        if (t.height() <= 0f) return
        if (r.wide) {
            // Time size follows widget height within 22 to 60, so h = 100 gives 34 and h = 200 is
            // capped at 60; the date size is then 0.3 of that, so 34 gives 10.2, raised to 11.
            val cs = (x.h * 0.34f).coerceIn(22f, 60f)
            val dy = t.centerY() + cs * 0.22f
            Draw.text(x.c, time, t.left, dy, cs, x.theme.text, true, maxWidth = t.width())
            Draw.text(x.c, if (dark) "$date · Boo!" else date, t.left, dy + 18f, (cs * 0.3f).coerceIn(11f, 14f), x.theme.textSoft, false, maxWidth = t.width())
        } else {
            Draw.text(x.c, time, t.centerX(), t.bottom - 16f, 22f, x.theme.text, true, Paint.Align.CENTER, t.width())
            Draw.text(x.c, date, t.centerX(), t.bottom - 2f, 10.5f, x.theme.textSoft, false, Paint.Align.CENTER, t.width())
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "clock")
}
