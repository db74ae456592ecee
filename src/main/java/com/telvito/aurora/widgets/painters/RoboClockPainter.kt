/*
 * Draws a clock widget as a robot whose face screen shows the current time, formatted by the
 * device's 12/24-hour setting. The robot is placed by robotLayout and drawn by Robot.draw, which
 * returns the screen and chest rectangles that the eyes, time text and chest lights are then
 * painted into. Robot.night switches arms, eye shape and text colour, and adds ZZZ. The greeting
 * and date go into the caption last, and tap spots come from whole with the key "clock".
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/**
 * A robot showing the time on its face screen, with a greeting and the date as caption.
 * The chest lights mark how much of the day has passed. When [Robot.night] is true the
 * robot dozes (closed eyes, ZZZ).
 */
object RoboClockPainter : WidgetPainter, Tappable {
    override fun spots(x: PaintCtx): List<Spot> = whole(x, "clock")

    override fun paint(x: PaintCtx) {
        val c = x.c
        val is24 = DateFormat.is24HourFormat(x.context)
        val time = x.now.format(
            DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm", Locale.getDefault())
        )
        val hr = x.now.hour
        // Hours 5–11, 12–16 and 17–21 get their own greeting; every other hour, such as 3, falls
        // to "Good night".
        val greet = when (hr) {
            in 5..11 -> "Good morning"
            in 12..16 -> "Good afternoon"
            in 17..21 -> "Good evening"
            else -> "Good night"
        }
        val date = x.now.format(DateTimeFormatter.ofPattern("EEE, d MMM", Locale.getDefault()))

        val r = robotLayout(x, 36f)
        val sleep = Robot.night(x)
        val p = Robot.draw(
            c, r.cx, r.cy, r.s, x.theme.accent,
            face = Robot.Face.Look,
            arms = if (sleep) Robot.Arms.Down else Robot.Arms.Wave
        )
        val scr = p.screen
        val ey = scr.top + scr.height() * 0.27f
        // eyes: closed arcs while sleeping, raised arcs otherwise
        for (s in listOf(-1f, 1f)) {
            val ex = scr.centerX() + s * r.s * 0.12f
            if (sleep) {
                // Canvas angles run clockwise from 3 o'clock, so the 20°–160° sweep is a lower arc
                // (closed lid), while the awake 200°–340° sweep is an upper arc.
                c.drawArc(
                    RectF(ex - r.s * 0.045f, ey - r.s * 0.035f, ex + r.s * 0.045f, ey + r.s * 0.025f),
                    20f, 140f, false, Draw.stroke(p.glow, max(1.2f, r.s * 0.025f))
                )
            } else {
                c.drawArc(
                    RectF(ex - r.s * 0.045f, ey - r.s * 0.025f, ex + r.s * 0.045f, ey + r.s * 0.05f),
                    200f, 140f, false, Draw.stroke(p.glow, max(1.2f, r.s * 0.025f))
                )
            }
        }

        // The font is half the screen height, capped at 60: an 80px screen gives 40, a 150px
        // screen gives 60.
        val fs = min(scr.height() * 0.50f, 60f)
        Draw.text(
            c, time, scr.centerX(), scr.bottom - scr.height() * 0.17f, fs,
            if (sleep) Draw.alpha(p.glow, 170) else Color.WHITE,
            true, Paint.Align.CENTER, scr.width() * 0.86f
        )
        // This is the fraction of the day passed: at 18:00, 1080/1440 = 0.75.
        val day = ((hr * 60 + x.now.minute) / 1440f)
        val segs = 4
        // With 0.75 and 4 segments, 3 lights are lit.
        val lit = (day * segs).toInt().coerceIn(0, segs)
        val ch = p.chest
        for (i in 0 until segs) {
            // Each light is centred in its own quarter of the chest width.
            val cx0 = ch.left + ch.width() * ((i + 0.5f) / segs)
            c.drawCircle(
                cx0, ch.centerY(), min(ch.height(), ch.width() / segs) * 0.22f,
                Draw.fill(if (i < lit) p.glow else Draw.alpha(Color.WHITE, 48))
            )
        }
        if (sleep) Robot.zzz(c, p, r.s, x.theme.textSoft)

        caption(x, r, greet, date)
    }
}
