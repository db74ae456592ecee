/*
 * Draws two character illustrations onto a Canvas, each into a 100-by-100 coordinate space
 * stretched to fit the given box. Each function saves the canvas, translates and scales it, paints
 * its layers back to front, and restores once at the end, so the caller's transform is unchanged
 * afterwards. Later shapes cover earlier ones, so the order of calls decides what sits in front.
 * Short save, clipPath and restore blocks keep details such as flowers and shading inside a single
 * shape.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import kotlin.math.cos
import kotlin.math.sin

/** Character illustrations, each drawn into a 100x100 viewport scaled onto the given box. */
object Crew {

    // Character with a flower-print top and dark hair.
    fun dex(c: Canvas, box: RectF) {
        // Paired with the restore at the end of the function. Translating before scaling maps
        // viewport units onto the box: a 200x150 box at (10,20) sends (50,50) to (110,95). The
        // body runs to y=104, so it paints 4 units below the box, and no clip is set here to stop
        // it.
        c.save()
        c.translate(box.left, box.top)
        c.scale(box.width() / 100f, box.height() / 100f)
        // Body, dotted with small flowers.
        val body = p("M4,104 C6,86 16,78 33,73 L42,70 L58,70 L67,73 C84,78 94,86 96,104 Z")
        cel(c, body, 0xFF12B5A2.toInt(), 0xFF0B8577.toInt(), C_PINK, 62f)
        // The clip trims flowers near the outline to the body shape; the restore below removes it
        // before the neck is drawn.
        c.save()
        c.clipPath(body)
        listOf(14f to 90f, 26f to 82f, 22f to 98f, 74f to 84f, 84f to 94f,
            70f to 98f, 36f to 96f, 62f to 92f).forEach { (px, py) ->
            // Five petals around a centre dot.
            repeat(5) { i ->
                val r = Math.toRadians(i * 72.0)
                // Five petals at 72° steps, each centred 2.1 units from the flower centre with
                // radius 1.5; for i=0 the petal sits at (px+2.1, py).
                c.drawCircle(
                    px + (2.1 * cos(r)).toFloat(), py + (2.1 * sin(r)).toFloat(),
                    1.5f, fillP(0xFFFF6FA8.toInt()),
                )
            }
            // Drawn after the petals so the dot sits on top of them.
            c.drawCircle(px, py, 1.0f, fillP(C_SUN))
        }
        c.restore()
        // Neck.
        val neck = p("M42,54 L58,54 L60,71 L50,88 L40,71 Z")
        cel(c, neck, 0xFFC68A62.toInt(), 0xFF9C6444.toInt(), null, 52f)
        c.save()
        c.clipPath(neck)
        // Clipped to the neck, this band covers the neck from y 54 to 61, just below the chin.
        c.drawRect(38f, 54f, 62f, 61f, fillP(0xFF9C6444.toInt()))
        c.restore()
        // Collar.
        cel(c, p("M42,70 L50,88 L41,86 L34,73 Z"), 0xFF0B8577.toInt(), 0xFF0B8577.toInt(), null)
        cel(c, p("M58,70 L50,88 L59,86 L66,73 Z"), 0xFF0B8577.toInt(), 0xFF0B8577.toInt(), null)
        // This stroke is drawn after both collar flaps so it lies across them.
        c.drawPath(p("M42,73 Q50,84 58,73"), line(0xFFFFC940.toInt(), 1.3f))

        // Ears, under the head.
        listOf(30.5f, 69.5f).forEach { ex ->
            cel(
                c, Path().apply {
                    // Ovals 6.8 wide centred on x 30.5 and 69.5, near the head's sides at x 30 and
                    // 70; the head drawn next covers their inner part.
                    addOval(RectF(ex - 3.4f, 37f, ex + 3.4f, 48f), Path.Direction.CW)
                }, 0xFFC68A62.toInt(), 0xFF9C6444.toInt(), null,
            )
        }
        // Head.
        val head = p(
            "M50,16 C64,16 70,27 70,40 C70,52 64,61 54,63 " +
                "L46,63 C36,61 30,52 30,40 C30,27 36,16 50,16 Z",
        )
        cel(c, head, 0xFFC68A62.toInt(), 0xFF9C6444.toInt(), C_PINK, 58f)
        c.save()
        c.clipPath(head)
        // The colour's alpha byte is 0x30, so this clipped patch tints the lower face without
        // hiding it.
        c.drawPath(p("M34,52 C40,62 60,62 66,52 L66,66 L34,66 Z"), fillP(0x30140A1F))
        c.restore()
        c.drawPath(p("M45,56 Q50,58.5 56,55"), line(0xFF140A1F.toInt(), 1.1f))
        c.drawPath(p("M49,44 L48,50 L51,50.5"), line(0xFF9C6444.toInt(), 1.0f))
        // Hair.
        cel(
            c,
            p("M30,42 C27,30 29,18 38,11 C46,5 60,4 68,10 C75,16 74,28 70,38 " +
                "C69,31 66,27 61,25 C55,23 47,24 41,27 C36,30 33,35 32,42 Z"),
            0xFF2A1A2E.toInt(), 0xFF170D1A.toInt(), C_CYAN, 64f,
        )
        // Both highlight strokes use white with partial alpha and come after the hair fill so they
        // show on it.
        c.drawPath(p("M37,17 C44,9 56,8 64,12"), line(0x66FFFFFF, 1.2f))
        c.drawPath(p("M41,23 C48,17 58,17 65,21"), line(0x40FFFFFF, 1.0f))
        // Dark bars at the temples.
        listOf(30.6f, 66.4f).forEach { ax ->
            c.drawRect(ax, 36f, ax + 3f, 44f, fillP(0xFF2A1A2E.toInt()))
        }
        // Glasses.
        lenses(
            c,
            p("M33.5,37 L47,37 C48,44 46,49 41,49 C36,49 33,45 33.5,37 Z"),
            p("M53,37 L66.5,37 C67,45 64,49 59,49 C54,49 52,44 53,37 Z"),
            37f, 49f,
        )
        // The bridge spans x 47 to 53, the inner edges of the two lens paths.
        c.drawLine(47f, 38f, 53f, 38f, line(0xFF140A1F.toInt(), 1.3f))
        c.drawLine(36f, 39.5f, 39f, 39.5f, line(0xCCFFFFFF.toInt(), 1.0f))
        c.drawLine(56f, 39.5f, 59f, 39.5f, line(0xCCFFFFFF.toInt(), 1.0f))
        c.restore()
    }

