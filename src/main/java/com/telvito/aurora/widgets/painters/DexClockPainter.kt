/*
 * Paints a clock widget in two regions that crewLayout provides: an art rectangle and an info
 * rectangle, plus a wide flag. NeonNow.use receives the theme before any drawing. The art is drawn
 * first, with Crew.dex clipped to a rounded rectangle, and a darkening gradient is added when the
 * layout is not wide. The greeting bubble, neon time and date are then placed in the info area,
 * with positions that depend on the wide flag. Tapping anywhere on the widget goes to "clock".
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.text.format.DateFormat

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/**
 * Dex clock: the crew poster with Dex in front of it, a greeting bubble,
 * the time in neon and the date below.
 */
object DexClockPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        NeonNow.use(x.theme)
        val c = x.c
        val layout = crewLayout(x)
        // Night covers 19:00 through 05:59.
        val night = x.now.hour >= 19 || x.now.hour < 6
        poster(c, layout.art, night, false)
        val corner = minOf(layout.art.width(), layout.art.height()) * 0.18f
        // The save/restore pair limits the rounded clip to the figure and the gradient, so the
        // text after it is drawn unclipped.
        c.save()
        val path = Path()
        path.addRoundRect(layout.art, corner, corner, Path.Direction.CW)
        c.clipPath(path)
        // The figure is 98% of the art's shorter side, and its box extends 2% below the art, so
        // the clip trims its bottom edge.
        val size = minOf(layout.art.width(), layout.art.height()) * 0.98f
        Crew.dex(
            c,
            RectF(
                layout.art.centerX() - size / 2f, layout.art.bottom - size * 0.98f,
                layout.art.centerX() + size / 2f, layout.art.bottom + size * 0.02f,
            ),
        )
        if (!layout.wide) {
            // darken the lower half of the art so the text below reads
            val top = layout.art.bottom - layout.art.height() * 0.5f
            c.drawRect(layout.art.left, top, layout.art.right, layout.art.bottom, Paint().apply {
                // The gradient runs from the same dark colour at alpha 0 to alpha 0xE6, from the
                // middle of the art down to its bottom.
                shader = LinearGradient(
                    0f, top, 0f, layout.art.bottom,
                    0x00140A1F, 0xE6140A1F.toInt(), Shader.TileMode.CLAMP,
                )
            })
        }
        c.restore()

        val is24 = DateFormat.is24HourFormat(x.context)
        // The 12-hour pattern has no leading zero and no AM/PM marker, for example "9:05".
        val time = x.now.format(DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm", Locale.getDefault()))
        // The date is the full weekday, a comma, the short month and the day number, all in the
        // default locale.
        val date = x.now.dayOfWeek.getDisplayName(TextStyle.FULL, Locale.getDefault()) + ", " +
            x.now.month.getDisplayName(TextStyle.SHORT, Locale.getDefault()) + " " +
            x.now.dayOfMonth
        val info = layout.info
        if (layout.wide) {
            // The bubble text is 10% of the info height, clamped to 9.5–12.5.
            val bubbleSize = (info.height() * 0.1f).coerceIn(9.5f, 12.5f)
            bubble(c, greeting(x.now.hour), info.left + 4f, info.top, info.width() - 4f, bubbleSize, true)
            val timeSize = minOf(info.height() * 0.38f, info.width() * 0.3f)
            // The time baseline sits 2.1 bubble sizes plus 1.05 time sizes below the info top, so
            // it clears the bubble.
            neonText(c, time, info.left, info.top + bubbleSize * 2.1f + timeSize * 1.05f, timeSize,
                C_PINK, info.width())
            Draw.text(c, date, info.left, info.bottom - 2f, (info.height() * 0.09f).coerceIn(9f, 12f),
                0xFFFFFFFF.toInt(), true, maxWidth = info.width())
        } else {
            val bubbleSize = (info.height() * 0.075f).coerceIn(8.5f, 11f)
            // The bubble is right-aligned: its left edge is info.right minus the greeting width
            // plus 1.6 bubble sizes of padding, capped at the full info width.
            bubble(
                c, greeting(x.now.hour),
                info.right - minOf(
                    Draw.measure(greeting(x.now.hour), bubbleSize, true) + bubbleSize * 1.6f,
                    info.width(),
                ),
                info.top, info.width(), bubbleSize, false,
            )
            val timeSize = info.height() * 0.24f
            // The time baseline sits 1.9 bubble sizes above the info bottom, and the date uses the
            // bottom itself.
            neonText(c, time, info.left, info.bottom - bubbleSize * 1.9f, timeSize, C_PINK, info.width())
            Draw.text(c, date, info.left, info.bottom, bubbleSize,
                0xFFFFFFFF.toInt(), true, maxWidth = info.width())
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go("clock")))

    /**
     * Hours 5–11, 12–16 and 17–21 each get their own greeting, and hours 22 through 4 fall to the
     * last one.
     */
    private fun greeting(hour: Int): String = when (hour) {
        in 5 until 12 -> "Morning, boss."
        in 12 until 17 -> "Afternoon, boss."
        in 17 until 22 -> "Evening, boss."
        else -> "Late one, boss."
    }

}
