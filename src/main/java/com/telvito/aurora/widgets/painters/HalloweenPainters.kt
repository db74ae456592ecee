/*
 * Holds the shared colours and canvas helpers that the Halloween painters use to draw glows,
 * sparkles and bats. Shapes are given as offsets around a centre, scaled by a size factor, and
 * turned into closed paths by poly; bat draws its outline this way. Each helper draws directly
 * onto the given Canvas with its own Paint, so calls do not depend on each other.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

// Shared palette and drawing helpers for the Halloween painters.

private const val INK = 0xFF120B22.toInt()
private const val WHITE = 0xFFFFFFFF.toInt()
private const val PUMPKIN = 0xFFF57C1F.toInt()
private const val PUMPKIN_LIGHT = 0xFFFFB24D.toInt()
private const val PUMPKIN_DEEP = 0xFFC2410C.toInt()
private const val GOLD = 0xFFFFD86B.toInt()
private const val SPIDER = 0xFF6B4FD8.toInt()
private const val SPIDER_DEEP = 0xFF3A2687.toInt()
private const val CHEEK = 0xFFFF8FB1.toInt()
private const val POTION = 0xFF9BFF6A.toInt()
private const val POTION_DEEP = 0xFF1FC57A.toInt()
private const val CANDLE = 0xFFFFD45A.toInt()
private const val CANDLE_CORE = 0xFFFFF6D2.toInt()
private const val EMBER = 0xFFFF8A1F.toInt()
private const val EYES = 0xFF241B3D.toInt()
private const val LOW_RED = 0xFFFF5A5F.toInt()

internal fun halo(c: Canvas, cx: Float, cy: Float, r: Float, color: Int) {
    if (r <= 0f) return
    val g = Paint(Paint.ANTI_ALIAS_FLAG)
    // The glow runs from the full colour at the centre to the same colour at alpha 0 at radius r,
    // and is clamped beyond that.
    g.shader = RadialGradient(cx, cy, r, color, Draw.alpha(color, 0), Shader.TileMode.CLAMP)
    c.drawCircle(cx, cy, r, g)
}

/**
 * Each point is placed at centre plus offset times s. The first point starts the path, the rest
 * add straight edges, and close() joins the last point back to the first.
 */
internal fun poly(cx: Float, cy: Float, s: Float, pts: List<Pair<Float, Float>>) = Path().apply {
    pts.forEachIndexed { i, (x, y) -> if (i == 0) moveTo(cx + x * s, cy + y * s) else lineTo(cx + x * s, cy + y * s) }
    close()
}

/**
 * Hours 18 through 23 and 0 through 5 count as dark, so hour 6 or hour 17 does not.
 */
internal fun dark(x: PaintCtx) = x.now.hour >= 18 || x.now.hour < 6

internal fun sparkle(c: Canvas, cx: Float, cy: Float, r: Float, color: Int) {
    val p = Path().apply {
        // Each curve bends toward the centre, which gives four concave sides between the tips at
        // distance r.
        moveTo(cx, cy - r); quadTo(cx, cy, cx + r, cy); quadTo(cx, cy, cx, cy + r); quadTo(cx, cy, cx - r, cy); quadTo(cx, cy, cx, cy - r); close()
    }
    c.drawPath(p, Draw.fill(color))
}

internal fun bat(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
    // The right-wing outline uses units of s with y pointing down and ends at the bottom centre
    // (0, 0.10). Dropping that point from the mirrored wing keeps it from being repeated.
    val right = listOf(
        0.05f to -0.13f,
        0.08f to -0.06f,
        0.20f to -0.14f,
        0.36f to -0.16f,
        0.50f to -0.06f,
        0.40f to -0.02f,
        0.33f to 0.06f,
        0.24f to 0.00f,
        0.15f to 0.08f,
        0.07f to 0.03f,
        0.00f to 0.10f
    )
    // Right wing, then mirrored left wing.
    val pts = listOf(0f to -0.06f) + right + right.reversed().drop(1).map { -it.first to it.second }
    c.drawPath(poly(cx, cy, s, pts), Draw.fill(color))
}
