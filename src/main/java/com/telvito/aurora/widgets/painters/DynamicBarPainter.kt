/*
 * Draws a rounded pill widget whose content depends on device state, and supplies the matching tap
 * areas. paint builds the pill geometry once, then picks the first matching case in a fixed order:
 * playing media, charging, battery under 20, an alarm within the next 12 hours, and finally a
 * date, time and battery readout. Every case draws a left orb and two lines of text through words,
 * passing the width to keep free on the right for its own gauge, bars or percent. spots repeats
 * the media, charging and low-battery checks, so the tap areas follow the same priority, and the
 * alarm case gets the clock tap.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.BitmapShader
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import androidx.glance.action.actionParametersOf
import com.telvito.aurora.widgets.data.MediaCallback
import com.telvito.aurora.widgets.data.Music
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.absoluteValue
import kotlin.math.max
import kotlin.math.min

/**
 * Dynamic Bar — a pill that changes with the moment:
 *  • artwork and sound bars with title and artist while media plays
 *  • a lightning bolt while charging
 *  • a low-battery warning below 20
 *  • the next alarm when it rings within 12 hours
 *  • otherwise the date, time and battery bar
 */
object DynamicBarPainter : WidgetPainter, Tappable {

    /**
     * Twelve hours in milliseconds, 43,200,000.
     */
    private const val ALARM_WINDOW_MS = 12 * 3_600_000L

    /** Absolute epoch millis of the next alarm IF it rings within 12h; else null. */
    private fun alarm(x: PaintCtx): Long? {
        // Only alarms from now to the end of the window count; one already past gives a negative
        // difference and one 13 hours out is past the window, so both return null.
        val ms = RingsPainter.nextAlarm(x.context) ?: return null
        val left = ms - System.currentTimeMillis()
        return ms.takeIf { left in 0..ALARM_WINDOW_MS }
    }

    /** Room kept free on the right for the circular gauge. */
    private fun gaugeRoom(r: RectF): Float = r.height() * 1.05f

    /**
     * Pill bounds plus a corner radius of half its height, which makes the ends fully round.
     */
    private class Pill(val rect: RectF, val r: Float)

    /**
     * Example: a 300×100 cell gives d = min(100, max(56, 72)) = 72, so the pill spans y 14 to 86
     * with radius 36.
     */
    private fun pill(x: PaintCtx): Pill {
        // Pill height follows the width (at least 56) but never exceeds the
        // cell height; the pill is centred vertically.
        val d = min(x.h, max(56f, x.w * 0.24f))
        val top = (x.h - d) / 2f
        return Pill(RectF(0f, top, x.w, top + d), d / 2f)
    }

    /**
     * Picks a dark or a white foreground for content drawn on an accent fill: accents with
     * relative luminance above 0.35 get the dark colour so that text stays readable.
     */
    private fun onAccent(x: PaintCtx): Int =
        if (ColorUtils.calculateLuminance(x.theme.accent) > 0.35)
            0xFF14181F.toInt() else 0xFFFFFFFF.toInt()

    /**
     * Any exception from the media lookup becomes null, so a failing query is handled like nothing
     * playing and paint falls through to the other states.
     */
    private fun song(x: PaintCtx): Music.NowPlaying? =
        runCatching { Music.now(x.context) }.getOrNull()

    /** Circular gauge at the right end (faint ring + progress arc + label). */
    private fun rightGauge(
        x: PaintCtx, r: RectF, cy: Float, frac: Float, color: Int, label: String
    ) {
        // The ring radius is 30% of the pill height and its centre sits half a height in from the
        // right edge, which keeps the ring inside the rounded end; the stroke is never thinner
        // than 2.5.
        val rad = r.height() * 0.30f
        val cx = r.right - r.height() * 0.50f
        val w = max(2.5f, rad * 0.2f)
        x.c.drawCircle(
            cx, cy, rad,
            Draw.stroke(Draw.alpha(x.theme.text, 38), w)
        )
        // The arc starts at the top (-90°) and runs clockwise; the fraction is clamped to at least
        // 0.02 so 0% still shows a sliver, and level 45 sweeps 162°.
        x.c.drawArc(
            RectF(cx - rad, cy - rad, cx + rad, cy + rad),
            -90f, (360f * frac.coerceIn(0.02f, 1f)), false, Draw.stroke(color, w)
        )
        Draw.textMid(x.c, label, cx, cy, rad * 0.72f, x.theme.text, true, maxWidth = rad * 1.5f)
    }

