package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.data.Place
import com.telvito.aurora.widgets.data.PlaceTable
import com.telvito.aurora.widgets.data.Places
import com.telvito.aurora.widgets.render.ClockDesign
import com.telvito.aurora.widgets.render.ClockFace
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.abs
import kotlin.math.min

object WorldClockPainter : WidgetPainter {

    // A stored value equal to this is replaced by DEFAULT_CITIES.
    private const val OLD_DEFAULT = "Karachi, London, New York, Tokyo"
    const val DEFAULT_CITIES = "Here, London, Dubai, New York"

    /** Resolves a card label to a [Place]: a "Here" keyword resolves to the
     *  current location; anything else must be a known city. A name that can't
     *  be resolved yields null and the caller drops it. */
    private fun cityFor(c: android.content.Context, name: String): Place? =
        if (name.lowercase() in Places.HERE) Places.here(c)
        else PlaceTable.find(name)

    /** City options are a comma-separated list; at most four distinct cities are kept. */
    fun cities(c: android.content.Context, csv: String): List<Place> {
        val clean = csv.trim()
        // The old default is checked against the trimmed value, so surrounding whitespace still
        // counts as a match.
        val source = if (clean == OLD_DEFAULT) DEFAULT_CITIES else csv
        // Names are trimmed one by one. Unresolvable names are dropped before the duplicate filter
        // and the four-city cap, so an unknown entry never takes up one of the four slots.
        val resolved = source.split(',')
            .mapNotNull { cityFor(c, it.trim()) }
            .distinctBy { it.name }
            .take(4)
        // When nothing resolves, the defaults are used. This can still return fewer than four
        // cities if "Here" can't be resolved.
        if (resolved.isNotEmpty()) return resolved
        return DEFAULT_CITIES.split(',').mapNotNull { cityFor(c, it.trim()) }
    }

