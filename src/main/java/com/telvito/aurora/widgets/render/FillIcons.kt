/*
 * Draws filled glyphs on an Android Canvas from a catalog of path-data recipes laid out on a
 * 24-by-24 grid. Each recipe is an ordered list of add and cut steps. body() folds those steps
 * into one Path through shape(), uniting additions and subtracting cuts, and stores the result in
 * a map keyed by the resolved id. draw() resolves aliases, copies the stored body, scales and
 * centers it to the requested pixel size and fills it. It then strokes the recipe's optional line
 * path with the same transform. has() reports whether an id or alias is in the catalog, though
 * unknown ids still draw, as a rounded square.
 */
package com.telvito.aurora.widgets.render

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import androidx.core.graphics.PathParser

/**
 * Filled icon variants. Each icon is composed from SVG path data: fill steps are united
 * into the body via Path.op(UNION), knockout steps are punched out via
 * Path.op(DIFFERENCE), and an optional stroked line part is drawn on top.
 *
 * Composed body paths are cached per icon.
 */
object FillIcons {

    // ----- composition primitives (emitted into the SVG-style DSL below) --------

    private fun circle(cx: Float, cy: Float, r: Float) =
        "M${cx - r},$cy A$r,$r 0 1 0 ${cx + r},$cy A$r,$r 0 1 0 ${cx - r},$cy Z"

    /**
     * Builds a closed ellipse the same way circle does, from two half arcs with the large-arc flag
     * set. It starts at the left extreme, crosses to the right extreme and returns. For example,
     * ellipse(12f, 12f, 4.2f, 9.4f) starts at M7.8,12 and passes through 16.2,12.
     */
    private fun ellipse(cx: Float, cy: Float, rx: Float, ry: Float) =
        "M${cx - rx},$cy A$rx,$ry 0 1 0 ${cx + rx},$cy A$rx,$ry 0 1 0 ${cx - rx},$cy Z"

    /**
     * Traces a rounded rectangle clockwise from the end of the top-left corner, using one quarter
     * arc per corner. rad must not exceed half the shorter side, or the H and V segments run
     * backwards. For example, rrect(2.5f, 8.6f, 21.5f, 9.6f, 0.4f) is 1 unit tall, so 0.4 fits and
     * the top edge runs from 2.9 to 21.1.
     */
    private fun rrect(l: Float, t: Float, r: Float, b: Float, rad: Float): String =
        "M${l + rad},$t H${r - rad} A$rad,$rad 0 0 1 $r,${t + rad} V${b - rad} " +
            "A$rad,$rad 0 0 1 ${r - rad},$b H${l + rad} A$rad,$rad 0 0 1 $l,${b - rad} " +
            "V${t + rad} A$rad,$rad 0 0 1 ${l + rad},$t Z"

    /**
     * Because Step is sealed, the when in body() is exhaustive over Add and Cut without an else
     * branch.
     */
    private sealed class Step {
        /**
         * Path data that body() unites into the accumulated shape.
         */
        class Add(val d: String) : Step()
        /**
         * Path data that body() subtracts from whatever has accumulated so far, so a later Add can
         * refill part of the hole.
         */
        class Cut(val d: String) : Step()
    }
    /**
     * Short builders that keep the catalog entries terse.
     */
    private fun add(d: String): Step = Step.Add(d)
    private fun cut(d: String): Step = Step.Cut(d)

    /** An icon: fill shape minus knockout shapes, optionally with a stroked line part
     *  at width [lineWidth] (body units = 24). */
    private class Icon(val steps: List<Step>, val lines: String? = null, val lineWidth: Float = 2f)

