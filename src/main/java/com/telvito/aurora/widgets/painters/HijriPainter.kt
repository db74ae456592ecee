package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.widgets.data.Faith
import com.telvito.aurora.widgets.data.Hijri
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale

/** The Hijri date in Arabic, set large, with the Gregorian date beneath. Responsive: one block centred
 *  in a square, a month grid beside it in a wide tile, two lines in a small or thin tile. The user's
 *  Hijri adjustment shifts the date by its offset in days. */
object HijriPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val today = x.now.toLocalDate()
        val adjust = Faith.hijriAdjust(x.context)
        val hijri = Hijri.of(today, adjust)
        val pad = minOf(x.w, x.h) * 0.10f
        val eng = "EEE d MMM".let { x.now.format(DateTimeFormatter.ofPattern(it, Locale.getDefault())) }
        val event = Hijri.nextEvent(today, adjust)?.let { (name, d) -> when {
            // d counts days until the occasion: 0 means today, 1 means tomorrow.
            d == 0L -> "$name today"; d == 1L -> "$name tomorrow"; else -> "$name in $d days"
        } }

        when {
            // a small tile: Arabic day and month, the Hijri date in English beneath
            x.h < 100f && x.w < 220f -> {
                val ar = "${Hijri.arabicDigits(hijri.day)} ${hijri.monthAr}"
                arabic(x, ar, x.w / 2f, x.h / 2f - 2f, 18f, x.theme.text, maxW = x.w - 2 * pad)
                Draw.text(x.c, "${hijri.day} ${hijri.monthEn}", x.w / 2f, x.h / 2f + 15f, 11f, x.theme.textSoft,
                    true, Paint.Align.CENTER, x.w - 2 * pad)
            }
            // a thin wide strip: the Arabic date on the right, the English date and an occasion on the left
            x.wide && x.h < 100f -> {
                arabic(x, "${Hijri.arabicDigits(hijri.day)} ${hijri.monthAr} ${Hijri.arabicDigits(hijri.year)}",
                    x.w - pad, x.h / 2f + 7f, 21f, x.theme.text, Paint.Align.RIGHT, x.w * 0.5f)
                Draw.text(x.c, "${hijri.day} ${hijri.monthEn} ${hijri.year} AH", pad, x.h / 2f - 2f, 13f, x.theme.text,
                    true, maxWidth = x.w * 0.44f)
                Draw.text(x.c, event ?: eng, pad, x.h / 2f + 13f, 10.5f, x.theme.textSoft, maxWidth = x.w * 0.44f)
            }
            // otherwise — one centred block
            else -> {
                // a wide, reasonably large tile earns the month grid beside the day
                val feature = x.wide && x.w >= 270f
                val blockW = if (feature) x.w * 0.42f else x.w
                val cx = blockW / 2f + (if (feature) pad * 0.3f else 0f)
                val avail = (x.h - 2 * pad)
                // the Arabic numerals are the hero of this widget — large, calm, and comfortably apart
                val dayPx = (avail * 0.36f).coerceIn(22f, 54f).coerceAtMost(blockW * 0.42f)
                val arPx = dayPx * 0.92f
                // These are the line offsets used below, so the last line's baseline sits at y0 +
                // stack. When the stack is taller than the space, it pins to the top padding.
                val stack = arPx + 15f + 21f + 17f + 13f          // name·number·month·eng + gap to the last line
                val y0 = pad + ((avail - stack) / 2f).coerceAtLeast(0f)

                arabic(x, Hijri.dayAr(today.dayOfWeek), cx, y0 + 13f, 13f,
                    x.theme.textSoft, maxW = blockW - 2 * pad)
                arabic(x, Hijri.arabicDigits(hijri.day), cx, y0 + 15f + arPx, dayPx, x.theme.text)
                arabic(x, "${hijri.monthAr} ${Hijri.arabicDigits(hijri.year)}", cx, y0 + 15f + arPx + 21f,
                    16f, x.theme.text, maxW = blockW - 2 * pad)
                Draw.text(x.c, "${hijri.day} ${hijri.monthEn} ${hijri.year}", cx, y0 + 15f + arPx + 38f, 11f, x.theme.textSoft,
                    true, Paint.Align.CENTER, blockW - 2 * pad)
                Draw.text(x.c, eng, cx, y0 + 15f + arPx + 51f, 10f,
                    Draw.alpha(x.theme.text, 153), false, Paint.Align.CENTER, blockW - 2 * pad)

                if (feature) {
                    // The bottom 15 px are kept for the occasion line drawn at x.h - pad.
                    val grid = RectF(blockW + pad * 0.5f, pad, x.w - pad, x.h - pad - 15f)
                    grid(x, grid, hijri, adjust)
                    event?.let { Draw.text(x.c, it, (blockW + x.w) / 2f, x.h - pad, 10.5f, x.theme.accent,
                        true, Paint.Align.CENTER, x.w - blockW - pad) }
                }
            }
        }
    }

    /** The month's days under the locale's weekday columns, today filled. */
    private fun grid(x: PaintCtx, area: RectF, hijri: Hijri.HDate, adjust: Int) {
        // This uses the same adjust as Hijri.of, so the grid's first day lines up with the date
        // shown.
        val firstGreg = Hijri.gregorian(hijri.year, hijri.month, 1, adjust)
        val len = Hijri.monthLength(hijri.year, hijri.month)
        val week = WeekFields.of(Locale.getDefault()).firstDayOfWeek
        // Adding 7 keeps the value non-negative. If the 1st is a Wednesday (3), a Monday start
        // gives (7+3−1)%7 = 2 blanks and a Sunday start (7) gives 3.
        val lead = (7 + firstGreg.dayOfWeek.value - week.value) % 7        // blank cells before the 1st
        // This is a ceiling division. With 2 blanks and a 30-day month, (2+30+6)/7 = 5 rows.
        val rows = (lead + len + 6) / 7
        val colW = area.width() / 7f
        // One extra row holds the weekday initials, and the day cells skip it with the 1+ below.
        val rowH = area.height() / (rows + 1)
        // The 9 floor is applied last, so on very short rows the text can be taller than the row.
        val fs = minOf(rowH * 0.62f, 11f).coerceAtLeast(9f)
        // weekday initials, in the locale's week order
        for (col in 0 until 7) {
            // DayOfWeek.plus wraps past Sunday, so the columns follow the locale's week order.
            val dow = week.plus(col.toLong())
            val s = dow.getDisplayName(java.time.format.TextStyle.NARROW, Locale.getDefault())
            Draw.textMid(x.c, s, area.left + (col + .5f) * colW, area.top + rowH / 2f, fs, x.theme.textSoft, true)
        }
        for (day in 1..len) {
            val cell = lead + day - 1
            val cx = area.left + (cell % 7 + .5f) * colW
            val cy = area.top + (1 + cell / 7 + .5f) * rowH
            val isToday = day == hijri.day
            if (isToday) x.c.drawCircle(cx, cy, minOf(colW, rowH) * 0.48f, Draw.fill(x.theme.accent))
            Draw.textMid(x.c, "$day", cx, cy, fs,
                if (isToday) Draw.onColor(x.theme.accent) else x.theme.text, isToday)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> =
        listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go("calendar")))
}