    // Each world-clock cell: an analog clock, the city name and its time /
    // offset relative to the local zone.
    override fun paint(x: PaintCtx) {
        // The time format follows the system 12/24-hour setting.
        val is24h = DateFormat.is24HourFormat(x.context)
        val timePattern = if (is24h) "HH:mm" else "h:mm a"
        val fmt = DateTimeFormatter.ofPattern(timePattern, Locale.getDefault())
        val w = x.w; val h = x.h
        val csv = x.city.ifBlank { DEFAULT_CITIES }
        var cities = cities(x.context, csv)
        val local = ZoneId.systemDefault()

        // Grid: tiny shows one city; wide uses a single row when each cell is at
        // least 70px wide; tall uses a single column; otherwise two columns.
        if (x.tiny) cities = cities.take(1)
        val (cols, rows, frame) = when {
            x.tiny -> Triple(1, 1, RectF(0f, 0f, w, h))
            // The 70px test uses the full width, before the side insets are taken off.
            x.wide && w / cities.size >= 70f -> {
                // Wide: a single row of cells.
                val inset = h * 0.16f
                Triple(cities.size, 1, RectF(inset, 0f, w - inset, h))
            }
            x.tall -> Triple(1, cities.size, RectF(0f, h * 0.03f, w, h * 0.97f))
            else -> Triple(2, (cities.size + 1) / 2, RectF(w * 0.03f, h * 0.03f, w * 0.97f, h * 0.97f))
        }
        val cellW = frame.width() / cols; val cellH = frame.height() / rows
        cities.forEachIndexed { i, city ->
            val col = i % cols; val row = i / cols
            val cell = RectF(frame.left + col * cellW, frame.top + row * cellH,
                frame.left + (col + 1) * cellW, frame.top + (row + 1) * cellH)
            // Time computed in the CITY zone from the real clock.
            val cityTime = LocalDateTime.ofInstant(Instant.now(), city.zone)
            val cityOffset = city.zone.rules.getOffset(Instant.now()).totalSeconds
            val myOffset = local.rules.getOffset(Instant.now()).totalSeconds
            // The difference is in hours and can be fractional. For example, a city at UTC+5:30
            // seen from UTC+0 gives (19800 - 0) / 3600 = 5.5.
            val diffH = (cityOffset - myOffset) / 3600f

            // Offset label relative to the local zone, e.g. "+3h", "-5.5h" or "Local".
            val rel = when {
                // The small tolerance treats zones whose offsets match as "Local", even when the
                // zones themselves differ.
                Math.abs(diffH) < 0.01f -> "Local"
                else -> (if (diffH > 0) "+" else "-") + (abs(diffH).let {
                    // Whole hours print without a decimal. Other values are rounded to one place,
                    // so a +5:45 difference (5.75) shows as "5.8".
                    if (it % 1f == 0f) it.toInt().toString() else "%.1f".format(it)
                }) + "h"
            }
            val cellRatio = cell.width() / cell.height()
            // SIDE-BY-SIDE (cells clearly wider than tall, not tiny): clock on
            // the left, name and time stacked to its right. STACKED otherwise:
            // a centred column of clock, name and offset.
            val sideBySide = cellRatio >= 1.5f && !x.tiny
            if (sideBySide) {
                // The radius is capped by both height and width, so a very wide or very short cell
                // still keeps the clock inside it.
                val clockR = min(cell.height() * 0.36f, cell.width() * 0.20f)
                val clockCx = cell.left + cell.width() * 0.08f + clockR + 2f
                ClockFace.draw(x.c, x.theme, clockCx, cell.centerY(), clockR,
                    cityTime.hour, cityTime.minute, ClockDesign.Minimal)
                val textLeft = clockCx + clockR + 10f
                val textW = (cell.right - textLeft) - 4f
                val nameSz = min(cell.height() * 0.2f, 15f)
                // A multi-word name that doesn't fit the column is shortened to
                // its initials ("New York" -> "NY").
                val nameFits = Draw.measure(city.name, 10f, true) <= textW
                // Single-word names are never abbreviated. If too long, they are only limited by
                // the width passed to Draw.text.
                val drawName = if (nameFits || !city.name.contains(' ')) city.name
                               else city.name.split(' ').joinToString("") { it.take(1) }
                // Name and time on their own lines; the time drops the AM/PM
                // marker when the column is narrow.
                Draw.text(x.c, drawName, textLeft, cell.centerY() - 2f,
                    nameSz, x.theme.text, true, maxWidth = textW)
                val sideFmt = if (textW < 90f)
                    DateTimeFormatter.ofPattern(if (is24h) "HH:mm" else "h:mm", Locale.getDefault())
                else fmt
                val timeStr = cityTime.format(sideFmt) + " · " + rel
                Draw.text(x.c, timeStr, textLeft, cell.centerY() + min(cell.height() * 0.22f, 15f),
                    min(cell.height() * 0.15f, 12f), x.theme.textSoft, maxWidth = textW)
            } else {
                val veryShort = x.tiny
                // The offset line is drawn only when the cell is at least 100px tall.
                val showOffset = cell.height() >= 100f
                val labelSz = (cell.height() * 0.11f).coerceIn(10.5f, 14f)
                val gapUnder = labelSz * 0.80f
                val gap2 = labelSz * 0.55f
                // Tiny: label hidden, only the clock is drawn.
                val blockH = if (veryShort) 0f
                    else labelSz * 0.72f +
                        (if (showOffset) gap2 + labelSz * 0.9f * 0.72f + labelSz * 0.2f else labelSz * 0.2f)
                // Worked example for a 120x150 cell: labelSz is 14 and blockH is about 29.7, so
                // the radius is min(43.2, (132 - 29.7 - 11.2) / 2 ≈ 45.6) = 43.2.
                val clockR = min(cell.width() * 0.36f,
                    (cell.height() * 0.88f - blockH - (if (veryShort) 0f else gapUnder)) / 2f)
                val contentTop = clockR * 2 + (if (veryShort) 0f else gapUnder + blockH)
                // This centres the whole clock-plus-label block vertically in the cell, not just
                // the clock.
                val clockCy = cell.centerY() - contentTop / 2f + clockR
                ClockFace.draw(x.c, x.theme, cell.centerX(), clockCy, clockR,
                    cityTime.hour, cityTime.minute, ClockDesign.Minimal)
                if (!veryShort) {
                    val labelY = clockCy + clockR + gapUnder + labelSz * 0.72f
                    Draw.text(x.c, city.name, cell.centerX(), labelY,
                        labelSz, x.theme.text, true, Paint.Align.CENTER, maxWidth = cell.width() * 0.94f)
                    if (showOffset) {
                        Draw.text(x.c, rel, cell.centerX(), labelY + gap2 + labelSz * 0.9f * 0.72f,
                            labelSz * 0.9f, x.theme.textSoft, false, Paint.Align.CENTER, maxWidth = cell.width() * 0.94f)
                    }
                }
            }
        }
    }
}
