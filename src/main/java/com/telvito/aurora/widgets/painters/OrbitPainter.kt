/*
 * Paints a round clock. The full date runs around an outer ring, a progress arc shows how much of
 * the day has passed with a marker at its tip, and the time sits in the centre. The ring text is
 * shrunk to fit the circumference if needed and then letter-spaced to fill it. The time follows
 * the system 12/24-hour setting, with AM/PM below it on larger dials, and a tap opens the
 * calendar.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin

object OrbitPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val cx = x.w / 2f
        val cy = x.h / 2f
        // The radius leaves a margin of 7% of the shorter side, so 200×150 gives 75 − 10.5 = 64.5.
        val maxR = minOf(x.w, x.h) / 2f - minOf(x.w, x.h) * 0.07f
        // Pad also serves as the starting ring text size and is clamped to 8–15.
        val pad = (maxR * 0.16f).coerceIn(8f, 15f)

        // The trailing separator divides the end of the date from its start where the ring closes.
        val labelText = "${x.now.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault())}  •  " +
            "${x.now.dayOfMonth} ${x.now.month.getDisplayName(TextStyle.FULL, Locale.getDefault())}  •  " +
            "${x.now.year}  •  "
        val label = labelText.uppercase(Locale.getDefault())
        val ringText = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            typeface = Fonts.semibold
            color = x.theme.text
        }
        val ringR = maxR - pad * 0.72f
        val arcAvailable = (ringR * (2.0 * Math.PI)).toFloat()
        ringText.textSize = pad
        ringText.letterSpacing = 0f
        val measured = ringText.measureText(label)
        // The text is scaled down in proportion so the label fits one turn, so 400 of text on 300
        // of arc gives 0.75 × pad.
        if (measured > arcAvailable) ringText.textSize = pad * arcAvailable / measured
        // Letter spacing is in ems, so the leftover arc is divided by characters times text size.
        // It is never negative.
        ringText.letterSpacing = ((arcAvailable - ringText.measureText(label)) /
            (label.length * ringText.textSize)).coerceAtLeast(0f)

        val ringPath = Path().apply {
            addArc(RectF(cx - ringR, cy - ringR, cx + ringR, cy + ringR), -90f, 359.9f)
        }
        x.c.drawTextOnPath(label, ringPath, 0f, ringText.textSize * .36f, ringText)

        val progressR = ringR - ringText.textSize * 1.05f
        // The fraction of the day counts minutes, so 18:00 gives 1080 / 1440 = 0.75, a
        // three-quarter sweep.
        val dayFraction = (x.now.hour * 60 + x.now.minute) / 1440f
        val stroke = maxOf(1.5f, progressR * .035f)
        x.c.drawCircle(cx, cy, progressR, Draw.stroke(Draw.alpha(x.theme.glassTint, 64), stroke))
        x.c.drawArc(
            RectF(cx - progressR, cy - progressR, cx + progressR, cy + progressR),
            -90f,
            360f * dayFraction,
            false,
            Draw.stroke(x.theme.accent, stroke),
        )
        // The same fraction in radians is rotated by −π/2, so midnight is at the top, matching the
        // arc's start.
        val angle = dayFraction * 2.0 * Math.PI - Math.PI / 2.0
        val markerX = cx + cos(angle).toFloat() * progressR
        val markerY = cy + sin(angle).toFloat() * progressR
        x.c.drawCircle(markerX, markerY, stroke * 2.6f, Draw.fill(Draw.alpha(x.theme.accent, 85)))
        x.c.drawCircle(markerX, markerY, stroke * 1.6f, Draw.fill(x.theme.accent))

        val is24Hour = DateFormat.is24HourFormat(x.context)
        val time = x.now.format(DateTimeFormatter.ofPattern(if (is24Hour) "HH:mm" else "h:mm", Locale.getDefault()))
        val timeSize = progressR * .62f
        // The baseline is lowered by 0.36 of the size to centre the digits on the dial.
        Draw.text(x.c, time, cx, cy + timeSize * 0.72f / 2f, timeSize, x.theme.text, true, Paint.Align.CENTER, progressR * 1.55f)
        // AM/PM is drawn only in 12-hour mode and when the progress radius is at least 40.
        if (!is24Hour && progressR >= 40f) {
            Draw.text(
                x.c,
                x.now.format(DateTimeFormatter.ofPattern("a", Locale.getDefault())).uppercase(Locale.getDefault()),
                cx,
                cy + timeSize * 0.72f / 2f + 15f,
                10.5f,
                x.theme.textSoft,
                true,
                Paint.Align.CENTER,
                progressR,
            )
        }
    }

    override fun spots(x: PaintCtx) = whole(x, "calendar")
}
