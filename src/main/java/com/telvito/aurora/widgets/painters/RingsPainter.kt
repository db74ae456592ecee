package com.telvito.aurora.widgets.painters

import android.app.AlarmManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

// The status grid — steps · battery · alarm · date — each ring taps through to its own target.
object RingsPainter : WidgetPainter, Tappable {
    /**
     * Order matters: paint and spots choose each ring's drawing by index (0 Steps, 1 Battery, 2
     * Alarm, the rest Date), and a narrow widget keeps only the first n, so Date is dropped first.
     */
    private val RINGS = listOf(Ring("Steps", "health"), Ring("Battery", "battery"),
        Ring("Alarm", "clock"), Ring("Date", "calendar"))

    // adaptive grid: as many rings as the size fits
    private class Layout(val n: Int, val r: Float, val cy: Float, val centers: List<Float>, val labels: Boolean)
    private fun layout(x: PaintCtx): Layout {
        // Here pad is the padding, not a ring radius; Layout.r holds the radius.
        val pad = (minOf(x.w, x.h) * 0.10f)            // outer padding
        val labels = x.h >= 110f
        val labelBand = if (labels) 18f else 0f
        val prefDiameter = minOf(x.h - 2 * pad - labelBand, 92f)    // preferred ring diameter
        // n rings take n·size + (n-1)·gap; a ring may shrink to 0.72 of the size before one is dropped
        val gap = 10f
        // Example 300×150: padding 15, prefDiameter = min(102, 92) = 92, n = 280 / 76.24 → 3,
        // fitDiameter = min(92, 250 / 3) ≈ 83.3, centres ≈ 56.7, 150, 243.3, radius ≈ 41.7. At
        // least one ring is always laid out.
        val n = (((x.w - 2 * pad + gap) / (0.72f * prefDiameter + gap)).toInt()).coerceIn(1, RINGS.size)
        // shrink the ring so all n fit the padded width in one row
        val cols = n.toFloat()
        val fitDiameter = minOf(prefDiameter, (x.w - 2 * pad - (cols - 1) * gap) / cols)
        val left = (x.w - (fitDiameter * cols + (cols - 1) * gap)) / 2f + fitDiameter / 2f
        // Rings are centred in the height left above the label band.
        val cy = (x.h - labelBand) / 2f
        return Layout(n, fitDiameter / 2f, cy, (0 until n).map { left + it * (fitDiameter + gap) }, labels)
    }

