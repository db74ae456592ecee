/*
 * Draws a tile showing the next prayer for a place, plus the day's schedule in a layout that
 * depends on the cell's shape. The place comes from a typed city or from the device location.
 * paint resolves the place and computes today's and tomorrow's times, then picks the next prayer.
 * Very flat cells go to strip. Other cells get a header, the prayer's names, its time and a
 * countdown, then list or a dot rail. spots turns the whole tile into one tap target.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.data.Faith
import com.telvito.aurora.widgets.data.Places
import com.telvito.aurora.widgets.data.PrayerTimes
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/** NEXT PRAYER — every time for the day on a list, the next one lit. */
object PrayerPainter : WidgetPainter, Tappable {

    /**
     * These five prayers feed the dot rail and strip; list instead shows every prayer today's
     * times contain.
     */
    private val SHOWN = listOf(
        PrayerTimes.Prayer.Fajr, PrayerTimes.Prayer.Dhuhr, PrayerTimes.Prayer.Asr,
        PrayerTimes.Prayer.Maghrib, PrayerTimes.Prayer.Isha)

    override fun paint(x: PaintCtx) {
        // A named city counts as a device-accurate place, even when it falls back to here.
        val (place, source) = if (x.city.isBlank()) Places.hereWithSource(x.context)
            else (Places.resolveOffline(x.context, x.city) ?: Places.here(x.context)) to Places.Source.Device
        val method = Faith.method(x.context)
        val asr = Faith.asr(x.context)
        val zone = place.zone
        // x.now is read as system-default local time and re-expressed in the place's zone, so day
        // boundaries and "next" follow the place's own clock.
        val nowLocal = x.now.atZone(ZoneId.systemDefault())
            .withZoneSameInstant(zone).toLocalDateTime()
        val today = PrayerTimes.day(nowLocal.toLocalDate(), place.lat, place.lon, zone, method, asr)
        // Tomorrow is computed so the next prayer can roll over after the last one today; if next
        // still finds nothing, a message replaces the tile.
        val tomorrow = PrayerTimes.day(
            nowLocal.toLocalDate().plusDays(1), place.lat, place.lon, zone, method, asr)
        val next = PrayerTimes.next(nowLocal, today, tomorrow) ?: run {
            needs(x, "Prayer times", "Not available here"); return
        }

        val is24 = DateFormat.is24HourFormat(x.context)
        val f = DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm", Locale.getDefault())
        val f2 = DateTimeFormatter.ofPattern("a", Locale.getDefault())
        // Negative gaps clamp to zero; e.g. 135 minutes gives "in 2h 15m", 45 gives "in 45m".
        val untilM = Duration.between(nowLocal, next.at).toMinutes().coerceAtLeast(0)
        val until = if (untilM >= 60) "in ${untilM / 60}h ${untilM % 60}m" else "in ${untilM}m"

        val label = (if (x.city.isBlank()) place.name else x.city.trim()) +
            (if (source == Places.Source.Device) "" else " (approx.)")

        val pad = minOf(x.w, x.h) * 0.10f
        // Example: 300×90 has ratio 3.3 and height under 100, so only the compact strip is drawn.
        val shortLongCell = x.w / x.h >= 1.7f && x.h < 100f
        if (shortLongCell) { strip(x, today, next, f, pad); return }
        // Reaching here, a wide cell is at least 100 tall; wide cells keep the left 46% as main
        // and put the list to its right.
        val wide = x.w / x.h >= 1.7f
        val tall = !wide && x.h >= 180f
        val bottomRail = !wide && !tall
        val main = if (wide) x.w * 0.46f else x.w

        // Eyebrow on the left; the location takes the right-hand slot when it fits.
        val eyeTip = "NEXT PRAYER"
        // The long wording is used only if the capitalised tip fits half of main at 9.5 bold.
        val eye = if (Draw.measure(eyeTip, 9.5f, true) <= main * 0.5f) "Next prayer" else "Next"
        Draw.text(x.c, caps(eye), pad, pad + 9f, 9.5f, x.theme.textSoft, true, null, main * 0.5f)
        val locLabel = Draw.measure(label, 9.5f)
        // The location takes the header only within 45% of main minus padding; otherwise a wide
        // cell moves it to the rail.
        val locOnHeader = locLabel <= main * 0.45f - pad
        if (locOnHeader)
            Draw.text(x.c, label, main - pad, pad + 9f, 9.5f, x.theme.textSoft,
                false, Paint.Align.RIGHT, main * 0.45f - pad)
        val nextY = pad + 33f
        Draw.text(x.c, next.prayer.en, pad, nextY, 19f, x.theme.text, true, null, main * 0.6f)

        // Room left for the Arabic name beside the English one.
        val timesRight = main - pad
        val nameW = Draw.measure(next.prayer.en, 19f, true)
        val arX = timesRight - nameW - 10f
        // The width left after the English name and a 10px gap, measured with the shaped Arabic
        // paint.
        val arRoom = arX - pad
        val shapedFits = arabicPaint(13f, 0).measureText(next.prayer.ar) <= arRoom
        val tBand = x.h - pad * 2f
        // Example: height 150 and pad 15 give a band of 120, so size 36; 0.72 of the size
        // approximates the digits' height when placing the time's baseline.
        val tSize = (tBand * 0.30f).coerceIn(22f, 40f)
        val tEm = (tSize * 0.72f)
        val ty = nextY + 8f + tEm + 4f

        val time = next.at.toLocalTime().format(f)
        // 30px is held back for the meridiem on 12-hour clocks.
        Draw.text(x.c, time, pad, ty, tSize, x.theme.text, false, null, main - pad * 2f - 30f)
        if (!is24) {
            val mer = next.at.toLocalTime().format(f2)
            // Start the meridiem just clear of the measured digits.
            Draw.text(x.c, mer, Draw.measure(time, tSize) + pad + 5f, ty,
                12f, x.theme.textSoft, true)
        }
        Draw.text(x.c, until, pad, ty + 15f, 11f, x.theme.textSoft, false, null, main - pad * 2f)

        // On a wide cell whose header had no room for the location, it goes on the bottom rail.
        val locOnRail = !locOnHeader && wide
        if (locOnRail) {
            Glyphs.pin(x.c, pad + 4f, x.h - pad - 3.5f, 10f, x.theme.textSoft)
            Draw.text(x.c, label, pad + 11f, x.h - pad, 10f, x.theme.textSoft,
                false, null, x.w - pad * 2f - 11f)
        }

        // Arabic name: on the English name's baseline when it fits, else smaller under the time.
        if (shapedFits) arabic(x, next.prayer.ar, main - pad, nextY, 19f,
            x.theme.accent, Paint.Align.RIGHT, arRoom) else {
            // The fallback sits one text size below the time's baseline, limited to 45% of main.
            val s = 16f
            arabic(x, next.prayer.ar, main - pad, ty + s, s,
                x.theme.accent, Paint.Align.RIGHT, main * 0.45f)
        }
        if (tall) {
            val sub = pad * 0.40f
            list(x, today, next, nowLocal.toLocalDate(), f, f2, is24,
                RectF(sub, ty + 26f, x.w - sub, x.h - pad + 2f))
        } else if (bottomRail) {
            // A row of dots for the shown prayers: the next one ringed, passed ones solid, later ones faint.
            val yBand = x.h - pad - 3f
            // Span is capped at 120; gap spreads the dots so the first and last touch its ends,
            // and x0 centres them in main.
            val span = minOf(main - pad * 2f, 120f)
            val gap = span / (SHOWN.size - 1).toFloat()
            val x0 = (main - span) / 2f
            val nowT = nowLocal.toLocalTime()
            SHOWN.forEachIndexed { i, p ->
                val xi = x0 + gap * i
                val t = today.times[p]
                if (p == next.prayer)
                    x.c.drawCircle(xi, yBand, 3.6f, Draw.stroke(x.theme.accent, 1.6f))
                else if (t != null && nowT >= t)
                    x.c.drawCircle(xi, yBand, 3f, Draw.fill(x.theme.text))
                else x.c.drawCircle(xi, yBand, 3f, Draw.fill(Draw.alpha(x.theme.text, 68)))
            }
        } else {
            // The list fills the right side of a wide cell, stopping 14px higher when the location
            // occupies the rail.
            val listArea = RectF(main + pad * 0.5f, pad - 2f, x.w - pad,
                if (locOnRail) x.h - pad - 14f else 2f + (x.h - pad))
            list(x, today, next, nowLocal.toLocalDate(), f, f2, is24, listArea)
        }
    }

