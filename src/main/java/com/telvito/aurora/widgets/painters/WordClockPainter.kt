package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * WORD — the time written out, "IT'S / QUARTER / PAST / EIGHT". Five-minute
 * steps, rounded to the nearest five minutes.
 */
object WordClockPainter : WidgetPainter {

    private val hours = listOf("TWELVE", "ONE", "TWO", "THREE", "FOUR", "FIVE",
        "SIX", "SEVEN", "EIGHT", "NINE", "TEN", "ELEVEN")
    private val minutes = mapOf(5 to "FIVE", 10 to "TEN", 15 to "QUARTER",
        20 to "TWENTY", 25 to "TWENTY-FIVE", 30 to "HALF")

    override fun paint(x: PaintCtx) {
        val (lines, accentIdx) = phrase(x.now.hour, x.now.minute)
        val w = x.w; val h = x.h; val u = x.unit
        val pad = u * .14f

        if (x.wide && w / h >= 2.6f) {
            // A band this shape is best read as the sentence it is, on one line.
            val text = lines.joinToString(" ").lowercase()
                .replaceFirstChar { it.uppercase() }
            // The .35h left margin is reserved on both sides, hence w − .7h.
            val size = Type.fit(listOf(text), Type.bold, w - .7f * h, .40f * h)
            Draw.text(x.c, text, h * .35f, h / 2f + size * .34f, size, x.theme.text, true)
            return
        }

        val lineH = .96f
        val size = minOf(Type.fit(lines, Type.light, w - 1.05f * pad - pad, 80f),
            (h - 2 * pad) / (lines.size * lineH + .1f))
        // Centres the block of lines vertically. .8 × size moves the first baseline down from the
        // block's top.
        val startY = (h - lines.size * lineH * size) / 2f + size * .8f
        val tx = 1.05f * pad
        lines.forEachIndexed { i, txt ->
            // "IT'S" stays soft; the hour word takes the accent.
            val ink = if (i == 0) x.theme.textSoft
                      else if (i == accentIdx) x.theme.accent else x.theme.text
            x.c.drawText(txt, tx, startY + i * size * lineH,
                Type.paint(Type.light, size, ink))
        }
    }

    fun phrase(hour: Int, minute: Int): Pair<List<String>, Int> {
        var h = hour
        // Integer rounding to the nearest five. 57 becomes 55, and 58 becomes 60, which is read as
        // the next hour.
        var m = (minute + 2) / 5 * 5   // snap to nearest 5
        // h can reach 24 here, and hours[h % 12] wraps it.
        if (m == 60) { m = 0; h++ }
        val lines = mutableListOf("IT'S")
        if (m == 0) { lines += hours[h % 12]; lines += "O'CLOCK"; return lines to 1 }
        // m here is a multiple of five from 5 to 30, and 60 − m covers 5 to 25, so both lookups
        // hit a key.
        if (m <= 30) { lines += minutes.getValue(m); lines += "PAST" }
        else { lines += minutes.getValue(60 - m); lines += "TO"; h++ }
        lines += hours[h % 12]
        // The hour word is always last, so its index is the accent index.
        return lines to lines.size - 1
    }
}