    /**
     * The phone outline. The phone entry uses it as is, and shape() shrinks it when a recipe cuts
     * the literal "handset".
     */
    private val handset =
        "M7.1,2.6 C7.9,2.4 8.7,2.8 9,3.6 L10.4,7 C10.7,7.7 10.5,8.5 9.9,9 " +
            "L8.4,10.2 C9.4,12.4 11.6,14.6 13.8,15.6 L15,14.1 C15.5,13.5 16.3,13.3 17,13.6 " +
            "L20.4,15 C21.2,15.3 21.6,16.1 21.4,16.9 L20.7,19.6 C20.5,20.4 19.8,21 19,21 " +
            "C10.2,21 3,13.8 3,5 C3,4.2 3.6,3.5 4.4,3.3 Z"

    // weather's cloud silhouette - the cloudgap cut below is this, scaled 1.16x
    // about (13,15.6)
    private const val WEATHER_CLOUD =
        "M8.6,20.2 H17.7 A3.9,3.9 0 0 0 18.3,12.5 A5.4,5.4 0 0 0 7.9,11.5 A4.4,4.4 0 0 0 8.6,20.2 Z"

    /**
     * The play triangle with softened corners, cut out of both the youtube and video bodies.
     */
    private val PLAY = "M10.2,8.9 C10.2,8.5 10.6,8.3 11,8.5 L15.3,11.4 C15.6,11.6 15.6,12.4 15.3,12.6 L11,15.5 C10.6,15.7 10.2,15.5 10.2,15.1 Z"

