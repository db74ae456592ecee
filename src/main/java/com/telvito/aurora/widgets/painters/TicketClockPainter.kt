/*
 * Paints a clock styled as a ticket with a dotted tear line and half-disc notches. The time, AM/PM
 * suffix, weekday, month and day number are formatted in the default locale. The aspect ratio
 * picks one of two layouts. Widgets at least 1.35 times wider than tall tear vertically, with the
 * date stub on the left and the time on the right. Other shapes tear horizontally, with the time
 * above and the date row below.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.min

/** Two stubs perforated down the middle — time on one, date on the other. */
object TicketClockPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val c = x.c
        val w = x.w
        val h = x.h
        val time = timeText(x)
        val apm = ampm(x)
        val day = x.now.format(DateTimeFormatter.ofPattern("EEEE", Locale.getDefault()))
        val month = x.now.format(DateTimeFormatter.ofPattern("MMM", Locale.getDefault()))
            .uppercase(Locale.getDefault())
        val num = x.now.dayOfMonth.toString()
        val notch = Draw.alpha(0xFF000000.toInt(), 0x2e)
        val dash = Draw.alpha(x.theme.textSoft, 0x70)
        // The notch radius is 7.5% of the shorter side and is shared by both layouts.
        val r = min(w, h) * .075f
        // Wide shapes tear vertically beside a date stub; the rest tear horizontally.
        val vertical = w / h >= 1.35f

        if (vertical) {
            // The tear line sits at 30% of the width. Half-discs hang down from the top edge and
            // up from the bottom edge, centered on it.
            val tear = w * .3f
            c.drawArc(RectF(tear - r, -r, tear + r, r), 0f, 180f, true, Draw.fill(notch))
            c.drawArc(RectF(tear - r, h - r, tear + r, h + r), 180f, 180f, true, Draw.fill(notch))
            // Dots are spaced 7 px apart and stop short of both notches.
            var dotY = r + 7f
            while (dotY < h - r - 5f) { c.drawCircle(tear, dotY, 1.3f, Draw.fill(dash)); dotY += 7f }

            // For 300x150: tear 90, so side = min(66, 55.8) = 55.8. The day number is then
            // centered in the 90 px stub.
            val side = min(h * .44f, tear * .62f)
            val face = h / 2f
            Draw.text(c, num, tear / 2f, face + side * .22f, side,
                x.theme.accent, true, Paint.Align.CENTER, tear * .84f)
            Draw.text(c, month, tear / 2f, face + side * .22f + min(h * .13f, 17f) + 2f,
                min(h * .11f, 14f), x.theme.textSoft, true, Paint.Align.CENTER, tear * .84f)

            // The time block runs from just right of the tear to 10% of the shorter side from the
            // right edge, less room for the suffix. For 300x150 that is 111 to 285.
            val left = tear + min(w, h) * .14f
            val right = w - min(w, h) * .1f
            val suffixW = if (apm.isEmpty()) 0f else Draw.measure(apm, 14f, true) + 6f
            val block = right - left - suffixW
            // Dividing by 2.9 keeps the typical time string within the block width, and the height
            // cap of 46% keeps it inside the stub.
            val size = min(h * .46f, block / 2.9f)
            val y = face + size * .16f
            Draw.text(c, time, left, y, size, x.theme.text, true, maxWidth = block)
            if (apm.isNotEmpty()) {
                // The suffix follows the time's measured width, capped at block, so it stays next
                // to text limited by maxWidth.
                Draw.text(c, apm, left + min(Draw.measure(time, size, true), block) + 6f,
                    y, 14f, x.theme.textSoft, true)
            }
            Draw.text(c, day, left, y + min(h * .17f, 22f), min(h * .14f, 18f),
                x.theme.textSoft, false, maxWidth = right - left)
            // Returns early so the horizontal layout below runs only when the vertical test fails.
            return
        }

        // The tear line sits at 64% of the height, with notches cut into the left and right edges.
        val y = h * .64f
        c.drawArc(RectF(-r, y - r, r, y + r), -90f, 180f, true, Draw.fill(notch))
        c.drawArc(RectF(w - r, y - r, w + r, y + r), 90f, 180f, true, Draw.fill(notch))
        var x2 = r + 7f
        while (x2 < w - r - 5f) { c.drawCircle(x2, y, 1.3f, Draw.fill(dash)); x2 += 7f }

        val left = min(w, h) * .11f
        // For 200x200: y = 128, left = 22, so size = min(64, 156 / 2.75) ≈ 56.7.
        val size = min(y * .5f, (w - left * 2) / 2.75f)
        Draw.text(c, time, w / 2f, y / 2f + size * .34f, size, x.theme.text,
            true, Paint.Align.CENTER, maxWidth = w - left * 2)
        if (apm.isNotEmpty()) {
            Draw.text(c, apm, w - left, left + 9f, 10.5f,
                x.theme.textSoft, true, Paint.Align.RIGHT)
        }
        // The date row is centered between the tear and the bottom. The day number is capped at 26
        // px and limited to 40% of the inner width.
        val dateY = (y + h) / 2f
        val dayPx = min((h - y) * .5f, 26f)
        Draw.textMid(c, num, w - left, dateY, dayPx, x.theme.accent, true,
            Paint.Align.RIGHT, maxWidth = (w - left * 2) * .4f)
        // The width taken by the right-aligned number plus an 8 px gap is subtracted from the
        // weekday and month widths so they don't run into it.
        val deckLeft = left + min(Draw.measure(num, dayPx, true), (w - left * 2) * .4f) + 8f
        Draw.text(c, day, left, dateY - 1f, min((h - y) * .26f, 14f),
            x.theme.text, true, maxWidth = w - left * 2 - (deckLeft - left))
        Draw.text(c, month, left, dateY + 12f, 10.5f,
            x.theme.textSoft, false, maxWidth = w - left * 2 - (deckLeft - left))
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "clock")
}
