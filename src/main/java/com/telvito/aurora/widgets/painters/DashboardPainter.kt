/*
 * Paints a dashboard widget as a grid of rounded tiles (clock, weather, battery, steps, RAM,
 * storage and day progress) and reports the tap regions for them. Both paint and spots call
 * buildLayout on the same PaintCtx, so drawn tiles and tap spots always share rectangles.
 * buildLayout picks one of four grid arrangements from the widget size, and paint hands each
 * non-null rect to its tile helper. The tile helpers share label and big for the caption and the
 * large value. The RAM and storage tiles share ringTile.
 */
package com.telvito.aurora.widgets.painters

import android.app.ActivityManager
import android.content.Context
import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.data.StorageInfo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.max
import kotlin.math.min

/**
 * Dashboard — an Aurora-native bento of **live cards**, not a text list:
 *   • Time            — big clock + short date (tap → clock)
 *   • Weather         — current conditions (tap → weather)
 *   • Battery         — level % with a pill bar (tap → battery)
 *   • Steps           — step count today, walking glyph (tap → health)
 *   • Memory          — RAM used arc read from ActivityManager
 *   • Storage         — storage used ring (tap → storage)
 *   • Day progress    — how far through the day we are
 *
 * Layout is computed from the box the same way for paint and spots.
 */
object DashboardPainter : WidgetPainter, Tappable {

    /**
     * One rect per tile. Only time is always present; the other tiles are null when the chosen
     * arrangement leaves them out, and paint and spots then skip them.
     */
    private class Layout(
        val time: RectF,
        /** Weather tile (tap → weather). */
        val weather: RectF?,
        val battery: RectF?,
        val steps: RectF?,
        /** RAM ring tile — phone memory in use. */
        val memory: RectF?,
        /** Storage ring tile — device storage used. */
        val storage: RectF?,
        val day: RectF?,
    )

    private fun buildLayout(x: PaintCtx): Layout {
        /**
         * The margin is 6% of the shorter side, clamped to 6..12 px. For example, a 300×150 box
         * gives 9.
         */
        val margin = (min(x.w, x.h) * 0.06f).coerceIn(6f, 12f)
        val rect = RectF(margin, margin, x.w - margin, x.h - margin)
        val gap = 6f
        /**
         * The order of the branches matters. A box that is 270 or more wide but under 130 tall
         * falls to wide-short, so 280×100 gets three tiles. Under 270 wide, the box needs at least
         * 130×120 for the small grid, or it shows only the time.
         */
        return when {
            // Large: 7-tile 4×2 bento.
            x.w >= 270f && x.h >= 130f -> Layout(
                time = cell(rect, gap, 0, 0, 2, 1, 4, 2),
                weather = cell(rect, gap, 0, 1, 1, 1, 4, 2),
                battery = cell(rect, gap, 1, 1, 1, 1, 4, 2),
                steps = cell(rect, gap, 2, 1, 1, 1, 4, 2),
                memory = cell(rect, gap, 2, 0, 1, 1, 4, 2),
                storage = cell(rect, gap, 3, 0, 1, 1, 4, 2),
                day = cell(rect, gap, 3, 1, 1, 1, 4, 2),
            )
            // Wide-short: hero time + two tiles beside it.
            x.w >= 270f -> Layout(
                time = cell(rect, gap, 0, 0, 2, 1, 4, 1),
                weather = cell(rect, gap, 2, 0, 1, 1, 4, 1),
                battery = cell(rect, gap, 3, 0, 1, 1, 4, 1),
                steps = null, memory = null, storage = null, day = null,
            )
            // Small: time + weather and battery tiles below it.
            x.w >= 130f && x.h >= 120f -> Layout(
                time = cell(rect, gap, 0, 0, 2, 1, 2, 2),
                weather = cell(rect, gap, 0, 1, 1, 1, 2, 2),
                battery = cell(rect, gap, 1, 1, 1, 1, 2, 2),
                steps = null, memory = null, storage = null, day = null,
            )
            // Tiny: just the time.
            else -> Layout(rect, null, null, null, null, null, null)
        }
    }