    /**
     * The catalog is built lazily on first access from body(), draw() or has(). Steps apply in
     * list order, so calendar cells added after the inner cut sit inside the hole. An empty step
     * list, as in bluetooth, leaves only the stroked lines.
     */
    private val icons: Map<String, Icon> by lazy { mapOf(
        "weather" to Icon(listOf(
            add(circle(8.8f, 8.9f, 4.6f)),
            cut("cloudgap"),
            add(WEATHER_CLOUD),
        )),
        "sparkle" to Icon(listOf(
            // four-point sparkle + small companion star
            add("M11,4.5 C11.6,9.2 14.8,12.4 19.5,13 C14.8,13.6 11.6,16.8 11,21.5 " +
                "C10.4,16.8 7.2,13.6 2.5,13 C7.2,12.4 10.4,9.2 11,4.5 Z"),
            add("M18.5,2.4 C18.7,4 19.5,4.8 21.1,5 C19.5,5.2 18.7,6 18.5,7.6 " +
                "C18.3,6 17.5,5.2 15.9,5 C17.5,4.8 18.3,4 18.5,2.4 Z"),
        )),
        "cloud" to Icon(listOf(add(
            "M7,19.2 H17.2 A4.4,4.4 0 0 0 17.9,10.4 A6.1,6.1 0 0 0 6.2,9.3 A4.9,4.9 0 0 0 7,19.2 Z"
        ))),
        "files" to Icon(listOf(
            add("M2.5,7 A2.5,2.5 0 0 1 5,4.5 H9.2 A1.6,1.6 0 0 1 10.4,5 L12,6.7 H19 " +
                "A2.5,2.5 0 0 1 21.5,9.2 V17.5 A2.5,2.5 0 0 1 19,20 H5 A2.5,2.5 0 0 1 2.5,17.5 Z"),
            cut(rrect(2.5f, 8.6f, 21.5f, 9.6f, 0.4f)),
        )),
        "notes" to Icon(listOf(
            add(rrect(4.5f, 2.5f, 19.5f, 21.5f, 3.2f)),
            cut(rrect(7.4f, 7f, 16.6f, 8.8f, 0.9f)),
            cut(rrect(7.4f, 11.1f, 16.6f, 12.9f, 0.9f)),
            cut(rrect(7.4f, 15.2f, 13f, 17f, 0.9f)),
        )),
        "calendar" to Icon(listOf(
            add(rrect(2.5f, 4.5f, 21.5f, 21.5f, 3.2f)),
            cut(rrect(4.4f, 9.6f, 19.6f, 19.6f, 1.6f)),
            add(rrect(6.4f, 11.6f, 9f, 14.2f, 0.7f)),
            add(rrect(10.7f, 11.6f, 13.3f, 14.2f, 0.7f)),
            add(rrect(15f, 11.6f, 17.6f, 14.2f, 0.7f)),
            add(rrect(6.4f, 15.6f, 9f, 18.2f, 0.7f)),
            add(rrect(10.7f, 15.6f, 13.3f, 18.2f, 0.7f)),
            add(rrect(6.9f, 2.4f, 9.1f, 6.8f, 1.1f)),
            add(rrect(14.9f, 2.4f, 17.1f, 6.8f, 1.1f)),
        )),
        "clock" to Icon(listOf(
            add(circle(12f, 12f, 9.4f)),
            cut("M11.1,6.8 A0.9,0.9 0 0 1 12.9,6.8 V11.5 L15.6,13.1 A0.9,0.9 0 0 1 14.7,14.7 L11.6,12.9 A1,1 0 0 1 11.1,12 Z"),
        )),
        "calculator" to Icon(listOf(
            add(rrect(4.5f, 2.5f, 19.5f, 21.5f, 3.2f)),
            cut(rrect(7f, 5f, 17f, 9.2f, 1.2f)),
            cut(rrect(7f, 11.4f, 9.6f, 14f, 0.8f)),
            cut(rrect(10.7f, 11.4f, 13.3f, 14f, 0.8f)),
            cut(rrect(14.4f, 11.4f, 17f, 14f, 0.8f)),
            cut(rrect(7f, 15.8f, 9.6f, 18.4f, 0.8f)),
            cut(rrect(10.7f, 15.8f, 13.3f, 18.4f, 0.8f)),
            cut(rrect(14.4f, 15.8f, 17f, 18.4f, 0.8f)),
        )),
        "browser" to Icon(listOf(
            add(circle(12f, 12f, 9.4f)),
            cut(circle(12f, 12f, 7.8f)),
            add(ellipse(12f, 12f, 4.2f, 9.4f)),
            cut(ellipse(12f, 12f, 2.6f, 7.8f)),
            add(rrect(2.8f, 11.2f, 21.2f, 12.8f, 0.8f)),
            add(rrect(4f, 7.1f, 20f, 8.6f, 0.75f)),
            add(rrect(4f, 15.4f, 20f, 16.9f, 0.75f)),
        )),
        "camera" to Icon(listOf(
            add("M5.5,7 H7.8 L9.2,4.9 A1.6,1.6 0 0 1 10.5,4.2 H13.5 A1.6,1.6 0 0 1 14.8,4.9 " +
                "L16.2,7 H18.5 A3,3 0 0 1 21.5,10 V17.5 A3,3 0 0 1 18.5,20.5 H5.5 " +
                "A3,3 0 0 1 2.5,17.5 V10 A3,3 0 0 1 5.5,7 Z"),
            cut(circle(12f, 13.6f, 4.4f)),
            add(circle(12f, 13.6f, 2.4f)),
        )),
        "gallery" to Icon(listOf(
            add(rrect(3f, 3f, 21f, 21f, 3.6f)),
            cut("M5.6,18.4 L9.5,12.9 C9.9,12.4 10.6,12.4 11,12.9 L13.4,16 " +
                "L14.8,14.4 C15.2,13.9 15.9,13.9 16.3,14.4 L18.6,18.4 Z"),
            cut(circle(15.6f, 8.3f, 1.9f)),
        )),
        "youtube" to Icon(listOf(
            add(rrect(2.5f, 5f, 21.5f, 19f, 4.2f)),
            cut(PLAY),
        )),
        "video" to Icon(listOf(
            add(rrect(2.5f, 5f, 21.5f, 19f, 4.2f)),
            cut(PLAY),
        )),
        "music" to Icon(listOf(
            add("M9,5.6 L19.4,3.3 C19.9,3.2 20.4,3.6 20.4,4.1 V6.9 L9,9.4 Z"),
            add(rrect(9f, 5.6f, 11f, 17.6f, 0.6f)),
            add(rrect(18.4f, 3.6f, 20.4f, 15.6f, 0.6f)),
            add(ellipse(7.8f, 17.6f, 3.2f, 2.6f)),
            add(ellipse(17.2f, 15.6f, 3.2f, 2.6f)),
        )),
        "phone" to Icon(listOf(add(handset))),
        "messages" to Icon(listOf(
            add("M6.5,3.5 H17.5 A4,4 0 0 1 21.5,7.5 V13.5 A4,4 0 0 1 17.5,17.5 " +
                "H11.6 L7.6,20.7 C7,21.2 6.2,20.8 6.2,20.1 V17.5 A4,4 0 0 1 2.5,13.5 V7.5 A4,4 0 0 1 6.5,3.5 Z"),
            cut(circle(8f, 10.5f, 1.35f)),
            cut(circle(12f, 10.5f, 1.35f)),
            cut(circle(16f, 10.5f, 1.35f)),
        )),
        "mail" to Icon(listOf(
            add(rrect(2.5f, 5f, 21.5f, 19f, 3f)),
            cut("M4.4,7.6 L12,12.9 L19.6,7.6 C20.1,7.3 20.6,7.9 20.2,8.3 " +
                "L12.8,14.6 C12.3,15 11.7,15 11.2,14.6 L3.8,8.3 C3.4,7.9 3.9,7.3 4.4,7.6 Z"),
        )),
        "whatsapp" to Icon(listOf(
            add("M12,2.6 A9.2,9.2 0 1 1 7.4,19.8 L3.6,20.9 C3.2,21 2.9,20.7 3,20.3 " +
                "L4.2,16.7 A9.2,9.2 0 0 1 12,2.6 Z"),
            cut("handset"),  // the phone icon's handset, scaled down in shape()
        )),
        "contacts" to Icon(listOf(
            add(circle(12f, 7.8f, 4.1f)),
            add("M4,20.2 C4.6,16.3 7.8,14 12,14 C16.2,14 19.4,16.3 20,20.2 " +
                "A1.2,1.2 0 0 1 18.8,21.5 H5.2 A1.2,1.2 0 0 1 4,20.2 Z"),
        )),
        "maps" to Icon(listOf(
            add("M12,2.5 A7.2,7.2 0 0 1 19.2,9.7 C19.2,14.4 13.8,19.8 12.8,20.7 " +
                "A1.2,1.2 0 0 1 11.2,20.7 C10.2,19.8 4.8,14.4 4.8,9.7 A7.2,7.2 0 0 1 12,2.5 Z"),
            cut(circle(12f, 9.7f, 2.8f)),
        )),
        "timer" to Icon(listOf(
            add(circle(12f, 13.6f, 8f)),
            cut(rrect(11.1f, 8.4f, 12.9f, 14.5f, 0.9f)),
            add(rrect(9.6f, 2.2f, 14.4f, 4.2f, 1f)),
            add(rrect(11.1f, 3.4f, 12.9f, 6.2f, 0.4f)),
            add("M17.6,6.1 L18.9,4.8 A0.9,0.9 0 0 1 20.2,6.1 L18.9,7.4 Z"),
        )),
        "search" to Icon(listOf(
            add(circle(10.5f, 10.5f, 7.4f)),
            cut(circle(10.5f, 10.5f, 5f)),
            add("M15.3,13.6 L20.7,19 A1.2,1.2 0 0 1 19,20.7 L13.6,15.3 Z"),
        )),
        "battery" to Icon(listOf(
            add(rrect(2.5f, 7f, 19.5f, 17f, 3f)),
            cut(rrect(4.3f, 8.8f, 17.7f, 15.2f, 1.6f)),
            add(rrect(5.8f, 10.3f, 13.4f, 13.7f, 0.9f)),
            add(rrect(20.1f, 10f, 21.9f, 14f, 0.9f)),
        )),
        "health" to Icon(listOf(
            add("M12,20.6 C11.7,20.6 11.4,20.5 11.2,20.3 C7.5,17.2 3,13.6 3,9.1 " +
                "C3,6.2 5.2,4 7.9,4 C9.6,4 11,4.9 12,6.2 C13,4.9 14.4,4 16.1,4 " +
                "C18.8,4 21,6.2 21,9.1 C21,13.6 16.5,17.2 12.8,20.3 C12.6,20.5 12.3,20.6 12,20.6 Z"),
            cut("M5.6,11.2 H9 L10.4,8.6 L12.6,13.8 L14,11.2 H18.4 V12.6 H14.8 " +
                "L12.6,16.6 L10.4,11.4 L9.8,12.6 H5.6 Z"),
        )),
        "store" to Icon(listOf(
            add("M5.2,8.2 H18.8 A1,1 0 0 1 19.8,9.3 L18.9,19.4 A2.4,2.4 0 0 1 16.5,21.5 " +
                "H7.5 A2.4,2.4 0 0 1 5.1,19.4 L4.2,9.3 A1,1 0 0 1 5.2,8.2 Z"),
        ), lines = "M8.8,10.4 V7 A3.2,3.2 0 0 1 15.2,7 V10.4", lineWidth = 1.9f),
        "settings" to Icon(listOf(
            add(rrect(3f, 6.6f, 21f, 8.4f, 0.9f)),
            add(rrect(3f, 15.6f, 21f, 17.4f, 0.9f)),
            add(circle(15.5f, 7.5f, 3f)),
            cut(circle(15.5f, 7.5f, 1.2f)),
            add(circle(8.5f, 16.5f, 3f)),
            cut(circle(8.5f, 16.5f, 1.2f)),
        )),
        "lens" to Icon(listOf(
            add(circle(12f, 12f, 3.6f)),
            cut(circle(12f, 12f, 1.5f)),
        ), lines = "M4,8.6 V6.6 A2.6,2.6 0 0 1 6.6,4 H8.6 M15.4,4 H17.4 A2.6,2.6 0 0 1 20,6.6 V8.6 " +
            "M20,15.4 V17.4 A2.6,2.6 0 0 1 17.4,20 H15.4 M8.6,20 H6.6 A2.6,2.6 0 0 1 4,17.4 V15.4",
            lineWidth = 2.1f),
        "wifi" to Icon(listOf(
            add(circle(12f, 18.3f, 1.9f)),
        ), lines = "M4.2,10.5 A11,11 0 0 1 19.8,10.5 M7.6,13.9 A6.2,6.2 0 0 1 16.4,13.9", lineWidth = 2.3f),
        "bluetooth" to Icon(emptyList(),
            lines = "M6.8,7.6 L16.6,16 L11.8,20.4 V3.6 L16.6,8 L6.8,16.4",
            lineWidth = 2.1f),
    ) }

