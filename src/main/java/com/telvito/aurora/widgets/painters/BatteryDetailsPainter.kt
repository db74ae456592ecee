/*
 * Draws the battery widget, reading temperature, voltage and health from the sticky
 * battery-changed intent and level, charging state and label from the context's battery snapshot.
 * paint chooses a layout from the tile size: a bare ring for tiny tiles, a corner ring with
 * reading chips for large ones, a ring beside text for wide ones, or a ring over the status
 * otherwise. Each layout calls ring for the gauge and fit to shrink text into the space left.
 */
package com.telvito.aurora.widgets.painters

import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.graphics.RectF
import android.os.BatteryManager
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/** Battery — a responsive gauge with its status text and readings. */
object BatteryDetailsPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED only returns the
        // latest broadcast intent; it may be null, so every extra below falls back.
        val intent = x.context.registerReceiver(
            null,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )
        val battery = x.battery
        val level = battery.level
        // The extra is in tenths of a degree: 312 becomes 31.2, shown as "31.2°C".
        val temp = (intent?.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) ?: 0) / 10f
        // The extra is in millivolts: 4215 becomes 4.215, shown as "4.22 V".
        val volt = (intent?.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) ?: 0) / 1000f
        val health =
            when (intent?.getIntExtra(BatteryManager.EXTRA_HEALTH, 0)) {
                BatteryManager.BATTERY_HEALTH_GOOD -> "Good"
                BatteryManager.BATTERY_HEALTH_OVERHEAT -> "Hot"
                BatteryManager.BATTERY_HEALTH_COLD -> "Cold"
                BatteryManager.BATTERY_HEALTH_DEAD -> "Weak"
                else -> "OK"
            }
        val charging = battery.charging
        val status =
            if (battery.power == Power.Charging && battery.wireless) "Wireless"
            else battery.label ?: "On battery"

        val all = listOf(
            "Status" to status,
            "Temp" to "%.1f°C".format(temp),
            "Voltage" to "%.2f V".format(volt),
            "Health" to health
        )
        // the readings shown: everything but the status, plus the power source
        val readings = listOf(all[1], all[2], all[3], "Source" to source(x))

        val w = x.w
        val h = x.h
        val u = x.unit
        // Only when both sides are under 80 is the ring drawn alone, centered, with no text.
        if (w < 80f && h < 80f) {
            ring(x, w / 2f, h / 2f, u * 0.34f, level, charging); return
        }
        // Padding is a tenth of the shorter side, capped at 12: a 200×100 tile gets 10.
        val p = (minOf(w, h) * 0.10f).coerceAtMost(12f)
        // A 120×120 tile takes big; 200×100 fails big's height test and, being at least 1.5 times
        // as wide as tall, takes row; 90×100 falls to stacked.
        when {
            w >= 110f && h >= 106f -> big(x, p, level, charging, status, readings)
            w >= h * 1.5f -> row(x, p, level, charging, status, readings)
            else -> stacked(x, p, level, charging, status)
        }
    }

    /**
     * Scales max by room over the width measured at max, never above max; 150 wide at size 15 with
     * 100 of room gives 10. The floor of 1 keeps empty text from dividing by zero.
     */
    private fun fit(s: String, room: Float, max: Float, bold: Boolean = true): Float =
        minOf(max, max * room / Draw.measure(s, max, bold).coerceAtLeast(1f))

    /** ring with the level arc — shared by every layout */
    private fun ring(x: PaintCtx, cx: Float, cy: Float, r: Float, level: Int, charging: Boolean) {
        val c = x.c
        val rect = RectF(cx - r, cy - r, cx + r, cy + r)
        val w = r * 0.2f
        // The arc turns red only below 20 percent while not charging.
        val low = level < 20 && !charging
        c.drawArc(rect, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 68), w))
        // Starts at twelve o'clock and sweeps clockwise over the level's share of the circle: 50
        // sweeps 180 degrees.
        c.drawArc(
            rect, -90f, 360f * level / 100f, false,
            Draw.stroke(if (low) 0xFFFF5A5F.toInt() else x.theme.accent, w)
        )
        Draw.textMid(c, "$level", cx, cy, r * 0.70f, x.theme.text, true)
    }

    /** wide tile: ring beside the status, with a line of readings under it */
    private fun row(x: PaintCtx, p: Float, level: Int, charging: Boolean, status: String, readings: List<Pair<String, String>>) {
        val c = x.c
        val w = x.w
        val h = x.h
        // The ring fills the height less padding, with a radius of at most 44.
        val r = minOf(h / 2f - p, 44f)
        // Text starts after the ring's diameter plus a 12 gap.
        val left = p + r * 2 + 12f
        val room = w - p - left
        if (fit(status, room, 15f) < 10f) { // no room beside the ring: centered level and status instead
            Draw.textMid(c, "$level%", w / 2f, h / 2f - 9f, 15f, x.theme.text, true, Paint.Align.CENTER, w - 2 * p)
            Draw.textMid(c, status, w / 2f, h / 2f + 9f, 11f, x.theme.textSoft, true, Paint.Align.CENTER, w - 2 * p)
            return
        }
        ring(x, p + r, h / 2f, r, level, charging)
        val sz = fit(status, room, 15f)
        // the first three readings, or only the first and third when they don't fit
        var line2 = readings.take(3).joinToString("  ·  ") { it.second }
        // Drops the voltage, keeping temperature and health.
        if (fit(line2, room, 11f, false) < 10f) line2 = readings[0].second + "  ·  " + readings[2].second
        val small = fit(line2, room, 11f, false)
        if (h < 50 || small < 9f) { // too short to carry a second line: status only
            Draw.textMid(c, status, left, h / 2f, sz, x.theme.text, true, Paint.Align.LEFT, room)
            return
        }
        Draw.textMid(c, status, left, h / 2f - sz * 0.60f, sz, x.theme.text, true, Paint.Align.LEFT, room)
        Draw.textMid(c, line2, left, h / 2f + small * 0.95f, small, x.theme.textSoft, false, Paint.Align.LEFT, room)
    }

    /** where the power comes from */
    private fun source(x: PaintCtx): String = when {
        x.battery.power == Power.Unplugged -> "Battery"
        x.battery.wireless -> "Wireless"
        // rawPlugged is a bit mask, so USB is detected by its bit rather than by equality.
        x.battery.rawPlugged and BatteryManager.BATTERY_PLUGGED_USB != 0 -> "USB"
        else -> "Charger"
    }

    private fun stacked(x: PaintCtx, p: Float, level: Int, charging: Boolean, status: String) {
        val c = x.c
        val w = x.w
        val h = x.h
        val room = w - 2 * p
        var sz = fit(status, room, 15f)
        // two-word statuses wrap rather than shrink to thimble size on a short tile
        val split = sz < 10.5f && status.contains(' ')
        val a = if (split) status.substringBeforeLast(' ') else status
        val b = if (split) status.substringAfterLast(' ') else ""
        // Both halves share one size, fitted from the wider half at up to 13.
        if (split) sz = fit(if (Draw.measure(a, 13f, true) > Draw.measure(b, 13f, true)) a else b, room, 13f)
        // Line height for one line, or for two lines with spacing.
        val lh = sz * (if (split) 2.4f else 1.2f)
        // The ring takes what the text leaves, limited by the width and clamped to radius 8–48
        // even if that overflows a short tile.
        val r = minOf(room / 2f, (h - 2 * p - 6f - lh) / 2f).coerceIn(8f, 48f)
        // Centers ring, 6 gap and text as one block vertically.
        val top = (h - (2 * r + 6f + lh)) / 2f
        ring(x, w / 2f, top + r, r, level, charging)
        val ty = top + 2 * r + 6f + sz * 0.60f
        Draw.textMid(c, a, w / 2f, ty, sz, x.theme.text, true, Paint.Align.CENTER, room)
        if (split) Draw.textMid(c, b, w / 2f, ty + sz * 1.2f, sz, x.theme.text, true, Paint.Align.CENTER, room)
    }

    /** Large tile: ring in the corner with the status beside it, reading chips below. */
    private fun big(x: PaintCtx, p: Float, level: Int, charging: Boolean, status: String, readings: List<Pair<String, String>>) {
        val w = x.w
        val h = x.h
        // Radius is 12% of the shorter side, kept within 13–40.
        val r = (minOf(w, h) * 0.12f).coerceIn(13f, 40f)
        val ringCx = p + r
        val ringCy = p + r
        ring(x, ringCx, ringCy, r, level, charging)

        val sz = 18f
        val sx = p + 2 * r + 12f
        val room = w - p - sx
        statusBeside(x, status, sx, ringCy, room, sz)

        // the readings live below the ring's bottom edge: one row when wide and short enough, else two
        val areaR = RectF(p, p + 2 * r + 6f, w - p, h - p)
        // One row only when each of four columns would be at least 58 wide and the area is under
        // 94 tall: a 260 wide, 80 tall area gives 59 and one row.
        val twoRows = !(areaR.width() / 4 - 6f >= 58f && areaR.height() < 94f)
        val rows = 1 + (twoRows).let { if (it) 1 else 0 }
        // Chip height is 60 per row plus 6 between rows, never taller than the area; the grid is
        // then centered in it.
        val chipH = minOf(areaR.height(), rows * 60f + (rows - 1) * 6f)
        cellsOf(
            RectF(areaR.left, areaR.top + (areaR.height() - chipH) / 2, areaR.right, areaR.top + (areaR.height() + chipH) / 2),
            4 / rows, rows, 6f
        ).forEachIndexed { i, cell ->
            chip(x, cell, readings[i].first, readings[i].second, 18f, true)
        }
    }

    /** The status beside the ring: one line when it fits, otherwise split at the last space into two lines. */
    private fun statusBeside(x: PaintCtx, status: String, left: Float, cy: Float, room: Float, max: Float) {
        val c = x.c
        val szS = fit(status, room, max)
        // Keeps one line when it fits at size 11 or more, or when there is no space to split at.
        if (szS >= 11f || !status.contains(' ')) {
            Draw.textMid(c, status, left, cy, szS, x.theme.text, true, Paint.Align.LEFT, room)
            return
        }
        val a = status.substringBeforeLast(' ')
        val b = status.substringAfterLast(' ')
        // Both halves use the smaller fitted size, so the two lines match.
        val sz = minOf(fit(a, room, max), fit(b, room, max))
        Draw.textMid(c, a, left, cy - sz * 0.62f, sz, x.theme.text, true, Paint.Align.LEFT, room)
        Draw.textMid(c, b, left, cy + sz * 0.62f, sz, x.theme.text, true, Paint.Align.LEFT, room)
    }
}