    private fun words(
        x: PaintCtx, r: RectF, tx: Float, cy: Float,
        line1: String, line2: String, corner: Float
    ) {
        // corner is the width each caller reserves on the right, so both lines are cut to the
        // space between the text start and that reserve.
        val maxW = r.right - corner - tx
        // Title size is 28% of the pill height up to 18, so a 72-high pill gives 18 and a subtitle
        // of min(14.4, 12.5) = 12.5; the title sits just above the centre line and the subtitle
        // below it.
        val s1 = min(r.height() * 0.28f, 18f)
        val s2 = min(r.height() * 0.20f, 12.5f)
        Draw.text(x.c, line1, tx, cy - 1f, s1, x.theme.text, bold = true, maxWidth = maxW)
        Draw.text(x.c, line2, tx, cy + s2 + 2f, s2, x.theme.textSoft, bold = false, maxWidth = maxW)
    }

    override fun paint(x: PaintCtx) {
        val p = pill(x)
        val r = p.rect
        val cy = r.centerY()
        // orbR is the radius of the left orb; text starts 10 px past its right edge.
        val orbR = r.height() * 0.34f

        val orbCx = r.left + r.height() * 0.5f
        val textX = orbCx + orbR + 10f

        // The checks below run in the same order as in spots, so the tap target follows the drawn
        // state.
        val music = song(x)
        // Any power state other than Unplugged counts as charging, Power.Full included.
        val charging = x.battery.power != Power.Unplugged
        val level = x.battery.level

        when {
            music != null && music.playing -> musicState(x, r, cy, orbCx, orbR, textX, music)
            charging -> {
                val green = 0xFF4ADE80.toInt()
                x.c.drawCircle(orbCx, cy, orbR, Draw.fill(Draw.alpha(green, 51)))
                bolt(x.c, orbCx, cy, orbR * 1.15f, green)
                // The gauge label is the bare number; the percent sign appears in the second text
                // line.
                rightGauge(x, r, cy, level / 100f, green, "$level")
                words(
                    x, r, textX, cy,
                    if (x.battery.power == Power.Full || level >= 100) "Fully charged" else "Charging",
                    "$level% battery",
                    gaugeRoom(r)
                )
            }
            level < 20 -> {
                val red = 0xFFFF5A5F.toInt()
                x.c.drawCircle(orbCx, cy, orbR, Draw.fill(Draw.alpha(red, 51)))
                Glyphs.battery(x.c, orbCx, cy, orbR * 1.2f, red, charging = false)
                rightGauge(x, r, cy, level / 100f, red, "$level")
                words(
                    x, r, textX, cy, "Battery low", "Plug in soon", gaugeRoom(r)
                )
            }
            // alarm is read here and again on the next line, and each call compares against the
            // current clock.
            alarm(x) != null -> {
                val fire = alarm(x)!!
                val zone = java.time.ZoneId.systemDefault()
                val ld = java.time.Instant.ofEpochMilli(fire).atZone(zone).toLocalDateTime()
                val rel = java.time.Duration.ofMillis(fire - System.currentTimeMillis())
                // An hour or more shows hours and the leftover minutes, so 2h 35m before the alarm
                // gives "in 2h 35m"; less shows minutes only, as in "in 45m". Minutes are
                // truncated, so 59.9 minutes reads "in 59m".
                val label = buildString {
                    if (rel.toHours() > 0) append("in ").append(rel.toHours()).append("h ")
                        .append(rel.toMinutes() % 60).append("m") else
                        append("in ").append(rel.toMinutes()).append("m")
                }
                x.c.drawCircle(orbCx, cy, orbR, Draw.fill(Draw.alpha(x.theme.accent, 51)))
                RingsPainter.alarmClock(x.c, orbCx, cy, orbR * 1.2f, x.theme.accent)
                // The trim drops the trailing space when the am/pm text is empty.
                words(
                    x, r, textX, cy,
                    ("Alarm  ${timeText(x, ld)} ${ampm(x, ld)}").trim(),
                    label,
                    r.height() * 0.3f
                )
            }
            else -> {
                // Width kept free on the right for the percent text and the battery glyph.
                val corner = r.height() * 0.95f
                val day = x.now.dayOfMonth.toString()
                x.c.drawCircle(orbCx, cy, orbR, Draw.fill(x.theme.accent))
                Draw.textMid(
                    x.c, day, orbCx, cy, orbR * 0.95f,
                    onAccent(x), bold = true, maxWidth = orbR * 1.7f
                )
                val pct = "${level}%"
                val pctSize = min(r.height() * 0.25f, 15f)
                // The percent text is right-aligned at this x, so it grows leftwards; the battery
                // glyph is then placed 11 px left of its measured width.
                val pctX = r.right - r.height() * 0.42f
                Draw.textMid(
                    x.c, pct, pctX, cy, pctSize, x.theme.text, true,
                    Paint.Align.RIGHT, corner
                )
                val pw = Draw.measure(pct, pctSize, true)
                Glyphs.battery(
                    x.c, pctX - pw - 11f, cy, min(r.height() * 0.32f, 18f),
                    x.theme.textSoft, false
                )
                // The reserve adds 40% of the percent width to corner, so wider readings such as
                // "100%" push the clock text's cut-off further left.
                words(
                    x, r, textX, cy,
                    (timeText(x) + " " + ampm(x)).trim(),
                    x.now.format(DateTimeFormatter.ofPattern("EEEE, d MMM", Locale.getDefault())),
                    corner + pw * 0.4f
                )
            }
        }
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val music = song(x)
        val charging = x.battery.power != Power.Unplugged
        return when {
            music != null && music.playing -> {
                // The left 72% of the cell opens the playing app; the right 28%, over the sound
                // bars, sends "toggle" to MediaCallback.
                val splitX = x.w * 0.72f
                listOf(
                    Spot(
                        RectF(0f, 0f, splitX, x.h),
                        SpotAction.Go("media_app:${music.appPackage}")
                    ),
                    Spot(
                        RectF(splitX, 0f, x.w, x.h),
                        SpotAction.Run(
                            MediaCallback::class.java,
                            actionParametersOf(
                                MediaCallback.KEY to "toggle"
                            )
                        )
                    )
                )
            }
            // The alarm state has no target of its own and gets the clock tap, like the default
            // state.
            charging || x.battery.level < 20 -> whole(x, "battery")
            else -> whole(x, "clock")
        }
    }