    // alternate names mapped onto catalog icons
    private val ALIAS = mapOf("assistant" to "sparkle", "gemini" to "sparkle")

    /**
     * Holds composed bodies keyed by the id after alias resolution, including fallback squares for
     * unknown ids. draw() copies entries before transforming them so stored paths keep 24-unit
     * coordinates.
     */
    private val cache = HashMap<String, Path>()

    /** Composed body path in 24-unit space, cached; unknown ids get a rounded square. */
    private fun body(id: String): Path = cache.getOrPut(id) {
        // An id missing from the catalog gets the fallback square, and that square is also stored
        // under the id.
        val icon = icons[id] ?: return@getOrPut PathParser.createPathFromPathData(
            rrect(3.5f, 3.5f, 20.5f, 20.5f, 4f))
        // The path starts empty, so the first UNION simply takes the first step's shape.
        val p = Path()
        // Each step is applied in place with Path.op, so the result depends on order: a cut
        // removes only what earlier steps filled.
        for (s in icon.steps) when (s) {
            is Step.Add -> p.op(shape(s.d), Path.Op.UNION)
            is Step.Cut -> p.op(shape(s.d), Path.Op.DIFFERENCE)
        }
        p
    }

    /** Turns a step's path data into a Path. "handset" and "cloudgap" are placeholders
     *  for transformed copies of the handset and weather cloud outlines; anything else
     *  is literal path data in the same units. */
    private fun shape(d: String): Path {
        // Both sentinel strings are checked before parsing, since neither is valid path data.
        if (d == "handset") {
            // the handset scaled down about the center and nudged up
            val h = PathParser.createPathFromPathData(handset)
            val m = Matrix()
            // Scales by 0.46 about the grid center. For example, the handset point 3,5 maps to 12
            // + (3 - 12) * 0.46 = 7.86 and 12 + (5 - 12) * 0.46 = 8.78.
            m.setScale(0.46f, 0.46f, 12f, 12f)
            // Applied after the scale, so the shift stays 0.3 grid units regardless of scale. The
            // point above ends at 7.86,8.48.
            m.postTranslate(0f, -0.3f)
            h.transform(m)
            return h
        }
        // Anything other than the two sentinels is parsed directly as path data.
        if (d != "cloudgap")
            return PathParser.createPathFromPathData(d)
        val p = PathParser.createPathFromPathData(WEATHER_CLOUD)
        val m = Matrix()
        // Enlarges the weather cloud 1.16x about 13,15.6. For example, corner 8.6,20.2 moves to 13
        // - 4.4 * 1.16 = 7.896 and 15.6 + 4.6 * 1.16 = 20.936. The later re-add of the unscaled
        // cloud then leaves a gap ring around it in the sun.
        m.setScale(1.16f, 1.16f, 13f, 15.6f)
        p.transform(m)
        return p
    }