    /** The whole tile is one spot: the app when the place is only approximate, else the clock. */
    override fun spots(x: PaintCtx): List<Spot> {
        // Only an unnamed city can be approximate, since a named city always counts as
        // device-accurate in paint.
        val approx = x.city.isBlank() && Places.hereWithSource(x.context).second != Places.Source.Device
        return listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go(if (approx) "app" else "clock")))
    }

    /** Every prayer the day holds; the next one sits on an accent bar. */
    private fun list(x: PaintCtx, today: PrayerTimes.Day, next: PrayerTimes.Next,
                     onDate: LocalDate, f: DateTimeFormatter, f2: DateTimeFormatter,
                     is24: Boolean, r: RectF) {
        // Rows follow the enum's order and keep only prayers present in today's times, Sunrise
        // included if present.
        val all = PrayerTimes.Prayer.entries.filter { it in today.times }
        val rowH = r.height() / all.size
        // Text is 60% of the row height, held between 10 and 12.5.
        val ts = minOf(rowH * 0.60f, 12.5f).coerceAtLeast(10.0f)
        all.forEachIndexed { i, p ->
            val cy = r.top + (i + 0.5f) * rowH
            // When the next prayer falls tomorrow, no row today is highlighted.
            val isNext = p == next.prayer && next.at.toLocalDate() == onDate
            if (isNext) {
                val bar = RectF(r.left, cy - rowH * 0.46f, r.right, cy + rowH * 0.46f)
                x.c.drawRoundRect(bar, bar.height() / 2, bar.height() / 2, Draw.fill(Draw.alpha(x.theme.accent, 85)))
            }
            val col = if (p == PrayerTimes.Prayer.Sunrise) x.theme.textSoft else x.theme.text
            Draw.textMid(x.c, p.en, r.left + 9f, cy, ts, col, isNext, Paint.Align.LEFT, r.width() * 0.5f)
            val t = today.times.getValue(p)
            // On 12-hour clocks a lowercase meridiem follows the time.
            val clock = t.format(f) + if (is24) "" else " " + t.format(f2).lowercase(Locale.ROOT)
            Draw.textMid(x.c, clock, r.right - 9f, cy, ts, col, isNext, Paint.Align.RIGHT)
        }
    }

    /** One column per shown prayer: name above, time below, the next one on an accent cell. */
    private fun strip(x: PaintCtx, today: PrayerTimes.Day, next: PrayerTimes.Next,
                      f: DateTimeFormatter, pad: Float) {
        val span = x.w - pad * 2f
        // Five equal columns; a lit cell spans 94% of its column.
        val step = span / SHOWN.size
        SHOWN.forEachIndexed { i, p ->
            val cx = pad + (i + 0.5f) * step
            // The next prayer is lit only if it falls on today's date, so after the last prayer
            // nothing is highlighted.
            val lit = p == next.prayer && next.at.toLocalDate() == today.date
            if (lit) {
                val cell = RectF(cx - step * 0.47f, pad * 0.6f, cx + step * 0.47f,
                    x.h - pad * 0.6f)
                x.c.drawRoundRect(cell, minOf(cell.height(), cell.width()) * 0.40f,
                    minOf(cell.height(), cell.width()) * 0.40f,
                    Draw.fill(Draw.alpha(x.theme.accent, 85)))
            }
            Draw.textMid(x.c, p.en, cx, x.h / 2f - 8f, 10.5f,
                if (lit) x.theme.text else x.theme.textSoft, true, null, step * 0.92f)
            // A prayer missing from today's times shows "--".
            Draw.textMid(x.c, today.times[p]?.format(f) ?: "--", cx, x.h / 2f + 8f, 14f,
                x.theme.text, lit, null, step * 0.92f)
        }
    }
}