    /** @return a child rect at grid position (col,row) spanning spanW×spanH. */
    private fun cell(
        base: RectF, gap: Float, col: Int, row: Int,
        spanW: Int, spanH: Int, cols: Int, rows: Int,
    ): RectF {
        // Cell size is the base minus the gaps between cells, split evenly. With base width 282, 4
        // columns and a gap of 6, that is (282−18)/4 = 66. Column 2 then starts 2×72 = 144 px in
        // from base.left.
        val cw = (base.width() - gap * (cols - 1)) / cols
        val ch = (base.height() - gap * (rows - 1)) / rows
        val l = base.left + col * (cw + gap)
        val t = base.top + row * (ch + gap)
        // A span adds the inner gaps, so a 2-wide cell is 66+66+6 = 138 and lines up with the
        // outer edges of its neighbours.
        return RectF(l, t, l + spanW * cw + gap * (spanW - 1), t + spanH * ch + gap * (spanH - 1))
    }

    /**
     * Tiles draw in this order. The RAM fraction comes from memoryFraction, and StorageInfo.read()
     * runs again on every paint.
     */
    override fun paint(x: PaintCtx) {
        val lay = buildLayout(x)
        timeTile(x, lay.time)
        lay.weather?.let { weatherTile(x, it) }
        lay.battery?.let { batteryTile(x, it) }
        lay.steps?.let { stepsTile(x, it) }
        lay.memory?.let { ringTile(x, it, "RAM", memoryFraction(x.context), gauge = true) }
        lay.storage?.let { ringTile(x, it, "Storage", StorageInfo.read().fraction, gauge = false) }
        lay.day?.let { dayTile(x, it) }
    }

    /**
     * The spots match the painted tiles except RAM, which gets no spot. The day tile opens
     * "calendar".
     */
    override fun spots(x: PaintCtx): List<Spot> {
        val L = buildLayout(x)
        return listOfNotNull(
            Spot(L.time, SpotAction.Go("clock")),
            L.weather?.let { Spot(it, SpotAction.Go("weather")) },
            L.battery?.let { Spot(it, SpotAction.Go("battery")) },
            L.steps?.let { Spot(it, SpotAction.Go("health")) },
            L.storage?.let { Spot(it, SpotAction.Go("storage")) },
            L.day?.let { Spot(it, SpotAction.Go("calendar")) },
        )
    }

    // -- Tiles -------------------------------------------------------------

    private fun label(x: PaintCtx, r: RectF, t: String, maxW: Float = r.width() * 0.76f) {
        // The caption sits 12% in from the left, with its baseline 20% of the height down plus 6
        // px. Its size is 11% of the height, clamped to 9..12.
        Draw.text(x.c, t, r.left + r.width() * 0.12f, r.top + r.height() * 0.2f + 6f,
            (r.height() * 0.11f).coerceIn(9f, 12f), x.theme.textSoft, false, maxWidth = maxW)
    }

    private fun big(x: PaintCtx, r: RectF, t: String) {
        // The value's baseline is 16% of the height above the bottom. Its size is 30% of the
        // smaller side, so wide and tall tiles scale alike.
        Draw.text(x.c, t, r.left + r.width() * 0.12f,
            r.bottom - r.height() * 0.16f,
            min(r.height() * 0.30f, r.width() * 0.30f), x.theme.text, true,
            maxWidth = r.width() * 0.76f)
    }

