package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.text.format.DateFormat

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Painters for the neon-heist home-screen widgets. Colors are the theme's [NeonNow.p],
 * re-read each frame.
 */

private const val WHITE = 0xFFFFFFFF.toInt()
private const val ALERT = 0xFFFF4D5E.toInt()

/** The live accent, re-read each frame so the widget retints with the active theme. */
internal val PINK get() = NeonNow.p.main
internal val ORANGE get() = NeonNow.p.warm
internal val NEON_SUN get() = NeonNow.p.light
internal val MINT get() = NeonNow.p.cool
/**
 * Same palette entry as MINT.
 */
internal val CYAN get() = NeonNow.p.cool

/** Further aliases onto the theme's live palette. */
internal val DUSK get() = NeonNow.p.night
internal val VIOLET get() = NeonNow.p.cool2

/** One tap spot covering the whole widget, going to [target]. */
internal fun everywhere(x: PaintCtx, target: String): List<Spot> =
    listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go(target)))

/** A small radial bloom - the neon-light halo behind a glyph or pill. */
internal fun glow(c: Canvas, cx: Float, cy: Float, r: Float, color: Int) {
    // RadialGradient rejects a radius of zero or less, so such calls draw nothing.
    if (r <= 0f) return
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.shader = RadialGradient(cx, cy, r, color, Draw.alpha(color, 0), Shader.TileMode.CLAMP)
    c.drawCircle(cx, cy, r, p)
}

/**
 * Neon lettering: a bloom in [color] under a paler core. Shrinks to fit [maxWidth];
 * [core] overrides the core color.
 */
internal fun neon(
    c: Canvas, s: String, x: Float, y: Float, size: Float, color: Int,
    align: Paint.Align = Paint.Align.LEFT, maxWidth: Float = Float.MAX_VALUE,
    core: Int? = null,
) {
    if (size <= 0f) return
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.textSize = size
    p.typeface = Draw.face(size, heavy = true)
    p.letterSpacing = Draw.tracking(size)
    p.textAlign = align

    p.color = color
    // Shrink by 6% per pass until the text fits. Once the size drops to 6 or below, text may still
    // be wider than maxWidth.
    while (p.measureText(s) > maxWidth && p.textSize > 6f) p.textSize *= 0.94f
    // Bloom in the full color, then a pale core drawn on top.
    p.setShadowLayer(p.textSize * 0.28f, 0f, 0f, Draw.alpha(color, 200))
    c.drawText(s, x, y, p)
    // Clear the shadow so the core pass adds no second bloom.
    p.clearShadowLayer()
    // The default core is the color blended 55% toward white.
    p.color = core ?: ColorUtils.blendARGB(color, WHITE, 0.55f)
    c.drawText(s, x, y, p)
}

/** Five-point star, points alternating between [r] and [r]*0.46. */
internal fun star(cx: Float, cy: Float, r: Float): Path {
    val path = Path()
    for (i in 0 until 10) {
        // Start at -PI/2 so vertex 0 points straight up. Ten vertices 36° apart alternate between
        // outer (even i) and inner (odd i) points.
        val ang = -PI / 2 + i * PI / 5
        val rr = if (i % 2 == 0) r.toDouble() else (r * 0.46f).toDouble()
        val vx = (cos(ang) * rr).toFloat() + cx
        val vy = (sin(ang) * rr).toFloat() + cy
        if (i == 0) path.moveTo(vx, vy) else path.lineTo(vx, vy)
    }
    path.close()
    return path
}

/** Heavily-spaced micro-caps label. */
internal fun caps(
    c: Canvas, s: String, x: Float, y: Float, size: Float, color: Int,
    align: Paint.Align = Paint.Align.LEFT, maxWidth: Float = Float.MAX_VALUE,
) {
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.textSize = size
    p.typeface = Draw.face(size, heavy = true)
    p.letterSpacing = 0.18f
    p.textAlign = align

    // Blend the opaque color halfway to white, then keep its alpha but never below 216 so labels
    // stay readable.
    p.color = Draw.alpha(
        ColorUtils.blendARGB(Draw.alpha(color, 0xFF), WHITE, 0.5f),
        maxOf(Color.alpha(color), 216),
    )
    p.setShadowLayer(size * 0.35f, 0f, size * 0.06f, 0x70000000)
    // Shrinking happens after the shadow is set, so the shadow radius keeps the unshrunk size.
    while (p.measureText(s) > maxWidth && p.textSize > 6f) p.textSize *= 0.94f
    c.drawText(s, x, y, p)
}

/** 12-hour or 24-hour clock string for [x]'s instant. */
internal fun time(x: PaintCtx): String {
    val is24 = DateFormat.is24HourFormat(x.context)
    // The 12-hour pattern carries no AM/PM marker.
    return x.now.format(DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm", Locale.getDefault()))
}

/** Paint with a vertical linear gradient. */
internal fun vgrad(top: Float, bottom: Float, colors: IntArray, stops: FloatArray? = null): Paint {
    val p = Paint(Paint.ANTI_ALIAS_FLAG)
    p.shader = LinearGradient(0f, top, 0f, bottom, colors, stops, Shader.TileMode.CLAMP)
    return p
}
