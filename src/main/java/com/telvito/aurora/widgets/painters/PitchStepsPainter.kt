package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.util.Locale

/**
 * PITCHES-WALKED — today's steps as football pitch lengths: the big number with a small "pitches" tag on one line, a
 * step-count + km line beneath, then ten small pitches filling left to right toward the daily goal.
 */
object PitchStepsPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        // Without step access, a prompt is drawn instead and nothing else.
        if (!Steps.canShow(x.context)) { needs(x, "Pitches", "Tap to allow"); return }
        val c = x.c; val pad = pad(x)
        // A missing cached reading shows as zero steps.
        val steps = Steps.cached(x.context)?.steps ?: 0
        // 0.762 m per step, 105 m per pitch length.
        val meters = steps * 0.762f; val pitches = meters / 105f
        var y = header(x, "Pitches walked")
        val size = (x.h * 0.24f).coerceIn(20f, 36f)
        // Below 10 one decimal, e.g. 1000 steps = 762 m = "7.3"; from 10 up it is truncated.
        val num = if (pitches < 10f) "%.1f".format(Locale.getDefault(), pitches) else pitches.toInt().toString()
        Draw.text(c, num, pad - 1f, y + size * 1.05f, size, x.theme.text, bold = true, maxWidth = x.w * 0.55f)
        val nw = Draw.measure(num, size, true); val tag = size * 0.4f
        // The tag starts 4px after the measured number and is limited to the remaining width.
        Draw.text(c, "pitches", pad + nw + 4f, y + size * 1.05f, tag, x.theme.textSoft, bold = false, maxWidth = x.w - pad - (pad + nw + 4f))
        y += size * 1.05f; val small = (x.unit * 0.075f).coerceIn(9.5f, 11.5f)
        Draw.text(c, "${"%,d".format(Locale.getDefault(), steps)} steps · ${"%.1f".format(Locale.getDefault(), meters / 1000f)} km",
            pad, y + small * 1.7f, small, x.theme.textSoft, bold = false, maxWidth = x.w - 2 * pad)
        val field = RectF(pad, y + small * 2.3f, x.w - pad, x.h - pad)
        // Ten mini pitches, each filling in proportion to the pitches walked toward the goal.
        val g = field.width() * 0.035f
        val fit = (field.width() - g * 4) / 5f
        // Two rows of five are used only on narrow widgets tall enough for two half-height pitches
        // plus a gap.
        val dual = !x.wide && field.height() >= fit * 0.5f * 2 + g
        val per = if (dual) 5 else 10; val rows = if (dual) 2 else 1
        // Height follows a 0.64 aspect, capped by the row height available.
        val w = (field.width() - g * (per - 1)) / per; val h = minOf(w * 0.64f, (field.height() - g * (rows - 1)) / rows)
        val filledPitches = pitches / 58.057144f * 10f
        for (i in 0 until 10) {
            val col = i % per; val row = i / per
            // Rows are anchored to the field bottom, so spare height stays above them.
            val r = RectF(field.left + col * (w + g), field.bottom - (rows - row) * h - (rows - 1 - row) * g, field.left + col * (w + g) + w,
                field.bottom - (rows - 1 - row) * h - (rows - 1 - row) * g)
            // The fill for pitch i, e.g. filledPitches 3.4 fills pitches 0–2, fills 40% of pitch 3,
            // and leaves the rest empty.
            val got = (filledPitches - i).coerceIn(0f, 1f); val rad = h * 0.18f
            c.drawRoundRect(r, rad, rad, Draw.fill(Draw.alpha(x.theme.glassTint, 24)))
            if (got > 0f) { c.save(); c.clipRect(r.left, r.top, r.left + r.width() * got, r.bottom)
                val fp = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG); fp.shader = android.graphics.LinearGradient(r.left, r.top, r.right, r.bottom, lightAccent(x), x.theme.accent, android.graphics.Shader.TileMode.CLAMP)
                c.drawRoundRect(r, rad, rad, fp); c.restore() }
            // Full pitches get an on-accent outline so the markings contrast with the gradient.
            val cc = if (got >= 1f) Draw.alpha(Draw.onColor(x.theme.accent), 144) else Draw.alpha(x.theme.glassTint, 85)
            c.drawRoundRect(r, rad, rad, Draw.stroke(cc, 0.8f))
            c.drawLine(r.centerX(), r.top, r.centerX(), r.bottom, Draw.stroke(cc, 0.7f))
            c.drawCircle(r.centerX(), r.centerY(), h * 0.2f, Draw.stroke(cc, 0.7f))
        }
    }

    /**
     * The whole widget is one tap area.
     */
    override fun spots(x: PaintCtx): List<Spot> = listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go("health")))
}
