package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import kotlin.math.cos
import kotlin.math.sin

private const val METRES_PER_STEP = 0.762f
private const val PITCH_METRES = 105f

private fun darkText(x: PaintCtx): Boolean = ColorUtils.calculateLuminance(x.theme.text) < 0.5

/**
 * Rival team colour: the accent hue turned by 150 degrees, with saturation and
 * lightness clamped to a band that contrasts with the theme's text colour.
 */
internal fun rival(x: PaintCtx): Int {
    val hsl = FloatArray(3)
    ColorUtils.colorToHSL(x.theme.accent, hsl)
    hsl[0] = (hsl[0] + 150f) % 360f
    hsl[1] = hsl[1].coerceIn(0.35f, 0.55f)
    hsl[2] = if (darkText(x)) hsl[2].coerceIn(0.32f, 0.42f) else hsl[2].coerceIn(0.66f, 0.76f)
    return ColorUtils.HSLToColor(hsl)
}

/**
 * The ball: a light disc with a soft shadow, a dark central pentagon and
 * spokes from its corners out towards the rim.
 */
internal fun ball(c: Canvas, cx: Float, cy: Float, r: Float, light: Int, darkCol: Int) {
    c.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = light
        setShadowLayer(r * 0.35f, 0f, 0f, Draw.alpha(0xFF000000.toInt(), 0x40))
    })
    // Central pentagon, with a spoke from each corner towards the rim.
    val path = Path()
    for (i in 0 until 5) {
        val a = Math.toRadians(-90.0 + i * 72.0)
        val px = cx + (r * 0.40f * cos(a)).toFloat()
        val py = cy + (r * 0.40f * sin(a)).toFloat()
        if (i == 0) path.moveTo(px, py) else path.lineTo(px, py)
        val ox = cx + (r * 0.92f * cos(a)).toFloat()
        val oy = cy + (r * 0.92f * sin(a)).toFloat()
        c.drawLine(px, py, ox, oy, Draw.stroke(darkCol, maxOf(0.8f, r * 0.11f)))
    }
    path.close()
    c.drawPath(path, Draw.fill(darkCol))
}

internal fun ballLight(x: PaintCtx) = if (darkText(x)) Color.WHITE else x.theme.text

internal fun ballDark(x: PaintCtx): Int =
    if (darkText(x)) x.theme.text else ColorUtils.blendARGB(x.theme.gradientEnd, 0xFF000000.toInt(), 0.55f)

/** Header row: a small ball, the title and an optional right-aligned note. */
internal fun header(x: PaintCtx, title: String, right: String? = null): Float {
    val p = pad(x); val fs = (x.unit * 0.085f).coerceIn(11f, 14f); val cy = p + fs * 0.55f
    ball(x.c, p + fs * 0.5f, cy, fs * 0.52f, ballLight(x), ballDark(x))
    Draw.textMid(x.c, title, p + fs * 1.45f, cy, fs, x.theme.text, true, Paint.Align.LEFT, x.w * 0.6f)
    if (right != null) Draw.textMid(x.c, right, x.w - p, cy, fs * 0.9f, x.theme.textSoft, false, Paint.Align.RIGHT, x.w * 0.36f)
    return cy + fs * 0.6f   // first free row below the header
}

internal fun lightAccent(x: PaintCtx) = ColorUtils.blendARGB(x.theme.accent, Color.WHITE, 0.4f)

internal fun opts(x: PaintCtx) = Football.parse(x.state.extra)
