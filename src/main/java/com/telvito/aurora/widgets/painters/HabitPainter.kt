package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.HabitCallback
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.TextStyle
import java.util.Locale

/**
 * Habit grid. ONE habit (the first line of the widget's config note): shows
 * the current streak (consecutive done-days ending today or yesterday) and a
 * week strip (last 7 days) with done/today states. Tapping the widget runs
 * [HabitCallback].
 */
object HabitPainter : WidgetPainter, Tappable {

    // Missing or empty first line falls back to "Your habit".
    private fun name(note: String) = note.lines().firstOrNull()?.trim().orEmpty().ifBlank { "Your habit" }

    override fun paint(x: PaintCtx) {
        val title = name(x.note)
        val today = x.now.toLocalDate()
        // Entries are epoch-day numbers separated by commas. Non-numeric pieces are dropped and
        // duplicates collapse, so an empty state gives an empty log and a zero streak.
        val log = x.state.habit.split(',').mapNotNull { it.toLongOrNull() }.toSet()

        // Streak: run back from today; if today isn't done yet the streak is judged from yesterday.
        var cursor = if (log.contains(today.toEpochDay())) today else today.minusDays(1)
        var streak = 0
        // The loop stops at the first missing day. Example: today not logged, but yesterday and
        // the day before are, so the streak is 2.
        while (log.contains(cursor.toEpochDay())) { streak++; cursor = cursor.minusDays(1) }

        // Padding is 10% of the shorter side, so a 200×100 cell gets 10.
        val pad = minOf(x.w, x.h) * 0.10f
        // Week: last 7 days oldest→newest, today rightmost.
        val week = (6 downTo 0).map { today.minusDays(it.toLong()) }

        val streakTxt = if (streak > 0) "$streak day streak" else "Start today"

        // Name + streak: if they don't fit on one line and the cell is tall, stack the streak below the name.
        val full = Draw.measure(title, 14f, true) + Draw.measure(streakTxt, 10.5f, true) + 12f
        // The 12 is the gap kept between the name and the streak text when they share a line.
        val splitRight = full > x.w - pad * 2
        var top = pad
        val streakColor = if (streak > 0) x.theme.accent else x.theme.textSoft
        // Use the single line when both fit, or when the cell is under 110 tall and has no room to
        // stack.
        if (!splitRight || x.h < 110f) {
            // Short cells that can't fit both drop the streak text.
            val sw = if (splitRight && x.h < 110f) 0f else Draw.measure(streakTxt, 10.5f, true)
            Draw.text(x.c, title, pad, top + 13f, 14f, x.theme.text, true, maxWidth = x.w - pad * 2 - sw - 10f)
            if (sw > 0f) Draw.text(x.c, streakTxt, x.w - pad, top + 12f, 10.5f, streakColor, true, align = Paint.Align.RIGHT)
            top += 26f
        } else {
            Draw.text(x.c, title, pad, top + 13f, 14f, x.theme.text, true, maxWidth = x.w - pad * 2)
            top += 13f
            Draw.text(x.c, streakTxt, pad, top + 15f, 10.5f, streakColor, true, maxWidth = x.w - pad * 2)
            top += 27f
        }

        val grid = RectF(pad, top, x.w - pad, x.h - pad)
        val step = grid.width() / week.size
        val letter = grid.height() >= 40f  // day letters below the dots only when the strip is tall enough
        // The bottom 16 is reserved for day letters. Example: a 180×60 grid gives step ≈25.7, so r
        // = min(9.3, 18.5) ≈ 9.3. The radius never goes below 6.
        val r = minOf(step * 0.36f, (grid.height() - if (letter) 16f else 0f) * 0.42f).coerceAtLeast(6f)
        // The dot centres vertically in the space above the letter band.
        val dotY = grid.top + (grid.height() - if (letter) 16f else 0f) / 2f

        week.forEachIndexed { i, day ->
            val dotX = grid.left + step * (i + 0.5f)
            val done = log.contains(day.toEpochDay())
            val editing = day == today
            if (done) {
                x.c.drawCircle(dotX, dotY, r, Draw.fill(x.theme.accent))
                val ink = Draw.onColor(x.theme.accent)
                val path = Path()
                path.moveTo(dotX - r * 0.42f, dotY)
                path.lineTo(dotX - r * 0.10f, dotY + r * 0.32f)
                path.lineTo(dotX + r * 0.45f, dotY - r * 0.30f)
                x.c.drawPath(path, Draw.stroke(ink, maxOf(1.5f, r * 0.16f)))
            } else {
                x.c.drawCircle(dotX, dotY, r, Draw.fill(Draw.alpha(x.theme.glassTint, 34)))
            }
            if (editing) x.c.drawCircle(dotX, dotY, r + 3f, Draw.stroke(Draw.alpha(x.theme.text, 170), 1.2f))
            val dow = day.dayOfWeek.getDisplayName(TextStyle.NARROW, Locale.getDefault())
            // With no letter band, the letter goes inside undone dots only, so done dots keep
            // their check mark.
            if (letter) Draw.textMid(x.c, dow, dotX, grid.bottom - 6f, 10f,
                if (editing) x.theme.text else x.theme.textSoft, editing)
            else if (!done) Draw.textMid(x.c, dow, dotX, dotY, maxOf(9.5f, r * 0.9f), x.theme.textSoft, editing)
        }
    }

    /**
     * The whole cell is one tap target.
     */
    override fun spots(x: PaintCtx) =
        listOf(Spot(RectF(0f, 0f, x.w, x.h), run(HabitCallback::class.java)))
}