    private fun timeTile(x: PaintCtx, r: RectF) {
        tile(x, r)
        val twentyFour = DateFormat.is24HourFormat(x.context)
        val pattern = if (twentyFour) "HH:mm" else "h:mm"
        val time = x.now.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))
        val pad = r.height() * 0.14f
        val w = r.width() - 2 * pad
        val h = r.height()
        // In a tile this small, only the tile background from tile() is drawn.
        if (w < 20f || h < 20f) return

        // The clock and the date are one composed block, vertically centred
        // within the tile. Sizes resolve first so the block measures truly.
        val timeSize = min(h * 0.50f, r.width() * 0.34f).let { maxPx ->
            val fitW = maxPx * w * (if (twentyFour) 1f else 0.72f) // leave room for AM/PM
            val measured = Draw.measure(time, maxPx, bold = true).coerceAtLeast(1f)
            min(maxPx, fitW / measured)
        }
        val dateSize = (r.height() * 0.13f).coerceIn(10f, 15f)
        val fullDate = x.now.format(DateTimeFormatter.ofPattern("EEE, d MMM", Locale.getDefault()))
        // If the full date is wider than the padded tile, it falls back to the shorter
        // day-and-month pattern.
        val dateText = if (Draw.measure(fullDate, dateSize, bold = true) <= r.width() - 2 * pad)
            fullDate else x.now.format(DateTimeFormatter.ofPattern("d MMM", Locale.getDefault()))
        // Approximate cap heights (0.72 of the size) of the clock and the date.
        val timeAsc = timeSize * .72f
        val gapPx = 8f
        // The block height is the clock's cap height, plus 8 px, plus the date's cap height.
        // blockTop then centres that block on the tile's centreY.
        val blockH = timeAsc + gapPx + dateSize * .72f
        val blockTop = r.centerY() - blockH / 2f

        Draw.text(x.c, time, r.left + pad, blockTop + timeAsc,
            timeSize, x.theme.text, true, maxWidth = r.width() - 2 * pad)
        if (!twentyFour) {
            // The AM/PM marker is formatted with the US locale rather than the default. It is
            // drawn 4 px after the measured clock width, on the clock's baseline, at no more than
            // 40% of the clock size.
            val ampm = x.now.format(DateTimeFormatter.ofPattern("a", Locale.US))
            val tw = Draw.measure(time, timeSize, bold = true)
            Draw.text(x.c, ampm, r.left + pad + tw + 4f, blockTop + timeAsc,
                min(dateSize, timeSize * 0.4f), x.theme.textSoft, true)
        }
        // The date is drawn only if it would fit in w even at 9 px. Otherwise the tile shows the
        // clock alone.
        if (Draw.measure(dateText, 9f, bold = true) <= w)
            Draw.text(x.c, dateText, r.left + pad,
                blockTop + timeAsc + gapPx + dateSize * .72f, dateSize, x.theme.accent, true,
                maxWidth = r.width() - 2 * pad)
    }

    private fun batteryTile(x: PaintCtx, r: RectF) {
        tile(x, r)
        val info = x.battery
        // Any power state other than Unplugged counts as charging. That changes the caption and
        // prevents the low-battery colour.
        val charging = info.power != Power.Unplugged
        label(x, r, if (charging) "Charging" else "Battery")
        big(x, r, "${info.level}%")
        // Pill bar.
        val barH = max(5f, r.height() * 0.07f)
        val bar = RectF(
            r.left + r.width() * 0.12f,
            r.top + r.height() * 0.38f,
            r.right - r.width() * 0.12f,
            r.top + r.height() * 0.38f + barH,
        )
        val barW = bar.width()
        x.c.drawRoundRect(bar, barH / 2, barH / 2,
            Draw.fill(Draw.alpha(x.theme.glassTint, 0x33)))
        // The fill width is proportional to the level, so 45 on a 100 px bar fills 45 px.
        val filled = RectF(bar.left, bar.top, bar.left + barW * info.level / 100f, bar.bottom)
        // Below 20% and not charging, the bar uses a fixed red instead of the theme accent.
        val low = info.level < 20 && !charging
        x.c.drawRoundRect(filled, barH / 2, barH / 2,
            Draw.fill(if (low) 0xFFFF5A5F.toInt() else x.theme.accent))
    }

    private fun stepsTile(x: PaintCtx, r: RectF) {
        tile(x, r)
        val box = min(r.width(), r.height()) * 0.24f
        Glyphs.walk(x.c, r.right - r.width() * 0.22f, r.top + r.height() * 0.26f,
            box, x.theme.accent)
        label(x, r, "Steps")
        // When Steps.canShow is false, a dash stands in for the count. Otherwise the count is
        // grouped with the default locale's separators.
        val value = if (Steps.canShow(x.context))
            String.format(Locale.getDefault(), "%,d", stepsToday(x))
        else "—"
        big(x, r, value)
    }

    private fun weatherTile(x: PaintCtx, r: RectF) {
        tile(x, r)
        // If there is no weather data, the tile shows a plain "Weather" caption and "--°" and
        // returns before drawing an icon.
        val wx = WeatherDebug.view(x.context, x.city)
        if (wx == null) {
            label(x, r, "Weather"); big(x, r, "--°"); return
        }
        val box = min(r.width(), r.height()) * 0.30f
        WeatherIcons.draw(x, wx.code, wx.isDay, r.right - box * .85f, r.top + box * .85f, box)
        // The caption's width is limited to the space between its 12% left inset and 1.45 icon
        // boxes in from the right edge, so it does not run under the icon.
        label(x, r, WeatherIcons.label(wx.code), r.right - box * 1.45f - (r.left + r.width() * 0.12f))
        big(x, r, "${wx.temp}°")
    }

    /** Ring tile — arc sweep with a centred value. The same shell
     *  serves RAM and Storage; only the fraction and the label change.
     *  [gauge] picks a 240° speedometer arc instead of the closed ring. */
    private fun ringTile(
        x: PaintCtx, r: RectF, name: String, frac: Float, gauge: Boolean,
    ) {
        tile(x, r)
        // 18 px of height is held back for the name under the ring. If the radius falls below 6,
        // only the tile background is drawn.
        val radius = min(r.width(), r.height() - 18f) * 0.34f
        if (radius < 6f) return
        val cx = r.centerX()
        val cy = r.top + r.height() * 0.46f
        val stroke = radius * 0.24f
        val bounds = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        // Canvas angles run clockwise from three o'clock. The gauge starts at 150° and sweeps
        // 240°, leaving its gap at the bottom, while the ring starts at the top. The value arc is
        // at least 2% of the sweep, so a 0.5 gauge fraction draws 120°.
        val startDeg = if (gauge) 150f else -90f
        val full = if (gauge) 240f else 360f
        x.c.drawArc(bounds, startDeg, full, false,
            Draw.stroke(Draw.alpha(x.theme.glassTint, 0x33), stroke))
        x.c.drawArc(bounds, startDeg, full * frac.coerceIn(0.02f, 1f), false,
            Draw.stroke(x.theme.accent, stroke))
        // The percentage is truncated, so 0.678 shows 67%.
        Draw.textMid(x.c, "${(frac * 100).toInt()}%", cx, cy, radius * 0.62f,
            x.theme.text, true, maxWidth = radius * 1.5f)
        Draw.text(
            x.c, name, cx, r.bottom - r.height() * 0.09f,
            (r.height() * 0.11f).coerceIn(9f, 12f), x.theme.textSoft,
            false, Paint.Align.CENTER, maxWidth = r.width() * 0.9f,
        )
    }

    /** RAM in use from ActivityManager, as a 0–1 fraction for the shared ring. */
    private fun memoryFraction(context: Context): Float {
        // Prefer the value SystemBarsPainter provides, if any.
        SystemBarsPainter.sampleMemory?.let { return it }
        val mi = ActivityManager.MemoryInfo()
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        am.getMemoryInfo(mi)
        // Used memory is total minus available. For example, 8 GB total with 3 GB available gives
        // 0.625. A non-positive total gives 0.
        return if (mi.totalMem > 0) (mi.totalMem - mi.availMem).toFloat() / mi.totalMem else 0f
    }

    private fun dayTile(x: PaintCtx, r: RectF) {
        tile(x, r)
        // Minutes since midnight, ignoring seconds. 18:00 gives 1080/1440 = 0.75, shown as 75%.
        val minutes = x.now.hour * 60 + x.now.minute
        val frac = minutes / (24f * 60f)
        label(x, r, "Day")
        big(x, r, "${(frac * 100).toInt()}%")
        // The bar uses the same pill geometry as the battery tile. Its fill is the day fraction
        // with no low colour.
        val barH = max(5f, r.height() * 0.07f)
        val bar = RectF(
            r.left + r.width() * 0.12f,
            r.top + r.height() * 0.38f,
            r.right - r.width() * 0.12f,
            r.top + r.height() * 0.38f + barH,
        )
        val barW = bar.width()
        x.c.drawRoundRect(bar, barH / 2, barH / 2,
            Draw.fill(Draw.alpha(x.theme.glassTint, 0x33)))
        x.c.drawRoundRect(
            RectF(bar.left, bar.top, bar.left + barW * frac, bar.bottom),
            barH / 2, barH / 2, Draw.fill(x.theme.accent))
    }

}
