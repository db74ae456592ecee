package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.time.temporal.ChronoUnit
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * Today: big date with the next calendar event on glass — or a
 * prompt to grant calendar access.
 */
object TodayPainter : WidgetPainter, Tappable {

    private class Layout(
        val pad: Float, val weekBase: Float, val weekSize: Float,
        val daySize: Float, val dayBase: Float, val monthBase: Float,
        val monthSize: Float, val showMonth: Boolean, val card: RectF,
    )

    /** A few translucent blobs scattered in the page's right portion above
     *  the card — soft radial-gradient glows with no ring or stroke. */
    private fun bubbles(x: PaintCtx, w: Float, l: Layout) {
        /**
         * The bubbles sit in the right 45% of the page and end 6 px above the event card.
         */
        val field = RectF(w * 0.55f, l.pad * 0.8f, w - l.pad * 0.6f, l.card.top - 6f)
        val placement = listOf(.15f to .55f, .42f to .30f, .72f to .50f, .88f to .20f,
            .35f to .82f, .62f to .86f, .95f to .70f)
        val sizes = listOf(.05f, .075f, .10f, .06f, .045f, .065f, .04f)
        /**
         * placement and sizes are paired by index, so both lists must stay the same length.
         */
        placement.forEachIndexed { i, (fx, fy) ->
            val cx = field.left + fx * field.width()
            val cy = field.top + fy * field.height()
            val r = field.width() * sizes[i]
            x.c.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The glow centre is shifted up-left by 0.3r with radius 1.3r; CLAMP keeps the
                // faint outer colour out to the rim.
                shader = RadialGradient(cx - r * 0.3f, cy - r * 0.3f, r * 1.3f,
                    Draw.alpha(x.theme.glassTint, 85),
                    Draw.alpha(x.theme.glassTint, 16), Shader.TileMode.CLAMP)
            })
        }
    }

    private fun layout(w: Float, h: Float): Layout {
        val base = min(w, h) * 0.10f
        // Card height is 32% of h, held to 38–56; h = 150 gives 48.
        val cardH = (h * 0.32f).coerceIn(38f, 56f)
        val pad = (base * 0.8f).coerceAtLeast(8f)
        val card = RectF(pad, h - pad - cardH, w - pad, h - pad)
        val weekSize = (w * 0.075f).coerceIn(11f, 15f)
        val monthSize = (w * 0.078f).coerceIn(11f, 16f)
        // 0.72 × size is used as the digit height throughout, so this puts the weekday's top at
        // base.
        val weekBase = base + weekSize * 0.72f
        // the date block fills the band between the weekday and the card:
        // the day number sits right under the weekday, the month a fixed
        // gap under the day number.
        val bandTop = weekBase + 5f
        val bandBot = card.top - 7f
        val band = bandBot - bandTop
        // the day number is capped at 90; when the month leaves it under 28,
        // the month is dropped and the day number gets the whole band.
        val gap = monthSize * 1.45f
        val maxW = w * 0.40f
        var showMonth = true
        // Example: band 100, monthSize 12 gives gap 17.4 and (100 − 17.4) / 0.72 ≈ 114.7, which is
        // then capped at 90 and at 40% of the width.
        var daySize = min(maxW, min((band - gap) / 0.72f, 90f))
        if (daySize < 28f) {
            showMonth = false
            daySize = min(maxW, min(band / 0.72f, 90f))
        }
        // Puts the top of the day digits at bandTop.
        val dayBase = bandTop + 0.72f * daySize
        return Layout(base, weekBase, weekSize, daySize, dayBase,
            dayBase + gap, monthSize, showMonth, card)
    }

    private fun eventCard(x: PaintCtx, r: RectF) {
        val radius = min(r.height() * 0.32f, 18f)
        x.c.drawRoundRect(r, radius, radius,
            Draw.fill(Draw.alpha(x.theme.glassTint, 30)))
        x.c.drawRoundRect(r, radius, radius,
            Draw.stroke(Draw.alpha(x.theme.glassTint, 56), 0.7f))
        val icon = min(r.height() * 0.30f, 15f)
        val cx = r.left + r.height() * 0.5f
        x.c.drawCircle(cx, r.centerY(), icon,
            Draw.fill(Draw.alpha(x.theme.accent, 64)))
        Glyphs.calendar(x.c, cx, r.centerY(), icon * 1.5f, x.theme.accent)
        val tx = cx + icon + 8f
        val maxW = r.right - tx - 8f
        val (title, sub) = eventText(x)
        Draw.text(x.c, title, tx, r.centerY() - 1f,
            (r.height() * 0.26f).coerceIn(11f, 14f), x.theme.text,
            bold = true, maxWidth = maxW)
        Draw.text(x.c, sub, tx, r.centerY() +
                (r.height() * 0.26f).coerceIn(11f, 13f),
            (r.height() * 0.22f).coerceIn(9.5f, 12f), x.theme.textSoft,
            bold = false, maxWidth = maxW)
    }

    /** title + status line for the one-card events display */
    private fun eventText(x: PaintCtx): Pair<String, String> {
        // Permission is checked first, so the calendar is only queried once access is granted.
        if (!AgendaPainter.hasPermission(x.context))
            return "Calendar off" to "Tap to allow"
        val ev = AgendaPainter.next(x.context, 1).firstOrNull()
            ?: return "No upcoming events" to "Nothing in the next 7 days"
        val today = x.now.toLocalDate()
        val start = ev.start
        // Counts calendar dates in the system zone, so an event at 00:30 tomorrow reads "Tomorrow"
        // even if it is an hour away.
        val days = ChronoUnit.DAYS.between(today, start.toLocalDate())
        val time = if (ev.allDay) "All day"
        else start.format(DateTimeFormatter.ofPattern(
            if (DateFormat.is24HourFormat(x.context)) "H:mm" else "h:mm", Locale.getDefault()))
        val day = when {
            days == 0L -> "Today"
            days == 1L -> "Tomorrow"
            else -> "In $days days"
        }
        return ev.title to "$day · $time"
    }

    override fun paint(x: PaintCtx) {
        val loc = Locale.getDefault()
        val w = x.w; val h = x.h
        val week = x.now.dayOfWeek.getDisplayName(TextStyle.FULL, loc)
        val month = x.now.month.getDisplayName(TextStyle.FULL, loc)
        val day = x.now.dayOfMonth.toString()

        if (x.tiny) {
            // Short uppercase weekday plus day, for example "Monday" → "MON 5".
            Draw.text(x.c, week.take(3).uppercase(loc) + " $day",
                w / 2, h * 0.30f, 11f, x.theme.accent, bold = true, maxWidth = w * 0.9f,
                align = Paint.Align.CENTER)
            val (title, sub) = eventText(x)
            Draw.text(x.c, title, w / 2, h * 0.60f, 11f, x.theme.text,
                bold = true, maxWidth = w * 0.9f, align = Paint.Align.CENTER)
            Draw.text(x.c, sub, w / 2, h * 0.80f, 9.5f, x.theme.textSoft,
                bold = false, maxWidth = w * 0.9f, align = Paint.Align.CENTER)
            return
        }
        if (x.wide) {
            val pad = min(h * 0.16f, 16f)
            // the date block: weekday above the large day number, both
            // centred vertically on the card.
            val dSize = min(h * 0.50f, 54f)
            // The baseline is chosen so the 0.72 × dSize digit block is centred on h / 2.
            val baseY = h / 2f + dSize * 0.72f / 2f
            Draw.text(x.c, week, pad, baseY - dSize * 0.72f - 4f,
                12f, x.theme.accent, bold = true)
            Draw.text(x.c, day, pad - dSize * 0.03f, baseY + 6f,
                dSize, x.theme.text, bold = true)
            // the event card starts after whichever is wider of date and
            // weekday — so the card never slides under the label
            val left = max(Draw.measure(day, dSize, true),
                Draw.measure(week, 12f, true)) + pad + 14f
            // the card fills the rest of the width, inset from the edges
            eventCard(x, RectF(left, pad * 0.8f, w - pad * 0.8f, h - pad * 0.8f))
            return
        }
        val l = layout(w, h)
        bubbles(x, w, l)
        // When the month line is dropped, its first three letters join the weekday, for example
        // "Monday, Mar".
        val weekLabel = if (l.showMonth) week else "$week, ${month.take(3)}"
        Draw.text(x.c, weekLabel, l.pad, l.weekBase, l.weekSize, x.theme.accent,
            bold = true, maxWidth = w - l.pad * 2)
        // nudge the day number slightly left so the digits' side bearing
        // lines its ink up with the labels.
        Draw.text(x.c, day, l.pad - l.daySize * 0.04f, l.dayBase, l.daySize,
            x.theme.text, bold = true)
        if (l.showMonth) {
            Draw.text(x.c, month, l.pad, l.monthBase, l.monthSize, x.theme.textSoft,
                bold = false, maxWidth = w - l.pad * 2)
        }
        eventCard(x, l.card)
    }

    /**
     * The tap areas reuse layout(), so in the normal and tall modes they line up with the painted
     * card.
     */
    override fun spots(x: PaintCtx): List<Spot> {
        // On wide cards the card area runs from 35% of the width; it is null when the height gives
        // no positive padding.
        val card = if (x.tiny) null
            else if (!x.wide) layout(x.w, x.h).card
            else min(x.h * 0.16f, 16f).let { pad ->
                RectF(x.w * 0.35f, 0f, x.w, x.h)
                    .takeIf { pad > 0 }
            }
        // The main area stops at the card's top so the two areas do not overlap; otherwise it
        // covers the full height.
        val mainBottom = if (card != null && !x.wide) card.top else x.h
        val mainRect = RectF(0f, 0f, x.w, mainBottom)
        val wideMainRect = if (x.wide) RectF(0f, 0f, x.w * 0.35f, x.h) else mainRect
        
        return listOfNotNull(
            Spot(wideMainRect, SpotAction.Go("calendar")),
            // one-card display: the card deep-links to the event it shows,
            // to the app when calendar access is off, or to the calendar
            // when there is no event
            card?.let {
                val perm = AgendaPainter.hasPermission(x.context)
                // The calendar is queried only with permission; otherwise the card opens the app.
                val first = if (perm) AgendaPainter.next(x.context, 1).firstOrNull() else null
                Spot(it, SpotAction.Go(if (!perm) "app" else first?.let {
                    // A non-negative id links to the event itself; otherwise its start time is
                    // used.
                    if (it.id >= 0) "event:${it.id}" else "calendar:${it.begin}"
                } ?: "calendar"))
            },
        )
    }
}
