/*
 * Draws a countdown to a date stored as text in state.extra, headed by the first line of the note.
 * The text is parsed as an ISO local date; if parsing fails, only a prompt to set a date is drawn.
 * The signed day difference from now's date picks the wording, and one of three layouts (tiny,
 * wide, default) sizes the big number.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.text.TextPaint
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.abs

object CountdownPainter : WidgetPainter {

    override fun paint(x: PaintCtx) {
        // The value is trimmed first; a parse failure yields null instead of throwing.
        val date = runCatching { LocalDate.parse(x.state.extra.trim()) }.getOrNull()
        // A blank or missing first note line falls back to "Countdown".
        val label = x.note.lines().firstOrNull()?.trim().orEmpty().ifEmpty { "Countdown" }
        val w = x.w; val h = x.h

        if (date == null) {
            Draw.textMid(x.c, "Set a date", w / 2f, h * 0.44f, minOf(h * 0.14f, 16f), x.theme.text,
                bold = true, maxWidth = w * 0.8f)
            Draw.textMid(x.c, "in the widget settings", w / 2f, h * 0.6f, minOf(h * 0.1f, 12f),
                x.theme.textSoft, maxWidth = w * 0.8f)
            return
        }
        // Positive when the date is ahead: a date two days ahead gives 2 and "days to go",
        // yesterday gives -1 and "day ago".
        val days = ChronoUnit.DAYS.between(x.now.toLocalDate(), date)
        // The sign is dropped here; the word carries the direction.
        val absTxt = abs(days).toString()
        val word = when {
            days == 0L -> "today"
            days > 0 -> if (days == 1L) "day to go" else "days to go"
            days == -1L -> "day ago"
            else -> "days ago"
        }
        // Light typeface in the text colour; with the default LEFT alignment, cx is the left edge,
        // not the centre.
        fun paintBig(s: String, size: Float, cx: Float, baseline: Float, align: Paint.Align = Paint.Align.LEFT) {
            x.c.drawText(s, cx, baseline, TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                typeface = Fonts.light; textSize = size; color = x.theme.text; textAlign = align
            })
        }

        val pad = x.unit * 0.14f
        val inset = pad * 1.1f
        when {
            x.tiny -> {
                // Zero days shows "!" in the tiny and default layouts; the wide one shows "Today".
                val num = if (days == 0L) "!" else absTxt
                val big = minOf(h * 0.42f, 40f)
                paintBig(num, big, w / 2f, h * 0.6f, Paint.Align.CENTER)
                Draw.text(x.c, word, w / 2f, h * 0.82f, 9f, x.theme.textSoft, false, align = Paint.Align.CENTER,
                    maxWidth = w * 0.9f)
            }
            x.wide -> {
                val leftPad = minOf(h * 0.2f, 18f)
                val num = if (days == 0L) "Today" else absTxt
                // Measuring at 100 px gives width per pixel of text size, since width scales
                // linearly with size.
                val tp = TextPaint().apply { typeface = Fonts.light; textSize = 100f }
                val ratio = tp.measureText(num) / 100f
                var big = minOf(h * 0.55f, 62f)
                // Caps the number at 42% of inner width: with ratio 1.2, w 300 and leftPad 18,
                // (264 × 0.42) / 1.2 = 92.4.
                big = minOf(big, (w - 2 * leftPad) * 0.42f / ratio)
                // The baseline sits big × 0.34 below mid-height so the digits appear roughly
                // centred.
                paintBig(num, big, leftPad, h * 0.5f + big * 0.34f)
                // The text column starts 14 px after the number's measured width.
                val tx = leftPad + ratio * big + 14f
                val maxW = w - tx - leftPad
                Draw.text(x.c, label, tx, h * 0.46f, minOf(h * 0.2f, 20f), x.theme.accent, true, maxWidth = maxW)
                Draw.text(x.c, "$word · ${date.format(DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.getDefault()))}",
                    tx, h * 0.46f + minOf(h * 0.18f, 18f), minOf(h * 0.14f, 13f), x.theme.textSoft, maxWidth = maxW)
            }
            else -> {
                Draw.text(x.c, label, inset, pad + 14f, minOf(h * 0.09f, 15f).coerceAtLeast(11f),
                    x.theme.accent, true, maxWidth = w - 2 * pad)
                val num = if (days == 0L) "!" else absTxt
                // size the number by its digit count
                val big = minOf(h * 0.42f, w * 0.6f / (num.length.coerceAtLeast(2) / 2f + 0.4f))
                // The number's baseline sits one number height below the label line.
                val numBase = pad + 14f + big * 1.02f
                paintBig(num, big, inset - 2f, numBase)
                Draw.text(x.c, word, inset, numBase + minOf(h * 0.1f, 17f), minOf(h * 0.085f, 14f),
                    x.theme.text, true, maxWidth = w - 2 * pad)
                // The full date is pinned to the bottom padding.
                Draw.text(x.c, date.format(DateTimeFormatter.ofPattern("EEE, MMM d, yyyy", Locale.getDefault())),
                    inset, h - pad, 10f, x.theme.textSoft, false, maxWidth = w - 2 * pad)
            }
        }
    }
}
