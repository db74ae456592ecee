/*
 * Builds weather silhouettes as yes/no tests over a unit square, where v grows downward. weather()
 * returns one lambda per kind, with day choosing the sun or the moon, and each lambda combines
 * circle and box tests with and, or and not. sun() and cloud() are shapes built from inCircle(),
 * and cloud() takes a vertical shift so the same outline can sit higher or lower. Each lambda is
 * pure, so callers can sample it at any points, for example dot-grid centres.
 */
package com.telvito.aurora.widgets.painters

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Weather silhouettes as predicates over unit coordinates (u, v in 0..1),
 * to be sampled into dot grids.
 */
object DotIcons {

    /**
     * Compares squared distances, so no square root is needed; points exactly on the rim count as
     * inside.
     */
    private fun inCircle(u: Float, v: Float, cx: Float, cy: Float, r: Float): Boolean {
        val dx = u - cx
        val dy = v - cy
        return dx * dx + dy * dy <= r * r
    }

    /**
     * A sun silhouette: disc + 8 round rays at 45° steps.
     */
    private fun sun(u: Float, v: Float, cx: Float, cy: Float, r: Float, ray: Float): Boolean {
        if (inCircle(u, v, cx, cy, r)) return true
        for (k in 0 until 8) {
            val a = k * Math.PI / 4
            // Ray centres sit at distance ray from the centre. For the day Clear sun (0.5, 0.5,
            // ray 0.43), k = 2 gives (0.5, 0.93), the bottom ray.
            if (inCircle(u, v, cx + (ray * cos(a)).toFloat(), cy + (ray * sin(a)).toFloat(), 0.06f)) return true
        }
        return false
    }

    // one cloud = 3 lobes + a flat base, shifted vertically by `dy`
    private fun cloud(u: Float, v: Float, dy: Float): Boolean {
        // Subtracting dy moves the cloud down by dy. The -0.14 used by Rain, Snow and Storm lifts
        // it to leave room for marks below.
        val vv = v - dy
        return inCircle(u, vv, 0.34f, 0.60f, 0.18f) ||
            inCircle(u, vv, 0.55f, 0.47f, 0.23f) ||
            inCircle(u, vv, 0.75f, 0.60f, 0.16f) ||
            (u in 0.20f..0.88f && vv in 0.60f..0.76f)
    }

    fun weather(kind: WeatherIcons.Kind, day: Boolean): ((Float, Float) -> Boolean) {
        return when (kind) {
            WeatherIcons.Kind.Clear -> if (day) { u, v -> sun(u, v, 0.5f, 0.5f, 0.24f, 0.43f) } else { u, v ->
                // crescent: disc minus an offset bite
                inCircle(u, v, 0.48f, 0.52f, 0.36f) && !inCircle(u, v, 0.66f, 0.38f, 0.30f)
            }
            // The cloud lowered by 0.10 wins outright. Around it, a cloud at 0.02 and a 0.32 disc
            // are cut out of the sun or moon, which leaves a gap between the two shapes.
            WeatherIcons.Kind.Partly -> { u, v ->
                cloud(u, v, 0.10f) || (!cloud(u, v, 0.02f) && (
                    !inCircle(u, v, 0.55f, 0.57f, 0.32f) && (
                        if (day) sun(u, v, 0.30f, 0.30f, 0.16f, 0.27f)
                        else inCircle(u, v, 0.30f, 0.30f, 0.20f) && !inCircle(u, v, 0.42f, 0.22f, 0.16f))))
            }
            WeatherIcons.Kind.Cloud -> { u, v -> cloud(u, v, 0.02f) }
            // Three bars, each 0.09 tall, centred at v 0.30, 0.50 and 0.70.
            WeatherIcons.Kind.Fog -> { u, v ->
                u in 0.12f..0.88f && listOf(0.30f, 0.50f, 0.70f).any { ay -> abs(v - ay) < 0.045f }
            }
            WeatherIcons.Kind.Rain -> { u, v ->
                cloud(u, v, -0.14f) || listOf(0.32f to 0.80f, 0.55f to 0.88f, 0.78f to 0.80f,
                    0.43f to 0.97f, 0.67f to 0.97f).any { (dx, dy) -> inCircle(u, v, dx, dy, 0.05f) }
            }
            WeatherIcons.Kind.Snow -> { u, v ->
                cloud(u, v, -0.14f) || listOf(0.30f to 0.82f, 0.50f to 0.92f, 0.70f to 0.82f)
                    .any { (dx, dy) -> inCircle(u, v, dx, dy, 0.07f) }
            }
            // Five drops stepping left and then right below the cloud.
            WeatherIcons.Kind.Storm -> { u, v ->
                cloud(u, v, -0.14f) || listOf(0.55f to 0.72f, 0.50f to 0.80f, 0.45f to 0.88f,
                    0.55f to 0.88f, 0.50f to 0.97f).any { (dx, dy) -> inCircle(u, v, dx, dy, 0.05f) }
            }
        }
    }
}