    /** Music state: art orb + sound bars shaped by the title + title/artist. */
    private fun musicState(
        x: PaintCtx, r: RectF, cy: Float, orbCx: Float, orbR: Float,
        textX: Float, m: Music.NowPlaying
    ) {
        // orb — artwork clipped to a circle, or an accent note if absent
        val orb = m.art
        // Artwork fills the orb through a bitmap shader, so the circle itself acts as the clip.
        if (orb != null) {
            // Scales the shorter bitmap side to the orb diameter and centres the bitmap, giving a
            // centre crop. A 200×100 bitmap with orbR = 20 gets s = 0.4, so it becomes 80×40.
            val s = orbR * 2f / min(orb.width, orb.height)
            val mtx = Matrix().apply {
                postScale(s, s)
                postTranslate(orbCx - orb.width * s / 2f, cy - orb.height * s / 2f)
            }
            // FILTER_BITMAP_FLAG smooths the scaled artwork.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            paint.shader = BitmapShader(
                orb, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP
            ).apply { setLocalMatrix(mtx) }
            x.c.drawCircle(orbCx, cy, orbR, paint)
        } else {
            // Without artwork the orb is an accent disc with a note glyph in the contrasting
            // colour.
            x.c.drawCircle(orbCx, cy, orbR, Draw.fill(x.theme.accent))
            Glyphs.note(x.c, orbCx, cy, orbR * 1.1f, onAccent(x))
        }

        // Five bars at least 2.5 wide with gaps of 0.9 bar widths; a 72-high pill gives barW 3.6,
        // gap 3.24 and a total width of 30.96.
        val barW = max(2.5f, r.height() * 0.05f)
        val gap = barW * 0.9f
        val barsWidth = barW * 5 + gap * 4
        val right = r.right - r.height() * 0.42f
        // Bar heights come from the title hash, so they stay fixed for one title and change only
        // when the title does.
        val hash = (m.title.hashCode()).absoluteValue
        for (i in 0 until 5) {
            // Each bar takes its own 3-bit slice of the hash (0 to 7) and maps it to 35–100%
            // height: a slice of 7 gives 1.0, 0 gives 0.35, and 3 gives about 0.63.
            val norm = 0.35f + ((hash shr (i * 3) and 7) / 7f) * 0.65f
            val bh = r.height() * 0.42f * norm
            // Bars are laid out left to right and end at right, which sits 0.42 pill heights in
            // from the pill's right edge.
            val bx = right - barsWidth + i * (barW + gap)
            x.c.drawRoundRect(
                RectF(bx, cy - bh / 2f, bx + barW, cy + bh / 2f), barW / 2f, barW / 2f,
                Draw.fill(x.theme.accent)
            )
        }

        // The text reserve covers the bars plus 0.6 pill heights of margin and end rounding.
        words(x, r, textX, cy, m.title, m.artist, barsWidth + r.height() * 0.6f)
    }
}
