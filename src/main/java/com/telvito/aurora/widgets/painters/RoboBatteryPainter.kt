/*
 * Paints the battery as a robot: the level and power state pick a face, an arm pose and a caption
 * line. The robot is drawn by Robot.draw, whose returned chest, head and glow colour then place
 * the level bar, the bolt, the sweat drop and the sleep marks. Its tap spots come from whole with
 * the "battery" target.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

// Battery robot: a charging robot waves with a bolt on its chest; a low one looks tired,
// with a red fill and a sweat drop.
private const val LOW_RED = 0xFFFF5A5F.toInt()

object RoboBatteryPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val lvl = x.battery.level
        val charging = x.battery.power != Power.Unplugged
        val low = lvl < 20 && !charging
        // The first matching branch wins, so full or at 100% shows the love face before plain
        // charging. Low comes before the night check, so a low battery at night still looks tired.
        // A healthy battery at night sleeps but keeps its level-based line.
        val (face, line) = when {
            x.battery.power == Power.Full || (charging && lvl >= 100) -> Robot.Face.Love to "Fully charged!"
            charging -> Robot.Face.Happy to "Charging, yum!"
            low -> Robot.Face.Tired to "Feed me, please"
            Robot.night(x) -> Robot.Face.Sleepy to (if (lvl >= 60) "Full of energy" else "Doing fine")
            lvl >= 60 -> Robot.Face.Happy to "Full of energy"
            else -> Robot.Face.Look to "Doing fine"
        }
        val L = robotLayout(x, 36f)
        val p = Robot.draw(x.c, L.cx, L.cy, L.s, x.theme.accent, face,
            if (charging) Robot.Arms.Wave else Robot.Arms.Down, if (charging) 0xFFFFD54A.toInt() else null)
        val ch = p.chest; val pad = L.s * 0.03f
        val scr = RectF(ch.left + pad, ch.top + pad, ch.right - pad, ch.bottom - pad)
        // The fill width is clamped to at least 4%, so 0% still shows a sliver and 50% fills half
        // the inset screen.
        val fill = RectF(scr.left, scr.top, scr.left + scr.width() * (lvl / 100f).coerceIn(0.04f, 1f), scr.bottom)
        x.c.drawRoundRect(fill, L.s * 0.03f, L.s * 0.03f,
            Draw.fill(if (low) LOW_RED else p.glow))
        if (charging) bolt(x.c, ch.centerX(), ch.centerY(), ch.height() * 0.8f, 0xFFFFD54A.toInt())
        if (low) {   // a sweat drop at the side of the head
            x.c.drawOval(RectF(p.head.right - L.s * 0.02f, p.head.top + L.s * 0.08f,
                p.head.right + L.s * 0.05f, p.head.top + L.s * 0.18f), Draw.fill(0xFF9FD8FF.toInt()))
        }
        if (face == Robot.Face.Sleepy) Robot.zzz(x.c, p, L.s, x.theme.textSoft)
        // Wide layouts prefix the line, for example "Bolt · Doing fine". The caption turns red
        // only in the low state.
        caption(x, L, "$lvl%", if (L.wide) "Bolt · $line" else line,
            if (low) LOW_RED else x.theme.text)
    }
    override fun spots(x: PaintCtx) = whole(x, "battery")
}
