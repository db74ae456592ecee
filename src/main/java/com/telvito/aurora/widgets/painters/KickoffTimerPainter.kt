/*
 * Draws a football match clock as two half-rings that fill with team colours as minutes pass since
 * x.state.focusStart. A start of zero or less means no match is tracked, so it shows a ball and
 * "Tap to start". Otherwise it shows the minute and the phase. A tap anywhere runs
 * KickoffCallback, whatever the state.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import androidx.glance.action.actionParametersOf
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.KickoffCallback
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

object KickoffTimerPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val c = x.c; val m = pad(x)
        // track a match that has been started; otherwise this is a kick-off button
        val start = x.state.focusStart
        // Elapsed time is floored to whole minutes, so a start 47.5 minutes ago reads 47. A clock
        // ahead of the start clamps to 0, and -1 marks an untracked match.
        val minute = if (start > 0L) ((System.currentTimeMillis() - start) / 60000L).toInt().coerceAtLeast(0) else -1
        val regular = 90f; val half = regular / 2f
        val top = header(x, "Kick-off")
        val avail = x.h - top - m
        val radius = minOf(x.w * 0.34f, avail * 0.46f)
        val cx = x.w / 2f
        val cy = top + avail / 2f + 2f
        val thick = (radius * 0.17f).coerceAtLeast(4f)
        val ring = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        // Each side sweeps 174 degrees from 3 degrees past 12 or 6 o'clock, which leaves a
        // 6-degree gap at the top and at the bottom.
        val arc = 174f
        // sides run as two half-clocks from 12 o'clock; tracking fills each to 45'
        for (i in 0..1) {
            val from = i * 180f - 90f + 3f
            // faint track, then team-coloured progress
            c.drawArc(ring, from, arc, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 44), thick))
            // Minutes are split into two 45-minute spans. At minute 60 the first side gets 60
            // clamped to 45, which is 1, and the second gets 60 - 45 = 15, which is 1/3, so it
            // draws 58 degrees.
            val sp = (minute - i * half.toInt()).coerceIn(0, half.toInt()) / half
            // Minute 0 draws no progress even though a match is tracked.
            if (minute > 0 && sp > 0f) {
                val team = if (i == 0) x.theme.accent else rival(x)
                val arcPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    style = Paint.Style.STROKE; strokeWidth = thick; strokeCap = Paint.Cap.ROUND; this.color = team
                    setShadowLayer(thick * 0.8f, 0f, 0f, Draw.alpha(team, 112))
                }
                c.drawArc(ring, from, arc * sp, false, arcPaint)
            }
        }
        if (minute < 0) {
            ball(c, cx, cy - radius * 0.12f, radius * 0.30f, ballLight(x), ballDark(x))
            Draw.textMid(c, "Tap to start", cx, cy + radius * 0.42f, radius * 0.20f, x.theme.accent, bold = true, maxWidth = radius * 1.5f)
        } else {
            val big = radius * 0.62f
            val label = when {
                // The branches are checked in order, so anything from 90 on is shown as "90'" and
                // "Full time". Minute 45 falls through to "2nd half".
                minute >= regular.toInt() -> { Draw.textMid(c, "90'", cx, cy - radius * 0.08f, big, x.theme.text, bold = true); "Full time" }
                minute < 45 -> { Draw.textMid(c, "$minute'", cx, cy - radius * 0.08f, big, x.theme.text, bold = true); "1st half" }
                else -> { Draw.textMid(c, "$minute'", cx, cy - radius * 0.08f, big, x.theme.text, bold = true); "2nd half" }
            }
            Draw.textMid(c, label, cx, cy + radius * 0.42f, radius * 0.20f, x.theme.textSoft, bold = false, maxWidth = radius * 1.5f)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> =
        listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Run(KickoffCallback::class.java, actionParametersOf())))
}
