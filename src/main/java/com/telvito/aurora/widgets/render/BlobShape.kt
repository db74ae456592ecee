/*
 * Turns each BlobShape into an Android Path sized to a content rect, and reports the insets that
 * content needs to stay inside that outline. buildPath picks a corner radius r0 from the shorter
 * side and dispatches to one private builder per shape. Most builders trace the outline clockwise
 * and round each vertex with the Path.corner extension, while Blob, Squircle and Scallop sample a
 * superellipse and smooth it with Catmull-Rom curves. notchSpec holds the slot geometry shared by
 * notchPath, outlineInsets and BlobRenderer's knob placement.
 */
package com.telvito.aurora.widgets.render

import android.graphics.Path
import android.graphics.RectF
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sign
import kotlin.math.sin

/** Central slot-notch geometry for an area of [w] × [h]. */
fun notchSpec(w: Float, h: Float): NotchSpec {
    val s = min(w, h)
    val targetCornerR = min(0.26f * s, 39f)
    val targetButton = (s * 0.115f).coerceIn(5f, 9f)
    val half = h / 2f
    // This is the largest knob radius for which 2.1 × radius + 10.24 fits in half the height. The
    // 4-unit floor can still exceed it.
    val buttonLimit = (half - 10.24f) / 2.1f
    val button = if (targetButton > buttonLimit) buttonLimit.coerceAtLeast(4f) else targetButton
    val halfHeight = button * 2.1f
    // The corner radius is capped so that its tangent length (1.28 × radius) plus the slot's half
    // height fits in half the height, with a floor of 6.4.
    val cornerRight = min(targetCornerR, ((half - halfHeight) / 1.28f).coerceAtLeast(6.4f))
    val cornerTangent = 1.28f * cornerRight
    val depth = button * 1.15f
    val edge = w - (2f * button + 1.4f - depth)
    val minCy = cornerTangent + halfHeight
    val maxCy = (h - cornerTangent - halfHeight).coerceAtLeast(minCy)
    // Place the slot at NOTCH_Y of the height, kept clear of both ends.
    val cy = (NOTCH_Y * h).coerceIn(minCy, maxCy)
    // This reduces to w - button; e.g. w 160 and button 9 give 151.
    val knobX = edge - depth + button + 1.4f
    return NotchSpec(cy, halfHeight, depth, button, edge, knobX, cornerRight)
}

/**
 * The preferred slot centre as a fraction of the height. notchSpec clamps it, so it only takes
 * effect on tall areas.
 */
const val NOTCH_Y = 0.60f

/**
 * Procedural widget outlines, drawn at the widget's real aspect ratio from
 * geometry alone.
 *
 * [buildPath] returns the outline for a content rect of the given size,
 * translated to `bounds.topLeft`; [contentInsets] tells how much room the
 * outline needs around the content.
 */
enum class BlobShape(val id: String, val label: String) {
    Soft("soft", "Soft"),
    Squircle("squircle", "Squircle"),
    Pill("pill", "Pill"),
    Step("step", "Step"),
    Tab("tab", "Tab"),
    Notch("notch", "Notch"),
    Circle("circle", "Circle"),
    Arch("arch", "Arch"),
    Leaf("leaf", "Leaf"),
    Scoop("scoop", "Scoop"),
    Crest("crest", "Crest"),
    HalfPill("halfpill", "Half pill"),
    Tile("tile", "Tile"),
    Cut("cut", "Cut"),
    Wave("wave", "Wave"),
    Ripple("ripple", "Ripple"),
    Blob("blob", "Blob"),
    Scallop("scallop", "Scallop"),
    Octa("octa", "Octagon");

