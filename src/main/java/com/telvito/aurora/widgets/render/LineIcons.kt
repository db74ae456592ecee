/*
 * Strokes named line icons onto an Android Canvas. Path strings authored in a 24-unit box are
 * parsed once per id by path and held in cache. draw then copies that cached Path, scales and
 * centres the copy, and strokes it with round caps and joins in the requested colour. The whatsapp
 * id is a composite: its bubble outline and a shrunken copy of the phone outline are merged into
 * one Path, so both share a single stroke.
 */
package com.telvito.aurora.widgets.render

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import androidx.core.graphics.PathParser
import java.util.HashMap

/**
 * Thin-line, rounded iconography for the widget system. We rasterise tight
 * SVG-style path data into one mutable [Path] per icon (cached) and stroke it
 * in any colour. The WhatsApp mark is a speech bubble built around the
 * handset glyph.
 */
object LineIcons {

    /** Each icon's path is authored in a 24×24 box with a 1.7 stroke. */
    private val data: Map<String, String> = mapOf(
        "camera" to "M5.5,7.5 H8 L9.6,5 H14.4 L16,7.5 H18.5 A2.5,2.5 0 0 1 21,10 V17.5 A2.5,2.5 0 0 1 18.5,20 H5.5 A2.5,2.5 0 0 1 3,17.5 V10 A2.5,2.5 0 0 1 5.5,7.5 Z " +
            "M12,10.2 A3.4,3.4 0 1 0 12,17 A3.4,3.4 0 1 0 12,10.2 Z",
        "phone" to "M6.6,3.6 H9.2 L10.8,7.6 L8.9,9 C9.9,11.4 12.6,14.1 15,15.1 L16.4,13.2 L20.4,14.8 V17.4 A3,3 0 0 1 17.4,20.4 C9.6,20 4,14.4 3.6,6.6 A3,3 0 0 1 6.6,3.6 Z",
        "messages" to "M7.5,4.5 H16.5 A4,4 0 0 1 20.5,8.5 V12.5 A4,4 0 0 1 16.5,16.5 H11.5 L7,20 V16.4 A4,4 0 0 1 3.5,12.5 V8.5 A4,4 0 0 1 7.5,4.5 Z",
        "whatsapp" to "M12,3.2 A8.6,8.6 0 1 1 7.7,19.2 L3.6,20.4 L4.8,16.6 A8.6,8.6 0 0 1 12,3.2 Z",
        "gallery" to "M6.5,3.5 H17.5 A3,3 0 0 1 20.5,6.5 V17.5 A3,3 0 0 1 17.5,20.5 H6.5 A3,3 0 0 1 3.5,17.5 V6.5 A3,3 0 0 1 6.5,3.5 Z " +
            "M3.8,16.8 L9,11.6 L13.2,15.8 L15.6,13.4 L20.2,18 M15.5,7 A1.6,1.6 0 1 0 15.5,10.2 A1.6,1.6 0 1 0 15.5,7 Z",
        "browser" to "M12,3.5 A8.5,8.5 0 1 0 12,20.5 A8.5,8.5 0 1 0 12,3.5 Z M12,3.5 C9.4,6 8.3,9 8.3,12 C8.3,15 9.4,18 12,20.5 " +
            "M12,3.5 C14.6,6 15.7,9 15.7,12 C15.7,15 14.6,18 12,20.5 M3.8,9.2 H20.2 M3.8,14.8 H20.2",
        "youtube" to "M7,5.5 H17 A4,4 0 0 1 21,9.5 V14.5 A4,4 0 0 1 17,18.5 H7 A4,4 0 0 1 3,14.5 V9.5 A4,4 0 0 1 7,5.5 Z M10.4,9.3 L14.9,12 L10.4,14.7 Z",
        "video" to "M7,5.5 H17 A4,4 0 0 1 21,9.5 V14.5 A4,4 0 0 1 17,18.5 H7 A4,4 0 0 1 3,14.5 V9.5 A4,4 0 0 1 7,5.5 Z M10.4,9.3 L14.9,12 L10.4,14.7 Z",
        "music" to "M9,17.5 V5.8 L19,3.8 V15.5 M9,9.2 L19,7.2 M7,15.5 A2,2 0 1 0 7,19.5 A2,2 0 1 0 7,15.5 Z M17,13.5 A2,2 0 1 0 17,17.5 A2,2 0 1 0 17,13.5 Z",
        "mail" to "M6,5.5 H18 A2.5,2.5 0 0 1 20.5,8 V16 A2.5,2.5 0 0 1 18,18.5 H6 A2.5,2.5 0 0 1 3.5,16 V8 A2.5,2.5 0 0 1 6,5.5 Z M4.2,7.2 L12,12.8 L19.8,7.2",
        "maps" to "M3.5,6.4 L9,4.4 L15,6.4 L20.5,4.4 V17.6 L15,19.6 L9,17.6 L3.5,19.6 Z M9,4.4 V17.6 M15,6.4 V19.6",
        "calendar" to "M6.5,5 H17.5 A3,3 0 0 1 20.5,8 V17.5 A3,3 0 0 1 17.5,20.5 H6.5 A3,3 0 0 1 3.5,17.5 V8 A3,3 0 0 1 6.5,5 Z " +
            "M3.5,9.8 H20.5 M8,3 V6.6 M16,3 V6.6 M8,13.6 H8.01 M12,13.6 H12.01 M16,13.6 H16.01 M8,17 H8.01 M12,17 H12.01",
        "clock" to "M12,3.5 A8.5,8.5 0 1 0 12,20.5 A8.5,8.5 0 1 0 12,3.5 Z M12,7.6 V12 L15,13.8",
        "calculator" to "M8,3 H16 A3,3 0 0 1 19,6 V18 A3,3 0 0 1 16,21 H8 A3,3 0 0 1 5,18 V6 A3,3 0 0 1 8,3 Z " +
            "M8.5,6.6 H15.5 V9.6 H8.5 Z M8.7,13.4 H8.71 M12,13.4 H12.01 M15.3,13.4 H15.31 M8.7,17 H8.71 M12,17 H12.01 M15.3,17 H15.31",
        "notes" to "M8,3 H16 A3,3 0 0 1 19,6 V18 A3,3 0 0 1 16,21 H8 A3,3 0 0 1 5,18 V6 A3,3 0 0 1 8,3 Z M8.6,8 H15.4 M8.6,12 H15.4 M8.6,16 H12.4",
        "files" to "M3.5,8 A2.5,2.5 0 0 1 6,5.5 H9.4 L11.4,7.6 H18 A2.5,2.5 0 0 1 20.5,10.1 V16.5 A2.5,2.5 0 0 1 18,19 H6 A2.5,2.5 0 0 1 3.5,16.5 Z",
        "store" to "M5.4,8.2 H18.6 L17.6,19 A1.8,1.8 0 0 1 15.8,20.6 H8.2 A1.8,1.8 0 0 1 6.4,19 Z M9,8.2 V6.8 A3,3 0 0 1 15,6.8 V8.2",
        "contacts" to "M12,4.8 A3.6,3.6 0 1 0 12,12 A3.6,3.6 0 1 0 12,4.8 Z M5,20 C5.6,16.4 8.4,14.4 12,14.4 C15.6,14.4 18.4,16.4 19,20",
        "search" to "M10.5,4 A6.5,6.5 0 1 0 10.5,17 A6.5,6.5 0 1 0 10.5,4 Z M15.4,15.4 L20,20",
        "lens" to "M4,8.5 V6.5 A2.5,2.5 0 0 1 6.5,4 H8.5 M15.5,4 H17.5 A2.5,2.5 0 0 1 20,6.5 V8.5 M20,15.5 V17.5 A2.5,2.5 0 0 1 17.5,20 H15.5 M8.5,20 H6.5 A2.5,2.5 0 0 1 4,17.5 V15.5 M12,9 A3,3 0 1 0 12,15 A3,3 0 1 0 12,9 Z",
        "sparkle" to "M12,3 C12.6,8 16,11.4 21,12 C16,12.6 12.6,16 12,21 C11.4,16 8,12.6 3,12 C8,11.4 11.4,8 12,3 Z",
        "cloud" to "M7.5,18.5 H17 A4,4 0 0 0 17.6,10.5 A5.6,5.6 0 0 0 6.8,9.6 A4.5,4.5 0 0 0 7.5,18.5 Z",
        "settings" to "M4,7.5 H12.6 M17.4,7.5 H20 M15,5.5 A2,2 0 1 0 15,9.5 A2,2 0 1 0 15,5.5 Z M4,16.5 H6.6 M11.4,16.5 H20 M9,14.5 A2,2 0 1 0 9,18.5 A2,2 0 1 0 9,14.5 Z"
    )

