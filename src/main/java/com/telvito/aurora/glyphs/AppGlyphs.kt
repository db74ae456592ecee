package com.telvito.aurora.glyphs

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils

/**
 * Engine hand-drawn, vector app glyphs — Aurora's own icon geometry for every stock
 * app, so icons are crisp at any size.
 *
 * All glyphs are built on a 100-unit canvas, scaled to the requested box. Each app's
 * hue lives in [hue], so the same set re-skins per icon style.
 */
object AppGlyphs {

    // ── Per-app hue (packed ARGB gradient pair) ──────────────────────────────────
    private val hues: Map<String, Pair<Int, Int>> = mapOf(
        "camera"     to (0xFF66768C.toInt() to 0xFF2C3746.toInt()),
        "phone"      to (0xFF4BE08F.toInt() to 0xFF12A057.toInt()),
        "messages"   to (0xFF5AAEFF.toInt() to 0xFF2563EB.toInt()),
        "whatsapp"   to (0xFF52E583.toInt() to 0xFF169C46.toInt()),
        "gallery"    to (0xFFFFB45E.toInt() to 0xFFEE4F7C.toInt()),
        "browser"    to (0xFF52C8F7.toInt() to 0xFF2563EB.toInt()),
        "youtube"    to (0xFFFF6E6E.toInt() to 0xFFDC1F2E.toInt()),
        "video"      to (0xFFFF6E6E.toInt() to 0xFFDC1F2E.toInt()),
        "music"      to (0xFFFF7CB8.toInt() to 0xFFB524D0.toInt()),
        "mail"       to (0xFF74ADFF.toInt() to 0xFF3B5BDB.toInt()),
        "maps"       to (0xFF5FE3A2.toInt() to 0xFF0E9F9E.toInt()),
        "calendar"   to (0xFFFFA45E.toInt() to 0xFFEE4E36.toInt()),
        "clock"      to (0xFF464B57.toInt() to 0xFF14161B.toInt()),
        "calculator" to (0xFFFFB84A.toInt() to 0xFFF26B12.toInt()),
        "notes"      to (0xFFFFDB57.toInt() to 0xFFF3A41F.toInt()),
        "files"      to (0xFF5DB4FF.toInt() to 0xFF1D74EE.toInt()),
        "store"      to (0xFF3CD8B8.toInt() to 0xFF0E9A82.toInt()),
        "contacts"   to (0xFFFFA56E.toInt() to 0xFFEE6436.toInt()),
        "settings"   to (0xFFA2AAB6.toInt() to 0xFF59626F.toInt()),
    )

    /**
     * Ids without an entry, including "weather_sun", fall back to this neutral pair, so every id
     * gets a hue.
     */
    fun hue(id: String): Pair<Int, Int> = hues[id] ?: (0xFF8E89AA.toInt() to 0xFF5B5679.toInt())

    private fun alpha(c: Int, a: Int) = ColorUtils.setAlphaComponent(c, a)

    // glyph ids = the app roster (+ "weather_sun", which has no hue of its own)
    val ids: List<String> = hues.keys.toList() + "weather_sun"

    // ── Glyph path cache (built once on the 100-unit grid) ───────────────────────
    private val cache = HashMap<String, Path>()

    /** Draw glyph [id] inside [box] at [glyphScale] of its size, filled with [paint]. */
    fun glyph(c: Canvas, id: String, box: RectF, glyphScale: Float, paint: Paint) {
        // Each id's path is built on its first draw and kept. The cached path stays on the
        // 100-unit grid and must never be transformed in place.
        val base = cache.getOrPut(id) { build(id) }
        // Only the box width is used, so the glyph stays square. For example, width 120 at scale
        // 0.60 gives s = 0.72, so the glyph spans 72 px.
        val s = (box.width() * glyphScale) / 100f
        val m = Matrix().apply {
            setScale(s, s)
            // Scaling first and then translating moves the grid centre (50, 50) onto the box
            // centre. With s = 0.72 and centreX 60, the shift is 60 − 36 = 24, and 50·0.72 + 24 =
            // 60.
            postTranslate(box.centerX() - 50f * s, box.centerY() - 50f * s)
        }
        // The draw uses a copy of the cached path, so the transform never touches the cache.
        c.drawPath(Path(base).apply { transform(m) }, paint)
    }

