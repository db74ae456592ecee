package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

import java.util.Locale

/**
 * Per-step conversions: 10,000 steps is 400 kcal and 7,620 m.
 */
private const val KCAL_PER_STEP = 0.04f
private const val METRES_PER_STEP = 0.762f
private const val ML_PER_GLASS = 250

/* ── formatting & geometry helpers ───────────────────────────────── */

internal fun fmt(n: Int): String = String.format(Locale.getDefault(), "%,d", n)

/**
 * Truncates to whole minutes, adding hours only from 60 minutes up: 5,430,000 ms gives "1h 30m"
 * and 59,999 ms gives "0m".
 */
internal fun hm(ms: Long): String {
    var m = ms / 60_000
    val sb = StringBuilder()
    if (m >= 60) {
        sb.append(m / 60).append("h ")
        m %= 60
    }
    return sb.append(m).append("m").toString()
}

/**
 * Scales with the cell but stays within 10 to 16 px, so a unit of 200 still pads only 16.
 */
internal fun pad(x: PaintCtx): Float = (x.unit * 0.10f).coerceIn(10f, 16f)

/** Lighter companion of the accent, for the bright end of progress arcs. */
private fun PaintCtx.ringLightAccent() = ColorUtils.blendARGB(theme.accent, 0xFFFFFFFF.toInt(), 0.45f)

/**
 * A metric figure: the unit in small soft text on the baseline,
 * with the large bold value stacked above it.
 */
internal fun figure(x: PaintCtx, value: String, unit: String, left: Float, bottom: Float, size: Float, maxW: Float) {
    Draw.text(x.c, unit, left, bottom, size * 0.42f, x.theme.textSoft, false, maxWidth = maxW)
    Draw.text(x.c, value, left - 1f, bottom - size * 0.55f, size, x.theme.text, true, maxWidth = maxW)
}

/**
 * Card header: accent icon, bold title and an optional right-aligned note.
 * Returns the y just below the header.
 */
internal fun header(
    x: PaintCtx,
    title: String,
    icon: (Canvas, Float, Float, Float, Int) -> Unit,
    right: String? = null
): Float {
    val pad = pad(x)
    val size = (x.unit * 0.085f).coerceIn(11f, 14f)
    // Vertical centre of the header row, shared by icon, title and note.
    val cy = size * 0.55f + pad
    icon(x.c, size * 0.5f + pad, cy, size * 1.05f, x.theme.accent)
    Draw.textMid(x.c, title, pad + size * 1.45f, cy, size, x.theme.text, true, Paint.Align.LEFT, x.w * 0.6f)
    if (right != null) {
        Draw.textMid(x.c, right, x.w - pad, cy, size * 0.9f, x.theme.textSoft, false, Paint.Align.RIGHT, x.w * 0.35f)
    }
    // Half a text size past the centre, so content starts just under the title.
    return cy + size * 0.6f
}

/** A glassy circular progress ring: a soft track behind a glowing gradient arc. */
internal fun ring(x: PaintCtx, cx: Float, cy: Float, r: Float, frac: Float) {
    // A quarter of the radius but never under 3 px: r = 40 gives 9.6.
    val thick = maxOf(3f, r * 0.24f)
    x.c.drawCircle(
        cx,
        cy,
        r,
        Draw.stroke(Draw.alpha(x.theme.glassTint, 0x2C), thick)
    )
    val oval = RectF(cx - r, cy - r, cx + r, cy + r)
    // Zero or negative progress leaves only the track.
    if (frac > 0f) {
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = thick
            strokeCap = Paint.Cap.ROUND
            shader = LinearGradient(cx - r, cy - r, cx + r, cy + r, x.ringLightAccent(), x.theme.accent, Shader.TileMode.CLAMP)
            setShadowLayer(thick * 0.8f, 0f, 0f, Draw.alpha(x.theme.accent, 0x70))
        }
        // Starts at twelve o'clock; any positive progress shows at least 7.2 degrees, and anything
        // over 1 is capped at a full turn.
        x.c.drawArc(oval, -90f, frac.coerceIn(0.02f, 1f) * 360f, false, p)
    }
}

/** A glass rounded tile for indicator backgrounds (flat glass or accent-tinted). */
internal fun tile(x: PaintCtx, r: RectF, rad: Float, tint: Int? = null) {
    val c = x.c
    if (tint != null) {
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(r.left, r.top, r.right, r.bottom, Draw.alpha(tint, 0x66), Draw.alpha(tint, 0x22), Shader.TileMode.CLAMP)
        }
        c.drawRoundRect(r, rad, rad, fill)
    } else {
        c.drawRoundRect(r, rad, rad, Draw.fill(Draw.alpha(x.theme.glassTint, 0x1C)))
    }
    // The half-pixel inset keeps the 0.8 px outline inside r.
    val edge = RectF(r).apply { inset(0.5f, 0.5f) }
    c.drawRoundRect(edge, rad, rad, Draw.stroke(Draw.alpha(x.theme.glassTint, 0x3C), 0.8f))
}
