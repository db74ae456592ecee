/*
 * Stateless drawing and formatting helpers shared by the painters. The accent-based sweep gradient
 * is centred on a given point, so it can be passed to the gauge as its shader.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF
import android.graphics.Shader
import android.graphics.SweepGradient
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

private const val GREEN = 0xFF34C76F.toInt()
private const val LOW_RED = 0xFFFF5A5F.toInt()

/**
 * The faint track is drawn over the whole sweep first, then the value arc over sweep × frac. With
 * the default start of 135° and sweep of 270°, measured clockwise from 3 o'clock, a 90° gap is
 * left at the bottom.
 */
fun gauge(x: PaintCtx, cx: Float, cy: Float, r: Float, stroke: Float, frac: Float, color: Int,
          shader: Shader? = null, start: Float = 135f, sweep: Float = 270f) {
    val oval = RectF(cx - r, cy - r, cx + r, cy + r)
    x.c.drawArc(oval, start, sweep, false,
        Draw.stroke(Draw.alpha(x.theme.glassTint, 0x33), stroke))
    // The value is clamped, so 1.4 fills the whole sweep and 0 or less draws only the track.
    val f = frac.coerceIn(0f, 1f)
    if (f > 0f) {
        val p = Draw.stroke(color, stroke).apply { shader?.let { this.shader = it } }
        x.c.drawArc(oval, start, sweep * f, false, p)
    }
}

/**
 * Minutes are truncated, so 3,725,000 ms is 62 minutes and gives "1h 2m", and anything under a
 * minute gives "0m".
 */
internal fun formatHm(ms: Long): String {
    var m = ms / 60_000
    if (m >= 60) {
        val h = m / 60; m %= 60
        return "${h}h ${m}m"
    }
    return "${m}m"
}

fun needs(x: PaintCtx, title: String, action: String) {
    val d = (minOf(x.w, x.h) * 0.10f).coerceIn(11f, 15f)
    Draw.textMid(x.c, title, x.w / 2f, x.h / 2f - d * 0.75f, d, x.theme.text, true, maxWidth = x.w * 0.86f)
    Draw.textMid(x.c, action, x.w / 2f, x.h / 2f + d * 0.85f, d * 0.85f, x.theme.accent, true,
        maxWidth = x.w * 0.86f)
}

// three tones around the theme accent's hue, mirrored around the circle. Saturation is clamped
// into 0.55–0.90, except for a nearly grey accent, whose saturation is kept as it is
fun themeSweep(theme: GlassTheme, cx: Float, cy: Float): SweepGradient {
    val hsl = FloatArray(3).also { ColorUtils.colorToHSL(theme.accent, it) }
    val s = if (hsl[1] < 0.12f) hsl[1] else hsl[1].coerceIn(0.55f, 0.90f)
    fun tone(h: Float, l: Float) = ColorUtils.HSLToColor(
        floatArrayOf(((hsl[0] + h) + 360f) % 360f, s, l))
    val a = tone(-26f, 0.58f); val b = tone(0f, 0.68f); val c = tone(30f, 0.78f)
    // Ending on the starting colour avoids a visible seam where the sweep wraps at 0°.
    return SweepGradient(cx, cy, intArrayOf(a, b, c, b, a), null)
}
