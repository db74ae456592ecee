/*
 * Draws a focus countdown ring from x.state.focusStart and the current clock, and makes the whole
 * tile one tap target that runs FocusCallback. A start of zero or less means idle, with a full
 * minute count and an empty ring. While the elapsed time is under FOCUS_MINUTES, it shows the
 * whole minutes left and an accent arc that grows as time passes. After that, it shows "Done" and
 * a full green arc.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.FocusCallback
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.ceil

/** Focus timer: a 25-minute ring with the minutes left, "Done" once it has run
 *  out. Tap toggles. */
object FocusPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val c = x.c
        val pomo = FocusCallback.FOCUS_MINUTES * 60_000L
        val start = x.state.focusStart
        // With no start, elapsed is -1, so neither running nor resting holds.
        val elapsed = if (start > 0L) System.currentTimeMillis() - start else -1L
        // The range excludes pomo, so at exactly pomo the state is resting, not running.
        val running = elapsed in 0 until pomo
        val resting = start > 0L && elapsed >= pomo
        // Minutes left round up: 90,000 ms left gives ceil(1.5) = 2.
        val minutes = if (running) ceil((pomo - elapsed) / 60_000.0).toInt() else FocusCallback.FOCUS_MINUTES
        val progress = when {
            running -> elapsed.toFloat() / pomo
            resting -> 1f
            else -> 0f
        }
        val pad = minOf(x.w, x.h) * 0.1f
        val footerH = if (x.h >= 110f) 18f else 0f
        // The ring fits into the height above the footer. On a 120x120 tile, footerH is 18 and pad
        // is 12, so r = 102/2 - 12 - 2 = 37 and cy = 51.
        val r = minOf(x.w, x.h - footerH) / 2f - pad - 2f
        val cx = x.w / 2f
        val cy = (x.h - footerH) / 2f
        val sw = r * 0.13f
        val oval = RectF(cx - r, cy - r, cx + r, cy + r)
        c.drawArc(oval, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 48), sw))
        if (progress > 0f) {
            // The sweep starts at -90 degrees, which is the top, and grows clockwise.
            c.drawArc(oval, -90f, 360f * progress, false,
                Draw.stroke(if (resting) 0xFF34C76F.toInt() else x.theme.accent, sw))
        }
        val big = if (resting) "Done" else minutes.toString()
        Draw.textMid(
            c, big, cx, cy - r * 0.08f,
            if (resting) r * 0.36f else r * 0.55f, x.theme.text, bold = true, maxWidth = r * 1.5f,
        )
        Draw.textMid(
            c, if (resting) "Well focused" else "min", cx, cy + r * 0.36f,
            (r * 0.17f).coerceIn(9.5f, 12f), x.theme.textSoft, bold = false, maxWidth = r * 1.4f,
        )
        // The footer label appears only on tiles at least 110 tall.
        if (footerH > 0f) {
            val label = when {
                running -> "Focusing · tap to stop"
                resting -> "Tap for another round"
                else -> "Tap to focus"
            }
            Draw.text(
                c, label, cx, x.h - pad, 11f,
                if (running) x.theme.accent else x.theme.textSoft,
                bold = true, align = Paint.Align.CENTER, maxWidth = x.w - pad * 2,
            )
        }
    }

    override fun spots(x: PaintCtx) = listOf(
        Spot(RectF(0f, 0f, x.w, x.h), run(FocusCallback::class.java)),
    )
}