    // Character with long hair and glasses.
    fun nova(c: Canvas, box: RectF) {
        // Same save, translate and scale as above; the restore at the end undoes all three.
        c.save()
        c.translate(box.left, box.top)
        c.scale(box.width() / 100f, box.height() / 100f)
        // Hair falling behind the shoulders.
        val hair = p(
            "M50,8 C70,8 79,23 77,42 C76,56 85,68 83,88 C76,92 68,88 64,80 L36,80 " +
                "C32,88 24,92 17,88 C15,68 24,56 23,42 C21,23 30,8 50,8 Z",
        )
        // The hair comes first so the body, neck and face all cover it, leaving only the long ends
        // visible.
        cel(c, hair, 0xFF3A1838.toInt(), 0xFF240C24.toInt(), C_CYAN, 64f)
        // Body.
        val body = p(
            "M8,104 C10,88 20,80 34,76 L42,73 L58,73 L66,76 C80,80 90,88 92,104 Z",
        )
        cel(c, body, 0xFFB43CFF.toInt(), 0xFF7A22C2.toInt(), C_PINK, 62f)
        // A dark panel over the middle of the body; the two strokes below edge its sides.
        cel(
            c, p("M40,73 L60,73 L56,104 L44,104 Z"),
            0xFF1E1028.toInt(), 0xFF140A1F.toInt(), null,
        )
        c.drawPath(p("M40,74 L36,104"), line(0xFFFF7AD9.toInt(), 1.4f))
        c.drawPath(p("M60,74 L64,104"), line(0xFFFF7AD9.toInt(), 1.4f))
        // Neck.
        val neck = p("M43,56 L57,56 L58,75 Q50,80 42,75 Z")
        cel(c, neck, 0xFFE2A982.toInt(), 0xFFB97C58.toInt(), null, 52f)
        c.save()
        c.clipPath(neck)
        c.drawRect(38f, 56f, 62f, 62f, fillP(0xFFB97C58.toInt()))
        c.restore()
        // Face.
        val face = p(
            "M50,19 C62,19 68,29 68,40 C68,52 61,61 52,63 L48,63 C39,61 32,52 32,40 " +
                "C32,29 38,19 50,19 Z",
        )
        cel(c, face, 0xFFE2A982.toInt(), 0xFFB97C58.toInt(), C_PINK, 58f)
        // Mouth.
        c.drawPath(p("M45.5,55 Q50,53.5 54.5,55 Q50,58.5 45.5,55 Z"), fillP(0xFFE0457E.toInt()))
        c.drawPath(p("M45.5,55 Q50,56 54.5,55"), line(0xFF8A1E48.toInt(), 0.8f))
        c.drawPath(p("M49.5,44 L48.5,49.5 L51,50"), line(0xFFB97C58.toInt(), 0.9f))
        // Bangs.
        cel(
            c,
            p("M31,40 C30,25 40,17 52,17 C63,18 70,26 69,39 C64,31 57,27 49,29 " +
                "C42,30 36,34 31,40 Z"),
            0xFF3A1838.toInt(), 0xFF240C24.toInt(), C_CYAN, 64f,
        )
        c.drawPath(p("M40,22 C46,19 54,19 60,22"), line(0x55FFFFFF, 1.1f))
        // Glasses.
        lenses(
            c,
            p("M32,37 L47,39 C47,45 44,48.5 40,48.5 C35.5,48.5 33,45 33,41 L30,35.5 Z"),
            p("M68,37 L53,39 C53,45 56,48.5 60,48.5 C64.5,48.5 67,45 67,41 L70,35.5 Z"),
            36f, 49f,
        )
        // The bridge joins the inner lens edges at x 47 and 53.
        c.drawLine(47f, 39.5f, 53f, 39.5f, line(0xFF140A1F.toInt(), 1.3f))
        // Hoop earrings.
        listOf(31.5f, 68.5f).forEach { cx ->
            c.drawCircle(cx, 53f, 3.6f, line(0xFFFFC940.toInt(), 1.3f))
        }
        c.restore()
    }

}