    /** Draw the icon in [color] centered at ([cx],[cy]) with its bounding box [size] px. */
    fun draw(c: Canvas, name: String, cx: Float, cy: Float, size: Float, color: Int) {
        // Aliases resolve first, so the cache and the catalog lookup below use the same key.
        val key = ALIAS[name] ?: name
        // Pixels per grid unit. For example, size 48 gives k = 2.
        val k = size / 24f
        val m = Matrix()
        m.setScale(k, k)
        // The translation runs after scaling, so the grid center 12,12 lands exactly on cx,cy.
        // With k = 2 the offset is cx - 24, cy - 24.
        m.postTranslate(cx - 12f * k, cy - 12f * k)
        // Path.transform rewrites the path in place, hence the copy.
        val p = Path(body(key))  // copy: never mutate the cache
        p.transform(m)
        // Antialiased fill in the caller's color, with a fresh Paint on each call.
        val pnt = Paint(Paint.ANTI_ALIAS_FLAG)
        pnt.color = color
        c.drawPath(p, pnt)
        // stroked line part, drawn in the same color
        val lines = icons[key]?.lines ?: return
        // Only entries that declare lines reach here. Unknown ids and entries without lines return
        // right after the fill.
        val l = PathParser.createPathFromPathData(lines)
        // Reuses the body matrix so lines and fill stay registered.
        l.transform(m)
        val stroke = Paint(Paint.ANTI_ALIAS_FLAG)
        stroke.style = Paint.Style.STROKE
        // The !! holds because lines was non-null, which means icons[key] exists. Width scales
        // with the icon. For example, wifi at k = 2 strokes at 2.3 * 2 = 4.6 px.
        stroke.strokeWidth = icons[key]!!.lineWidth * k
        // Round caps and joins soften open line ends and corners such as the store handle and the
        // lens brackets.
        stroke.strokeCap = Paint.Cap.ROUND
        stroke.strokeJoin = Paint.Join.ROUND
        stroke.color = color
        c.drawPath(l, stroke)
    }

    /** Whether a filled variant exists. */
    fun has(id: String): Boolean = (ALIAS[id] ?: id) in icons
}