    /**
     * Keyed by the id passed to draw. Unknown ids get their own entry, each holding a separately
     * parsed copy of the fallback square.
     */
    private val cache = HashMap<String, Path>()

    /**
     * The Path is built on the first request for an id, and the same object is returned on later
     * calls. Callers must therefore never mutate it, which is why draw works on a copy.
     */
    private fun path(id: String): Path = cache.getOrPut(id) {
        // Unknown ids fall back to a plain rounded square.
        val base = data[id]
            ?: "M6.5,3.5 H17.5 A3,3 0 0 1 20.5,6.5 V17.5 A3,3 0 0 1 17.5,20.5 H6.5 A3,3 0 0 1 3.5,17.5 V6.5 A3,3 0 0 1 6.5,3.5 Z"
        // Coordinates stay in the 24-unit authoring box here; draw does all scaling to screen
        // size.
        val p = PathParser.createPathFromPathData(base)
        // Only whatsapp is composited. data.getValue throws if the phone entry is ever removed
        // from the map.
        if (id == "whatsapp") {
            // Speech bubble around the handset: phone glyph shrunk about the
            // centre and nudged up, merged into the same Path (one tint).
            val phone = PathParser.createPathFromPathData(data.getValue("phone"))
            val m = Matrix().apply {
                // Scaling about (12,12) keeps the centre fixed while pulling points inward. For
                // example, x = 6.6 maps to 12 + (6.6 − 12) × 0.42 ≈ 9.73, so the glyph shrinks to
                // roughly 10 units inside the bubble.
                setScale(0.42f, 0.42f, 12f, 12f)
                // postTranslate runs after the scale, so this 0.2-unit upward shift is in
                // authoring units and is not itself scaled.
                postTranslate(0f, -0.2f)
            }
            phone.transform(m)
            // Merging into one Path means the bubble and the handset get one colour and one stroke
            // width from a single drawPath call.
            p.addPath(phone)
        }
        p
    }

    /** Stroke the named icon centred at ([cx],[cy]) occupying a [size] box. */
    fun draw(c: Canvas, id: String, cx: Float, cy: Float, size: Float, color: Int, weight: Float = 1.7f) {
        // The scale maps the 24-unit authoring box to the requested size. For example, size 48
        // gives a scale of 2.
        val scale = size / 24f
        // Copying keeps the cached Path untouched. Transforming it in place would compound the
        // scaling on every draw.
        val p = Path(path(id))
        val m = Matrix().apply {
            setScale(scale, scale)
            // The translate is applied after the scale so that the box centre (12,12) lands on
            // (cx,cy). For example, with cx = 100 and scale 2, the offset is 76, and 12 × 2 + 76 =
            // 100.
            postTranslate(cx - 12f * scale, cy - 12f * scale)
        }
        p.transform(m)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // The stroke width scales with the icon. For example, the default weight of 1.7 at
            // scale 2 gives a 3.4-pixel line.
            strokeWidth = weight * scale
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            this.color = color
        }
        c.drawPath(p, paint)
    }
}
