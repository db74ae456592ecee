package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * A glanceable hello: a time-of-day greeting, today's date, and the first
 * line of a pinned note (if any). No state of its own.
 */
object GreetingPainter : WidgetPainter {

    /** Draws `a` in the light weight and `b` in the medium weight side by
     *  side on one baseline. */
    private fun drawTwo(x: PaintCtx, a: String, b: String, left: Float, base: Float, size: Float) {
        val lightPt = Type.paint(Fonts.light, size, x.theme.textSoft)
        x.c.drawText("$a ", left, base, lightPt)
        x.c.drawText(b, left + lightPt.measureText("$a "), base,
            Type.paint(Fonts.medium, size, x.theme.text))
    }

    private fun fitTwo(a: String, b: String, room: Float): Float {
        // Width grows linearly with text size, so measuring once at 100 px gives width per pixel
        // of size. E.g. 500 at 100 px with room 150 gives 30. Capped at 30.
        val base = Type.paint(Fonts.light, 100f, 0).measureText("$a ") +
            Type.paint(Fonts.medium, 100f, 0).measureText(b)
        return (room / (base / 100f)).coerceAtMost(30f)
    }

    override fun paint(x: PaintCtx) {
        val hour = x.now.hour
        val part = when (hour) {
            in 5..11 -> "morning"; in 12..16 -> "afternoon"; in 17..20 -> "evening"; else -> "night"
        }

        val (w, h) = x.w to x.h
        val date = x.now.format(DateTimeFormatter.ofPattern("EEEE, d MMMM", Locale.getDefault()))

        // First line of the pinned note, shown with a short date instead of the long one.
        val note = x.note.lines().firstOrNull()?.trim().orEmpty()
        val sub = if (note.isNotEmpty()) "$note · " + x.now.format(
            DateTimeFormatter.ofPattern("EEE d MMM", Locale.getDefault())) else date

        // 14% of the shorter side, never more than 20 px.
        val pad = minOf(minOf(w, h) * 0.14f, 20f)
        if (w / h >= 1.6f) {
            // Wide cells: big icon on the left, greeting sized to fit
            // the room beside it (measured, not guessed).
            val icon = minOf(h * 0.44f, 52f)
            val ix = pad + icon / 2f
            x.c.drawCircle(ix, h / 2f, icon * 0.62f, Draw.fill(Draw.alpha(x.theme.glassTint, 34)))
            // Day glyph for hours 6–17, a narrower span than the greeting ranges.
            WeatherIcons.draw(x, 0, x.now.hour in 6..17, ix, h / 2f, icon)
            val tx = pad + icon + pad * 0.9f
            val room = w - tx - pad
            val size = minOf(h * (if (h < 90f) 0.36f else 0.26f), 30f,
                fitTwo("Good", part, room))
            val small = (size * 0.48f).coerceIn(11f, 14f)
            val gap = small * 1.7f
            // Centres the two-line block, taking size × 0.72 as the first line's height. E.g. h =
            // 100, size = 30: small 14, gap 23.8, base ≈ 48.9.
            val base = h / 2f - (size * 0.72f + gap) / 2f + size * 0.72f
            drawTwo(x, "Good", part, tx, base, size)
            Draw.text(x.c, sub, tx, base + gap, small, x.theme.textSoft, false, maxWidth = room)
            return
        }

        // Quiet, info-type-first: sentence greeting + tiny dateline, with the
        // weather glyph in the top-left corner.
        val wx = minOf(minOf(w, h) * 0.3f, 48f)
        val wc = pad + wx / 2f
        WeatherIcons.draw(x, 0, x.now.hour in 6..17, wc, wc, wx)
        val cap = w - 2 * pad
        // Both greeting lines share hi, fitted only to the part word.
        val hi = minOf(h * 0.17f, 30f, Type.fit(listOf(part), Fonts.medium, cap, 30f))
        val small = (hi * 0.48f).coerceIn(10.5f, 13f)

        // Stacks upward from the bottom pad: dateline, then the part 1.9 smalls higher, then
        // "Good" a further 1.1 × hi above.
        val baseline = h - pad
        Draw.text(x.c, sub, pad, baseline, small, x.theme.textSoft, false, maxWidth = cap)
        x.c.drawText(part, pad, baseline - small * 1.9f,
            Type.paint(Fonts.medium, hi, x.theme.text))
        x.c.drawText("Good", pad, baseline - small * 1.9f - hi * 1.1f,
            Type.paint(Fonts.light, hi, x.theme.textSoft))
    }
}