    private fun archPath(w: Float, h: Float, mn: Float, r0: Float): Path {
        val bowL = 0.42f * mn
        // rh × 1.28 gives back min(0.42 mn, 70) as the tangent length of the top corners, further
        // limited to 95% of each half-edge.
        val rh = min(bowL, 70f) / 1.28f
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            corner(w, 0f, w * 0.5f, 0f, w, h * 0.5f, rh, 0.95f)
            corner(w, h, w, h * 0.5f, w * 0.5f, h, r0 * 0.55f)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r0 * 0.55f)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, rh, 0.95f)
            close()
        }
    }

    /** Rounded corner at (cx, cy) between the edges towards (ax, ay) and (bx, by). */
    private fun Path.corner(
        cx: Float, cy: Float, ax: Float, ay: Float, bx: Float, by: Float, r: Float,
        fill: Float = 0.5f,
    ) {
        val len1 = hypot(ax - cx, ay - cy)
        val len2 = hypot(bx - cx, by - cy)
        // k is the distance from the corner to the points where the curve starts and ends: 1.28 ×
        // r, but at most fill × the shorter edge. With the default fill 0.5, two corners that
        // share an edge never overlap. For example, r 10 on long edges gives k 12.8. Both
        // neighbour points must differ from the corner, because each offset divides by its edge
        // length.
        val k = min(1.28f * r, min(len1, len2) * fill)
        val sx = cx + (ax - cx) / len1 * k
        val sy = cy + (ay - cy) / len1 * k
        val ex = cx + (bx - cx) / len2 * k
        val ey = cy + (by - cy) / len2 * k
        // Draws the straight run from the current point, so the caller must pass the point it came
        // from as (ax, ay).
        lineTo(sx, sy)
        // Both control points sit 36% of the way from the corner toward the tangent points. With k
        // 12.8 they lie about 4.6 units from the corner.
        cubicTo(
            cx + (sx - cx) * 0.36f, cy + (sy - cy) * 0.36f,
            cx + (ex - cx) * 0.36f, cy + (ey - cy) * 0.36f,
            ex, ey,
        )
    }

    private fun crestPath(w: Float, h: Float, r0: Float): Path {
        // The middle 52% of the top edge stays at y 0 while the sides drop by depth. crestR is the
        // horizontal run of each S-curve.
        val depth = min(h * 0.14f, 20f)
        val halfSpan = w * 0.26f
        val crestR = min(depth * 3f, w * 0.16f)
        val sr = min(r0, (h - depth) / 2.2f)
        val left = w * 0.5f - halfSpan
        val right = w * 0.5f + halfSpan
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            lineTo(right, 0f)
            cubicTo(
                right + crestR * 0.5f, 0f, right + crestR * 0.5f, depth,
                right + crestR, depth,
            )
            corner(w, depth, right + crestR, depth, w, h * 0.6f, sr)
            corner(w, h, w, h * 0.6f, w * 0.5f, h, r0)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.6f, r0)
            corner(0f, depth, 0f, h * 0.6f, left - crestR, depth, sr)
            lineTo(left - crestR, depth)
            cubicTo(
                left - crestR * 0.5f, depth, left - crestR * 0.5f, 0f,
                left, 0f,
            )
            close()
        }
    }

    private fun cutPath(w: Float, h: Float, mn: Float, r: Float): Path {
        // The chamfer length along both edges is 30% of the shorter side, at most 44.
        val notch = min(mn * 0.30f, 44f)
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            corner(w - notch, 0f, w * 0.5f, 0f, w, notch, r * 0.5f)
            corner(w, notch, w - notch, 0f, w, h * 0.5f, r * 0.5f)
            corner(w, h, w, h * 0.5f, w * 0.5f, h, r)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, r)
            close()
        }
    }

    private fun halfPillPath(w: Float, h: Float, r0: Float): Path {
        // With fill 1.0 the left corners reach k = half the shorter side. When h ≤ w they meet at
        // the left edge's midpoint, which makes that side a semicircle.
        val r = min(h, w) * 0.5f / 1.28f
        val k = r0 * 0.55f
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            corner(w, 0f, w * 0.5f, 0f, w, h * 0.5f, k)
            corner(w, h, w, h * 0.5f, w * 0.5f, h, k)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r, 1.0f)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, r, 1.0f)
            close()
        }
    }

    private fun leafPath(w: Float, h: Float, mn: Float, r0: Float): Path {
        // The top-left and bottom-right corners get the large tangent length min(0.46 mn, 72), and
        // the other two get 0.32 × r0.
        val rh = min(mn * 0.46f, 72f) / 1.28f
        val s = r0 * 0.32f
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            corner(w, 0f, w * 0.5f, 0f, w, h * 0.5f, s)
            corner(w, h, w, h * 0.5f, w * 0.5f, h, rh, 0.95f)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, s)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, rh, 0.95f)
            close()
        }
    }

    private fun notchPath(w: Float, h: Float, mn: Float, r0: Float): Path {
        val s = notchSpec(w, h)
        val right = s.edge
        val or = s.cornerRight
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            corner(right, 0f, w * 0.5f, 0f, right, s.cy - s.halfHeight, or, 1.0f)
            lineTo(right, s.cy - s.halfHeight)
            // The slot is sampled at 39 inner points. bulge is a raised cosine: 0 at t = ±1 and 1
            // at t = 0, so the deepest point is right − depth at cy.
            val steps = 40
            for (i in 1 until steps) {
                val t = -1f + 2f * i / steps
                val y = s.cy + s.halfHeight * t
                val bulge = (1f + cos(PI.toFloat() * t)) / 2f
                lineTo(right - s.depth * bulge, y)
            }
            lineTo(right, s.cy + s.halfHeight)
            corner(right, h, right, s.cy + s.halfHeight, w * 0.5f, h, or, 1.0f)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r0)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, r0)
            close()
        }
    }

    private fun octaPath(w: Float, h: Float, mn: Float, r0: Float): Path {
        val notch = min(mn * 0.26f, 38f)
        val r = r0 * 0.45f
        val verts = listOf(
            floatArrayOf(notch, 0f), floatArrayOf(w - notch, 0f),
            floatArrayOf(w, notch), floatArrayOf(w, h - notch),
            floatArrayOf(w - notch, h), floatArrayOf(notch, h),
            floatArrayOf(0f, h - notch), floatArrayOf(0f, notch),
        )
        return Path().apply {
            moveTo((verts[0][0] + verts[1][0]) / 2f, (verts[0][1] + verts[1][1]) / 2f)
            // i runs 1..8 and wraps with %, so each of the eight vertices is rounded once between
            // its neighbours, ending with vertex 0.
            for (i in 1..verts.size) {
                val c = verts[i % verts.size]
                val a = verts[(i - 1) % verts.size]
                val b = verts[(i + 1) % verts.size]
                corner(c[0], c[1], a[0], a[1], b[0], b[1], r)
            }
            close()
        }
    }

    /** Extra room the outline needs on each side of the content. */
    private fun outlineInsets(w: Float, h: Float): RectF {
        val mn = min(w, h)
        return when (this) {
            Step, Tab -> RectF().apply {
                val d = min(h * 0.2f, min(w * 0.2f, 26f))
                top = d * 0.9f
            }
            Notch -> {
                val s = notchSpec(w, h)
                // Only the right side needs room. Because w − edge = 2 × button + 1.4 − depth,
                // this equals 2 × button + 4.4, e.g. 22.4 for button 9.
                RectF(0f, 0f, w - s.edge + s.depth + 3f, 0f)
            }
            Circle -> {
                val d = w * 0.1f
                // The oval only touches the middle of each side, so 10% of the width and the
                // height is added on all sides.
                RectF(d, h * 0.1f, d, h * 0.1f)
            }
            Arch -> RectF().apply {
                val rh = min(mn * 0.42f, 70f)
                top = rh * 0.12f
            }
            Scoop -> {
                val rh = min(mn * 0.24f, 34f)
                RectF(0f, rh * 0.35f, rh * 0.2f, 0f)
            }
            Crest -> RectF().apply {
                val d = min(h * 0.14f, 20f)
                top = d * 0.9f
            }
            Cut -> {
                val notch = min(mn * 0.30f, 44f)
                RectF(0f, notch * 0.25f, notch * 0.15f, 0f)
            }
            Wave -> {
                val amp = min(mn * 0.085f, min(h * 0.15f, 12f))
                RectF(0f, amp, 0f, 0f)
            }
            Ripple -> {
                val amp = min(mn * 0.085f, min(h * 0.15f, 12f))
                RectF(0f, amp, 0f, amp)
            }
            Octa -> {
                val notch = min(mn * 0.26f, 38f)
                val oh = notch * 0.22f
                RectF(oh, oh, oh, oh)
            }
            else -> RectF()
        }
    }

    /** stadium: every corner fully rounded */
    private fun pillPath(w: Float, h: Float, mn: Float): Path {
        // Each corner's k reaches half the shorter side, so the corners on the shorter sides meet
        // at that side's midpoint.
        val r = mn * 0.5f / 1.28f
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            corner(w, 0f, w * 0.5f, 0f, w, h * 0.5f, r, 1.0f)
            corner(w, h, w, h * 0.5f, w * 0.5f, h, r, 1.0f)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r, 1.0f)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, r, 1.0f)
            close()
        }
    }

    /** top-right corner scooped out by a quarter arc */
    private fun scoopPath(w: Float, h: Float, mn: Float, r: Float): Path {
        val depth = min(mn * 0.24f, 34f)
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            lineTo(w - depth, 0f)
            // The arc has radius depth around (w, 0). It starts at (w − depth, 0) and sweeps −90°
            // to (w, depth) on the right edge.
            arcTo(RectF(w - depth, -depth, w + depth, depth), 180f, -90f, false)
            corner(w, h, w, h * 0.5f, w * 0.5f, h, r)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, r)
            close()
        }
    }

    private fun softPath(w: Float, h: Float, r: Float): Path {
        return Path().apply {
            moveTo(w * 0.5f, 0f)
            corner(w, 0f, w * 0.5f, 0f, w, h * 0.5f, r)
            corner(w, h, w, h * 0.5f, w * 0.5f, h, r)
            corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r)
            corner(0f, 0f, 0f, h * 0.5f, w * 0.5f, 0f, r)
            close()
        }
    }

    private fun stepPath(w: Float, h: Float, r0: Float, tab: Boolean): Path {
        // The drop is 20% of the height or width, at most 26. kx is where the S-curve centres: 38%
        // across for Tab and 56% for Step.
        val depth = min(h * 0.2f, min(w * 0.2f, 26f))
        val kx = w * if (tab) 0.38f else 0.56f
        val sr = min(depth * 2.1f, w * 0.22f)
        val tr = min(r0, (h - depth) / 2.2f)
        return Path().apply {
            if (!tab) {
                // step bites down into the top edge
                moveTo(w * 0.25f, 0f)
                lineTo(kx - sr, 0f)
                cubicTo(kx, 0f, kx, depth, kx + sr, depth)
                corner(w, depth, kx + sr, depth, w, h * 0.6f, tr)
                corner(w, h, w, h * 0.6f, w * 0.5f, h, r0)
                corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r0)
                corner(0f, 0f, 0f, h * 0.5f, w * 0.25f, 0f, r0)
            } else {
                moveTo(kx * 0.5f, 0f)
                lineTo(kx - sr * 0.15f, 0f)
                cubicTo(kx + sr * 0.55f, 0f, kx + sr * 0.55f, depth, kx + sr * 1.3f, depth)
                corner(w, depth, kx + sr * 1.3f, depth, w, h * 0.6f, tr)
                corner(w, h, w, h * 0.6f, w * 0.5f, h, r0)
                corner(0f, h, w * 0.5f, h, 0f, h * 0.5f, r0)
                corner(0f, 0f, 0f, h * 0.5f, kx * 0.5f, 0f, r0)
            }
            close()
        }
    }

    /** superellipse perimeter sampling shared by the squircle-family presets */
    private fun superellipse(
        w: Float, h: Float, n: Float, samples: Int, mod: (Float) -> Float = { 1f },
    ): Path {
        val cx = w / 2f
        val cy = h / 2f
        // Raising |cos| and |sin| to 2 / n gives the superellipse; a larger n pushes the points
        // toward the box corners. mod scales the radius at each angle.
        val pts = Array(samples) { i ->
            val a = 2f * PI.toFloat() * i / samples
            val c = cos(a)
            val s = sin(a)
            val m = mod(a)
            floatArrayOf(
                cx + cx * m * c.sign * abs(c).pow(2f / n),
                cy + cy * m * s.sign * abs(s).pow(2f / n),
            )
        }
        return Path().apply {
            moveTo(pts[0][0], pts[0][1])
            var i = 0
            while (i < samples) {
                // catmull-rom control points through the sampled points
                val p0 = pts[(i - 1 + samples) % samples]
                val p1 = pts[i]
                val p2 = pts[(i + 1) % samples]
                val p3 = pts[(i + 2) % samples]
                // Converts Catmull-Rom to Bézier, so the curve passes through every sample with a
                // continuous tangent. Indices wrap, and the last segment ends at pts[0].
                cubicTo(
                    p1[0] + (p2[0] - p0[0]) / 6f, p1[1] + (p2[1] - p0[1]) / 6f,
                    p2[0] - (p3[0] - p1[0]) / 6f, p2[1] - (p3[1] - p1[1]) / 6f,
                    p2[0], p2[1],
                )
                i++
            }
            close()
        }
    }

    /** wavyPath: wavy top edge and optionally wavy bottom edge; a face without waves stays flat */
    private fun wavyPath(w: Float, h: Float, mn: Float, r0: Float, topWave: Boolean, bottomWave: Boolean): Path {
        val cornerR = r0 * 0.9f
        // lane is twice the tangent length, so corner() with the (right, 0) neighbour gets k =
        // min(inset, lane × 0.5) = inset. That corner therefore starts exactly at x = w − inset,
        // where the wave ends.
        val inset = cornerR * 1.28f
        val lane = inset * 2f
        val right = w - lane
        val span = right.coerceAtLeast(1f)
        val amp = min(mn * 0.085f, min(h * 0.15f, 12f))
        // wide bands get more wave cycles
        val cycles = if (w / h > 2.2f) 3f else 2f
        fun topY(x: Float) = if (topWave) amp * (0.5f - 0.5f * cos(2f * PI.toFloat() * cycles * (x - inset) / span)) else 0f
        // The phase matches topY, so bottomY is h at both x = inset and x = w − inset and meets
        // the bottom corners.
        fun bottomY(x: Float) = if (bottomWave) h - amp * (0.5f - 0.5f * cos(2f * PI.toFloat() * cycles * (x - inset) / span)) else h
        return Path().apply {
            moveTo(inset, 0f)
            var x = inset
            while (x < w - inset) {
                lineTo(x, topY(x))
                x += 1.5f
            }
            corner(w, 0f, right, 0f, w, h * 0.5f, cornerR)
            corner(w, h, w, h * 0.5f, right, h, cornerR)
            if (bottomWave) {
                x = w - inset
                while (x > inset) {
                    lineTo(x, bottomY(x))
                    x -= 1.5f
                }
            }
            // Without bottomWave, this lineTo runs straight along the bottom from the bottom-right
            // corner.
            corner(0f, h, lane, h, 0f, h * 0.5f, cornerR)
            corner(0f, 0f, 0f, h * 0.5f, lane, 0f, cornerR)
            close()
        }
    }

    /**
     * Builds the outline for [bounds], translated to its top-left corner.
     */
    fun buildPath(bounds: RectF, intensity: Float = 1f): Path {
        val w = bounds.width()
        val h = bounds.height()
        val mn = min(w, h)
        // corner radius shared by the rounded outlines
        val r0 = min(mn * 0.26f, 39f)

        val p = when (this) {
            Pill -> pillPath(w, h, mn)
            Circle -> Path().apply { addOval(RectF(0f, 0f, w, h), Path.Direction.CW) }
            Tile -> softPath(w, h, r0 * 0.42f)
            Arch -> archPath(w, h, mn, r0)
            Leaf -> leafPath(w, h, mn, r0)
            Scoop -> scoopPath(w, h, mn, r0)
            Crest -> crestPath(w, h, r0)
            HalfPill -> halfPillPath(w, h, r0)
            Tab -> stepPath(w, h, r0, tab = true)

            Notch -> notchPath(w, h, mn, r0)
            Octa -> octaPath(w, h, mn, r0)
            Step -> stepPath(w, h, r0, tab = false)
            Cut -> cutPath(w, h, mn, r0)
            Wave -> wavyPath(w, h, mn, r0, topWave = true, bottomWave = false)
            Ripple -> wavyPath(w, h, mn, r0, topWave = true, bottomWave = true)

            Blob -> superellipse(w, h, 3.2f, 48) { a ->
                1f - 0.10f * (1f - ((cos(2f * a) + 0.45f * cos(3f * a + 0.8f) + 1.45f) / 2.9f))
            }
            Squircle -> superellipse(w, h, 4.6f, 64)
            Scallop -> {
                // lobe count and chunkiness follow the aspect ratio
                val ratio = max(w / h, h / w)
                val lobes = when {
                    ratio > 2.2f -> 18
                    ratio > 1.4f -> 14
                    else -> 10
                }
                // chunkier lobes for squareish widgets, delicate scallops
                // for wide bands
                val a1 = 0.05f / ratio.pow(1.2f)
                // Example: ratio 1 gives 10 lobes, a1 0.05 and exponent 2.6. Ratio 2 gives 14
                // lobes, a1 about 0.022 and exponent 3.4. Each lobe is sampled 10 times.
                val pow = if (ratio < 1.4f) 2.6f else 3.4f
                superellipse(w, h, pow, lobes * 10) { a -> 1f - a1 * (1f - cos(lobes * a)) / 2f }
            }
            Soft -> softPath(w, h, r0)
        }
        // The builders work from (0, 0), so the result is moved to the bounds' top-left.
        p.offset(bounds.left, bounds.top)
        return p
    }

    /** Matching content insets for [buildPath], so text and pills stay inside. */
    fun contentInsets(w: Float, h: Float): RectF {
        // Adds the renderer's inset plus one unit to every side. For example, 110 × 110 adds 5.87
        // + 1 = 6.87.
        val p = BlobRenderer.glassInset(w, h) + 1.0f
        return outlineInsets(w, h).also {
            it.left += p
            it.top += p
            it.right += p
            it.bottom += p
        }
    }

    companion object {
        /** Ids of retired shapes mapped to their replacements. */
        private val legacy = mapOf(
            "cloud" to Blob, "cookie" to Scallop, "clover" to Scallop, "bloom" to Scallop,
            "pebble" to Soft, "drift" to Wave, "ticket" to Soft, "bite" to Notch,
        )

        /**
         * Checks the current ids first, then the retired ids. A null or unknown id falls through
         * to Soft.
         */
        fun byId(id: String?): BlobShape = entries.firstOrNull { it.id == id } ?: legacy[id] ?: Soft
    }
}