    override fun paint(x: PaintCtx) {
        val L = layout(x)
        repeat(L.n) { i ->
            val cx = L.centers[i]; val r = L.r
            x.c.drawCircle(cx, L.cy, r, Draw.fill(Draw.alpha(x.theme.glassTint, 0x1c)))
            val st = maxOf(3f, r * 0.13f)
            // The gauge stroke is centred on gr, so insetting by 0.9 of the stroke keeps it inside
            // the background disc.
            val gr = r - st * 0.9f
            val iconY = L.cy - r * 0.32f
            val numY = L.cy + r * 0.42f
            val numSz = (r * 0.36f).coerceIn(9.5f, 20f)
            val clamp = gr * 1.55f
            when (i) {
                0 -> {                       // Steps
                    val can = Steps.canShow(x.context)
                    val today = if (can) Steps.cached(x.context) else null
                    val steps = today?.steps ?: 0
                    // 8,000 steps fills the ring and more stays full. Without permission no cached
                    // read is made, and the label reads "Allow".
                    gauge(x, cx, L.cy, gr, st, steps / Steps.GOAL.toFloat(), x.theme.accent, null, -90f, 360f)
                    Glyphs.walk(x.c, cx, iconY, r * 0.42f, x.theme.accent)
                    // Small rings (radius under 34) switch to thousands above 999, e.g. 1,500 →
                    // "1.5k"; larger ones switch at 10,000, e.g. 12,345 → "12.3k".
                    val v = if (can) shortNum(steps, r < 34f) else "Allow"
                    Draw.textMid(x.c, v, cx, numY, numSz, x.theme.text, true, maxWidth = clamp)
                }
                1 -> {                       // Battery
                    val lvl = x.battery.level
                    // Every power state but Unplugged counts as charging, Full included, so a
                    // full, plugged-in battery shows the bolt.
                    val charging = x.battery.power != Power.Unplugged
                    val danger = lvl < 20 && !charging   // low + unplugged is the urgent state
                    gauge(x, cx, L.cy, gr, st, lvl / 100f,
                        if (danger) 0xFFFF5A5F.toInt() else x.theme.accent, null, -90f, 360f)
                    // the icon/bolt sits near the top of the ring, above the %
                    val big = r * 0.42f
                    if (charging) bolt(x.c, cx, iconY, big * 1.1f, 0xFFFFD54A.toInt())
                    else batteryIcon(x.c, cx, iconY, big, x.theme.text)
                    Draw.textMid(x.c, "$lvl%", cx, numY, numSz,
                        if (danger) 0xFFFF5A5F.toInt() else x.theme.text,
                        true, maxWidth = clamp)
                }
                2 -> {                       // Alarm
                    val next = nextAlarm(x.context)
                    // The alarm ring is all or nothing: it is full whenever any alarm is set.
                    gauge(x, cx, L.cy, gr, st, if (next != null) 1f else 0f, x.theme.accent, null, -90f, 360f)
                    alarmClock(x.c, cx, iconY, r * 0.42f, x.theme.text)
                    val v = when {
                        next == null -> "Off"
                        else -> Instant.ofEpochMilli(next).atZone(ZoneId.systemDefault())
                            .toLocalTime().format(DateTimeFormatter.ofPattern(
                                if (DateFormat.is24HourFormat(x.context)) "HH:mm" else "h:mm",
                                Locale.getDefault()))
                    }
                    Draw.textMid(x.c, v, cx, numY, numSz,
                        if (next != null) x.theme.text else x.theme.textSoft, true, maxWidth = clamp)
                }
                else -> {                    // Date — day name over the date
                    // Fraction of the day elapsed, e.g. 18:00 → 1080 / 1440 = 0.75.
                    gauge(x, cx, L.cy, gr, st, (x.now.hour * 60 + x.now.minute) / 1440f, x.theme.accent,
                        null, -90f, 360f)
                    val dow = x.now.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()).uppercase(Locale.getDefault())
                    Draw.textMid(x.c, dow, cx, iconY, (r * 0.24f).coerceIn(8f, 13f), x.theme.accent,
                        true, maxWidth = clamp)
                    Draw.textMid(x.c, "${x.now.dayOfMonth}", cx, L.cy + r * 0.20f,
                        (r * 0.62f).coerceIn(12f, 32f), x.theme.text, true, maxWidth = clamp)
                }
            }
            // Labels sit 15 below the ring and may be as wide as the ring plus 8.
            if (L.labels) Draw.text(x.c, RINGS[i].name, cx, L.cy + L.r + 15f, 11f,
                x.theme.textSoft, false, Paint.Align.CENTER, L.r * 2 + 8f)
        }
    }

    // grouped count below 10,000 (below 1,000 when small), otherwise thousands with one decimal
    private fun shortNum(n: Int, short: Boolean): String =
        if (n < 10_000 && (!short || n < 1_000)) String.format(Locale.getDefault(), "%,d", n)
        else String.format(Locale.getDefault(), "%.1fk", n / 1000f)

    // battery outline with a cap on top and a half-height fill
    private fun batteryIcon(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
        val w = s * 0.42f
        val h = s * 0.72f
        val dy = s * 0.06f
        val body = RectF(cx - w / 2f, cy - h / 2f + dy, cx + w / 2f, cy + h / 2f + dy)
        val rr = w * 0.22f
        c.drawRoundRect(body, rr, rr, Draw.stroke(color, maxOf(1.2f, s * 0.09f)))
        val pad = s * 0.10f
        val cap = RectF(cx - rr, body.top - pad, cx + rr, body.top)
        val cr = s * 0.03f
        c.drawRoundRect(cap, cr, cr, Draw.fill(color))
        c.drawRoundRect(RectF(body.left + pad, body.centerY(), body.right - pad, body.bottom - pad), cr, cr,
            Draw.fill(color))
    }

    // trigger time of the next scheduled alarm clock, or null when none is set or the lookup fails
    fun nextAlarm(context: Context): Long? = try {
        (context.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            .nextAlarmClock?.triggerTime
    } catch (_: Throwable) { null }

    // analog alarm clock: a ring, two bells, an hour + minute hand
    internal fun alarmClock(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
        val r = s * 0.36f
        val line = Draw.stroke(color, maxOf(1.2f, s * 0.10f))
        val dy = cy + s * 0.04f
        c.drawCircle(cx, dy, r, line)
        // hands: minute straight up, hour toward the right
        c.drawLine(cx, dy, cx, dy - r * 0.55f, line)
        c.drawLine(cx, dy, cx + r * 0.45f, dy + r * 0.20f, line)
        // two short bells tucked behind the face
        for (sx in listOf(-1f, 1f)) {
            val bx = cx + sx * r * 0.95f
            val bd = r * 0.40f
            // Each bell is a quarter arc above the face, upper-left for the left bell and
            // upper-right for the right. The bells hang from cy, not the shifted dy.
            c.drawArc(RectF(bx - bd, cy - r * 1.05f, bx + bd, cy - r * 0.25f),
                if (sx < 0) 180f else 270f, 90f, false, line)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val L = layout(x)
        // Uses the same layout as paint so the tap squares match the drawn rings; labels are not
        // tappable.
        return (0 until L.n).map {
            // an ungranted Steps ring opens the app instead of its target
            val target = if (it == 0 && !Steps.canShow(x.context)) "app" else RINGS[it].target
            Spot(RectF(L.centers[it] - L.r, L.cy - L.r, L.centers[it] + L.r, L.cy + L.r),
                SpotAction.Go(target))
        }
    }

    private class Ring(val name: String, val target: String)
}