    /**
     * Render one app icon in [style] into the (left,top,size) box: a themed plate (or a
     * glass material) + a crisp engine glyph in that app's [hue]. Glass and Minimal
     * draw the glyph in [text].
     */
    fun icon(
        c: Canvas, id: String, style: IconStyle, glassTint: Int, text: Int,
        left: Float, top: Float, size: Float
    ) {
        val (h0, h1) = hue(id)
        val box = RectF(left, top, left + size, top + size)
        val shadow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x30000000; maskFilter = BlurMaskFilter(size * 0.06f, BlurMaskFilter.Blur.NORMAL)
        }
        when (style) {
            IconStyle.Colour, IconStyle.Round -> {
                // A radius of half the size turns the rounded rect into a circle.
                val r = if (style == IconStyle.Round) size / 2f else size * 0.30f
                // The shadow is the plate shape shifted down 4% and blurred. It is drawn first so
                // the plate covers all but its lower edge.
                c.drawRoundRect(RectF(box).apply { offset(0f, size * 0.04f) }, r, r, shadow)
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(box.left, box.top, box.right, box.bottom, h0, h1, Shader.TileMode.CLAMP)
                })
                // specular sheen
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // This gradient is vertical, so x does not matter. Clamping leaves the lower
                    // half fully transparent.
                    shader = LinearGradient(0f, box.top, 0f, box.centerY(), 0x38FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP)
                })
                // Only the gradient's start colour is tested. Plates brighter than 0.62 luminance
                // (on a 0–1 scale) get a dark glyph, and all others get white.
                val onHue = if (ColorUtils.calculateLuminance(h0) > 0.62) 0xFF3A2A06.toInt() else 0xFFFFFFFF.toInt()
                glyph(c, id, box, if (style == IconStyle.Round) 0.56f else 0.60f, fill(onHue))
            }
            IconStyle.Glass, IconStyle.Tinted -> {
                val r = size * 0.30f
                c.drawRoundRect(RectF(box).apply { offset(0f, size * 0.03f) }, r, r, shadow)
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    // The glass fades from alpha 85/255 at the top to 30/255 at the bottom.
                    shader = LinearGradient(0f, box.top, 0f, box.bottom, alpha(glassTint, 85), alpha(glassTint, 30), Shader.TileMode.CLAMP)
                })
                // The stroke is floored at 0.6 px so small icons keep their rim. For example, size
                // 40 gives 0.48, which is raised to 0.6.
                c.drawRoundRect(box, r, r, outline(alpha(glassTint, 128), (size * 0.012f).coerceAtLeast(0.6f)))
                // Tinted = the app's hue lifted; Glass = the text colour.
                val g = if (style == IconStyle.Tinted) Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(box.left, box.top, box.right, box.bottom, iconLift(h0), iconLift(h1), Shader.TileMode.CLAMP)
                } else fill(text)
                glyph(c, id, box, 0.62f, g)
            }
            IconStyle.Minimal -> {
                // With no plate to set it apart, the glyph carries its own drop shadow and is
                // drawn larger (0.82).
                val g = fill(text).apply { setShadowLayer(size * 0.04f, 0f, size * 0.02f, 0x40000000) }
                glyph(c, id, box, 0.82f, g)
            }
        }
    }

    // A hue lifted to be legible as a fill on the dark glass — a near-black source
    // is blended halfway toward white; any other hue is kept as is.
    private fun iconLift(c: Int): Int =
        if (ColorUtils.calculateLuminance(c) < 0.20) ColorUtils.blendARGB(c, 0xFFFFFFFF.toInt(), 0.55f) else c

    private fun fill(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private fun outline(color: Int, w: Float) =
        Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color; style = Paint.Style.STROKE; strokeWidth = w }

    // ── path builders (100-unit canvas) ──────────────────────────────────────────
    private fun rr(l: Float, t: Float, r: Float, b: Float, rad: Float) =
        Path().apply { addRoundRect(RectF(l, t, r, b), rad, rad, Path.Direction.CW) }

    private fun circle(cx: Float, cy: Float, rad: Float) =
        Path().apply { addCircle(cx, cy, rad, Path.Direction.CW) }

    /**
     * Takes x,y pairs, so the count must be even and at least 2. An odd count indexes past the
     * end.
     */
    private fun poly(vararg pts: Float) =
        Path().apply { moveTo(pts[0], pts[1]); var i = 2; while (i < pts.size) { lineTo(pts[i], pts[i + 1]); i += 2 }; close() }

    /**
     * Both helpers mutate the receiver and return it. Chains therefore build into the first path,
     * and loop calls can ignore the result.
     */
    private fun Path.plus(o: Path) = apply { op(o, Path.Op.UNION) }
    private fun Path.minus(o: Path) = apply { op(o, Path.Op.DIFFERENCE) }

    /** Expand a construction [Path] ([build]) into a round-capped/joined stroked shape
     *  so it goes through the same union/difference boolean pipeline as the fills. */
    private fun stroke(w: Float, build: Path.() -> Unit): Path {
        // Round caps extend each open end by w/2, so a stroke reaches slightly past its endpoints.
        val skeleton = Path().apply(build)
        return Path().also { out ->
            Paint().apply {
                style = Paint.Style.STROKE; strokeWidth = w
                strokeCap = Paint.Cap.ROUND; strokeJoin = Paint.Join.ROUND
            }.getFillPath(skeleton, out)
        }
    }

    /**
     * Every path is laid out in 0–100 coordinates. Unknown ids get a plain disc.
     */
    private fun build(id: String): Path = when (id) {
        // Rounded body + top bump, lens ring and a flash dot.
        "camera" -> rr(16f, 32f, 84f, 78f, 13f).plus(rr(34f, 22f, 66f, 38f, 6f))
            .minus(circle(50f, 55f, 16.5f)).plus(circle(50f, 55f, 9.5f)).minus(circle(72f, 43f, 3.2f))
        // Speech bubble (tail bottom-left) + three dots.
        "messages" -> rr(15f, 19f, 85f, 69f, 20f).plus(poly(29f, 62f, 25f, 84f, 48f, 66f))
            .minus(circle(35f, 44f, 4.6f)).minus(circle(50f, 44f, 4.6f)).minus(circle(65f, 44f, 4.6f))
        // Rounded square + a play triangle.
        "youtube" -> rr(13f, 26f, 87f, 74f, 17f).minus(poly(43f, 38f, 43f, 62f, 63f, 50f))
        // Same silhouette as youtube.
        "video" -> rr(13f, 26f, 87f, 74f, 17f).minus(poly(43f, 38f, 43f, 62f, 63f, 50f))
        // Phone handset: two rounded ends joined by a curved back, built around the
        // origin, then scaled, rotated and moved onto the 100-unit grid.
        "phone" -> android.graphics.Path().apply {
            moveTo(-9f, -36f); lineTo(9f, -36f)        // top straight side
            quadTo(16f, -36f, 16f, -29f); lineTo(16f, -25f); quadTo(16f, -18f, 9f, -18f)   // top pill
            lineTo(3f, -18f)                             // top connecting side
            quadTo(-5f, 0f, 3f, 18f)                     // inner curve
            lineTo(9f, 18f)                            // bottom connecting side
            quadTo(16f, 18f, 16f, 25f); lineTo(16f, 29f); quadTo(16f, 36f, 9f, 36f)         // bottom pill
            lineTo(-9f, 36f)                            // bottom straight side
            cubicTo(-21f, 22f, -21f, -22f, -9f, -36f)   // outer curves, closing to the top-left start
            close()
            // Scaled to 0.92, rotated -45°, placed at (51, 51).
            transform(android.graphics.Matrix().apply {
                // Because these are post-operations, the rotation pivots on the origin the handset
                // was drawn around. Its centre then lands at (51, 51).
                setScale(0.92f, 0.92f); postRotate(-45f); postTranslate(51f, 51f)
            })
        }
        // Round chat bubble with a tail and two text lines.
        "whatsapp" -> circle(50f, 47f, 31f).plus(poly(27f, 62f, 19f, 84f, 43f, 75f))
            .minus(rr(35f, 38f, 65f, 43.5f, 2.8f)).minus(rr(35f, 51f, 56f, 56.5f, 2.8f))
        // Rounded square + hills + sun.
        "gallery" -> rr(16f, 21f, 84f, 79f, 14f).minus(rr(23f, 28f, 77f, 72f, 8f))
            .plus(poly(25f, 71f, 41f, 49f, 52f, 62f, 60f, 53f, 76f, 71f))
            .plus(circle(64f, 39f, 6.5f))
        // Globe: sphere with a meridian, the equator and two latitude lines punched out.
        "browser" -> circle(50f, 50f, 32f).minus(stroke(4.6f) {
            // The oval is 22 wide and 61 tall and centred at (50, 50).
            addOval(RectF(39f, 19.5f, 61f, 80.5f), Path.Direction.CW)            // great-circle meridian
        }).minus(stroke(4.6f) { moveTo(18f, 50f); lineTo(82f, 50f) })            // equator
            .minus(stroke(4.2f) { moveTo(24f, 35f); lineTo(76f, 35f); moveTo(24f, 65f); lineTo(76f, 65f) })
        "maps" -> Path().apply {                 // map pin (centre punched)
            moveTo(50f, 85f)
            cubicTo(36f, 69f, 27f, 56f, 27f, 42f); cubicTo(27f, 28f, 37f, 18f, 50f, 18f)
            cubicTo(63f, 18f, 73f, 28f, 73f, 42f); cubicTo(73f, 56f, 64f, 69f, 50f, 85f); close()
        }.minus(circle(50f, 42f, 9f))
        // Calendar: frame with the body knocked out below a solid header, two rows of
        // date blocks, two binder rings.
        "calendar" -> {
            // Removing the body rect leaves a solid header band from y 23 to 41.
            val shape = rr(17f, 23f, 83f, 81f, 12f).minus(rr(23f, 41f, 77f, 75f, 6f))
            // The blocks are 10×9, in columns at x 29, 44 and 59 and rows at y 47 and 60. Each
            // call adds into shape.
            for (row in 0..1) for (d in 0..2) shape.plus(rr(29f + d * 15f, 47f + row * 13f, 39f + d * 15f, 56f + row * 13f, 2.5f))
            // The rings span y 15–30, so they cross the frame's top edge at 23.
            shape.plus(rr(31f, 15f, 38f, 30f, 3.5f)).plus(rr(62f, 15f, 69f, 30f, 3.5f))
        }
        // Ring + hour/minute hands.
        "clock" -> circle(50f, 50f, 32f).minus(stroke(6.5f) {
            // The second moveTo starts the minute hand as a separate subpath, so no stroke joins
            // the two tips.
            moveTo(50f, 50f); lineTo(50f, 30f); moveTo(50f, 50f); lineTo(64f, 59f)
        })
        // Rounded body with a display window + a 3×3 grid of key dots.
        "calculator" -> {
            val g = rr(24f, 16f, 76f, 84f, 11f).minus(rr(31f, 24f, 69f, 37f, 3.5f))
            // Key centres fall at x 37, 50 and 63 and at y 50, 61.5 and 73.
            for (row in 0..2) for (col in 0..2) g.minus(circle(37f + col * 13f, 50f + row * 11.5f, 4.2f))
            g
        }
        // Page with three punched text lines (the last one shorter).
        "notes" -> rr(24f, 16f, 76f, 84f, 11f).minus(rr(33f, 35f, 67f, 40f, 2.5f))
            .minus(rr(33f, 47.5f, 67f, 52.5f, 2.5f)).minus(rr(33f, 60f, 55f, 65f, 2.5f))
        // Two note heads, their stems and a beam.
        "music" -> circle(34f, 70f, 10f).plus(circle(67f, 63f, 10f))
            .plus(rr(38f, 28f, 44f, 71f, 2f)).plus(rr(71f, 21f, 77f, 64f, 2f))
            .plus(poly(38f, 28f, 77f, 19f, 77f, 31f, 38f, 40f))
        // Folder body with its tab.
        "files" -> rr(15f, 24f, 47f, 42f, 6f).plus(rr(15f, 31f, 85f, 77f, 9f))
            .minus(rr(15f, 39f, 85f, 42.5f, 0f))
        // Envelope flap drawn as a line.
        "mail" -> rr(14f, 26f, 86f, 74f, 9f).minus(stroke(6f) {
            moveTo(21f, 34f); lineTo(50f, 54f); lineTo(79f, 34f)
        })
        // Bag with an arched handle and a play triangle.
        "store" -> rr(21f, 36f, 79f, 81f, 10f)
            .plus(stroke(6f) { addArc(RectF(37f, 21f, 63f, 47f), 180f, 180f) })
            .minus(poly(45f, 48f, 45f, 69f, 62f, 58.5f))
        // Person: head + shoulders.
        "contacts" -> circle(50f, 37f, 14f).plus(Path().apply {
            // Eight radii given as x,y pairs, clockwise from top-left. The top corners use 26 for
            // rounded shoulders and the bottom corners use 7.
            addRoundRect(RectF(24f, 57f, 76f, 82f), floatArrayOf(26f, 26f, 26f, 26f, 7f, 7f, 7f, 7f), Path.Direction.CW)
        })
        // Cog: 8-tooth gear (32 outline points) with a centre hub.
        "settings" -> {
            val gear = Path(); val n = 32
            for (i in 0 until n) {
                // Points are 11.25° apart. Offsetting by −π/2 puts point 0 straight up on the
                // y-down canvas.
                val a = (2 * Math.PI * i / n) - Math.PI / 2.0
                // In each run of four points, two sit on the outer radius and two on the inner. 32
                // points therefore give 8 teeth.
                val rad = if (i % 4 == 1 || i % 4 == 2) 33f else 25f
                val x = 50f + (rad * kotlin.math.cos(a)).toFloat(); val y = 50f + (rad * kotlin.math.sin(a)).toFloat()
                if (i == 0) gear.moveTo(x, y) else gear.lineTo(x, y)
            }
            gear.close(); gear.minus(circle(50f, 50f, 10.5f))
        }
        // Sun with 8 rays.
        "weather_sun" -> {
            val sun = circle(50f, 50f, 17f)
            for (k in 0 until 8) {
                // Rays sit every 45°, starting from the right. Each runs from radius 26 to 36,
                // leaving a gap around the 17-radius disc.
                val ang = 2 * Math.PI * k / 8
                val x1 = 50f + (26f * kotlin.math.cos(ang)).toFloat(); val y1 = 50f + (26f * kotlin.math.sin(ang)).toFloat()
                val x2 = 50f + (36f * kotlin.math.cos(ang)).toFloat(); val y2 = 50f + (36f * kotlin.math.sin(ang)).toFloat()
                sun.plus(stroke(7f) { moveTo(x1, y1); lineTo(x2, y2) })
            }
            sun
        }
        else -> circle(50f, 50f, 30f)
    }
}
