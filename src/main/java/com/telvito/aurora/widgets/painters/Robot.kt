/*
 * Paints a small robot figure on a Canvas around a centre point, with every coordinate and stroke
 * width scaled from the size s. draw paints back to front: ground shadow, antenna, arms, feet,
 * body and chest panel, ears and head, and the face plate. It then calls face unless screenFace is
 * false, so later shapes cover the inner ends of earlier ones. face picks eye and mouth shapes per
 * Face value and uses heartShape for Love. draw returns a Parts with the rectangles and points it
 * computed, which zzz uses to place letters beside the head.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import kotlin.math.max

/**
 * The shared robot painter: one figure, several faces and arm poses.
 * [draw] paints it and returns the [Parts] so widgets can place extras
 * around it.
 */
object Robot {

    /** Where the robot's named parts ended up, in canvas space. */
    class Parts(
        val head: RectF,       // full head, antenna excluded
        val screen: RectF,     // dark face plate inset in the head; eyes/mouth are drawn here
        val body: RectF,
        val chest: RectF,      // dark inset panel on the body
        val antenna: PointF,   // antenna tip
        val hand: PointF,      // the right hand (waving/holding in those poses)
        val glow: Int,
    )

    /**
     * Each value selects an eye shape in face, and also a mouth for Sleepy, Tired and Wow; the
     * other values share the smile arc.
     */
    enum class Face { Happy, Look, Sleepy, Tired, Love, Wow, Wink }
    /**
     * Only the right arm changes with the pose; the left hand is always placed at the Down
     * position.
     */
    enum class Arms { Down, Wave, Hold }

    /**
     * [s] is the overall size in px. Everything else hangs off it.
     * [antenna]: null keeps the shell-coloured bulb; a colour lights it with a halo.
     */
    fun draw(
        c: Canvas,
        cx: Float, cy: Float,
        s: Float,
        accent: Int,
        face: Face,
        arms: Arms = Arms.Down,
        antenna: Int? = null,
        screenFace: Boolean = true,
    ): Parts {
        // The gradient runs from r.top to r.bottom, so each shape painted with it gets the full
        // top-to-bottom shading over its own height.
        fun shell(top: Int, bottom: Int, r: RectF): Paint =
            Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = LinearGradient(0f, r.top, 0f, r.bottom, top, bottom, Shader.TileMode.CLAMP)
            }

        // White shell tinted toward the accent, with a light glow for the face.
        val shellTop = ColorUtils.blendARGB(accent, Color.WHITE, 0.72f)
        // The top is blended at 0.72 toward white and the bottom at 0.38, so the shell is lighter
        // at the top.
        val shellBottom = ColorUtils.blendARGB(accent, Color.WHITE, 0.38f)
        // darkCol keeps 22% weight on the fixed colour and is used for the antenna stem, feet and
        // ears.
        val darkCol = ColorUtils.blendARGB(accent, 0xFF1B1530.toInt(), 0.22f)
        val glowCol = ColorUtils.blendARGB(accent, Color.WHITE, 0.62f)

        // Corner radius for the head's rounded rectangle.
        val headR = s * 0.17f
        val headTop = cy - s * 0.5f
        // The max keeps the outline at least 1px wide; for s = 50, s * 0.012 is 0.6, so 1 is used.
        val outline = Draw.stroke(Draw.alpha(Color.WHITE, 136), max(1f, s * 0.012f))

        // soft ground shadow
        c.drawOval(RectF(cx - s * 0.3f, cy + s * 0.455f, cx + s * 0.3f, cy + s * 0.52f),
            Draw.fill(0x30000000))

        // Example with s = 200 and cy = 100: headTop is 0, the head spans y 24 to 116, and the
        // body spans y 122 to 180.
        val head = RectF(cx - s * 0.39f, headTop + s * 0.12f, cx + s * 0.39f, headTop + s * 0.58f)
        val bodyTop = head.bottom + s * 0.03f
        val body = RectF(cx - s * 0.25f, bodyTop, cx + s * 0.25f, cy + s * 0.40f)

        // --- antenna: stem + bulb (screen-space center, independent of arms) ---
        val antTip = PointF(cx, headTop + s * 0.045f)
        // The stem runs from the head's top edge up to the tip, a length of 0.075 * s.
        c.drawLine(cx, head.top, antTip.x, antTip.y,
            Draw.stroke(darkCol, max(1.2f, s * 0.022f)))
        // The translucent halo is drawn only when an antenna colour is passed.
        antenna?.let { c.drawCircle(antTip.x, antTip.y, s * 0.075f,
            Draw.fill(Draw.alpha(it, 85))) }
        c.drawCircle(antTip.x, antTip.y, s * 0.042f, Draw.fill(antenna ?: shellBottom))
        // A small white dot offset up and left of the bulb centre acts as a highlight.
        c.drawCircle(antTip.x - s * 0.012f, antTip.y - s * 0.012f, s * 0.013f,
            Draw.fill(Draw.alpha(Color.WHITE, 204))) // specular

        // --- arms: side arms with round hands ------------------------------
        val arm = Draw.stroke(shellBottom, s * 0.075f)
        val handFill = Draw.fill(shellTop)
        val shoulderY = body.top + s * 0.06f
        val hLeft = PointF(cx - s * 0.33f, body.top + s * 0.20f)
        // Wave lifts the right hand to 0.10 * s above the head bottom, and Hold lifts it to 0.10 *
        // s below the head top; that point is returned as Parts.hand.
        val hRight = when (arms) {
            Arms.Down -> PointF(cx + s * 0.33f, body.top + s * 0.20f)
            Arms.Wave -> PointF(cx + s * 0.40f, head.bottom - s * 0.10f)
            Arms.Hold -> PointF(cx + s * 0.44f, head.top + s * 0.10f)
        }
        // Shoulders sit at ±0.22 * s, inside the body's ±0.25 * s half-width, and the arms are
        // drawn before the body so their inner ends are hidden.
        c.drawLine(cx - s * 0.22f, shoulderY, hLeft.x, hLeft.y, arm)
        c.drawLine(cx + s * 0.22f, shoulderY, hRight.x, hRight.y, arm)
        c.drawCircle(hLeft.x, hLeft.y, s * 0.055f, handFill)
        c.drawCircle(hRight.x, hRight.y, s * 0.055f, handFill)

        // --- feet: little feet under the body ------------------------------
        for (side in listOf(-1f, 1f)) {
            // Feet are centred at ±0.13 * s and start 0.02 * s above body.bottom; because they are
            // drawn first, the body covers that overlap.
            val fx = side * s * 0.13f + cx
            c.drawRoundRect(
                RectF(fx - s * 0.085f, body.bottom - s * 0.02f, fx + s * 0.085f, body.bottom + s * 0.065f),
                s * 0.04f, s * 0.04f, Draw.fill(darkCol))
        }

        // --- body ------------------------------------------------------------
        c.drawRoundRect(body, s * 0.12f, s * 0.12f, shell(shellTop, shellBottom, body))
        // The outline is stroked after the gradient fill so it stays visible on top of it.
        c.drawRoundRect(body, s * 0.12f, s * 0.12f, outline)

        // chest panel, inset from the body
        val chest = RectF(body.left + s * 0.07f, body.top + s * 0.055f,
            body.right - s * 0.07f, body.bottom - s * 0.06f)
        // The panel is drawn at alpha 224 of 255, so a little of the body shading shows through.
        c.drawRoundRect(chest, s * 0.06f, s * 0.06f,
            Draw.fill(Draw.alpha(0xFF1C1733.toInt(), 224)))

        // --- head: ears, shell, top bevel light, outline ---------------------
        for (side in listOf(-1f, 1f)) {
            // Each ear is centred on a head side edge, and the head shell drawn next covers its
            // inner half.
            val ex = if (side < 0) head.left else head.right
            c.drawRoundRect(RectF(ex - s * 0.045f, head.centerY() - s * 0.08f,
                ex + s * 0.045f, head.centerY() + s * 0.08f), s * 0.03f, s * 0.03f, // ears
                Draw.fill(darkCol))
        }
        c.drawRoundRect(head, headR, headR, shell(shellTop, shellBottom, head))
        c.drawRoundRect(RectF(head.left + s * 0.06f, head.top + s * 0.03f,
            head.centerX() - s * 0.02f, head.top + s * 0.075f), s * 0.03f, s * 0.03f,
            Draw.fill(Draw.alpha(Color.WHITE, 112))) // top bevel light
        c.drawRoundRect(head, headR, headR, outline)

        // --- face plate: the robot's "screen" inside the head ---------------
        val plate = RectF(head.left + s * 0.07f, head.top + s * 0.09f,
            head.right - s * 0.07f, head.bottom - s * 0.07f)
        // The plate is inset 0.07 * s on the sides and bottom and 0.09 * s at the top, and it is
        // the rectangle passed to face.
        c.drawRoundRect(plate, s * 0.11f, s * 0.11f, Draw.fill(0xFF1C1733.toInt()))
        c.drawRoundRect(RectF(plate.left + s * 0.03f, plate.top + s * 0.025f,
            plate.right - s * 0.03f, plate.top + s * 0.06f),
            s * 0.02f, s * 0.02f, Draw.fill(Draw.alpha(Color.WHITE, 24)))

        // With screenFace false the plate stays blank, and a caller can draw a face later with
        // Parts.screen and Parts.glow.
        if (screenFace) face(c, plate, s, face, glowCol)

        return Parts(head, plate, body, chest, antTip, hRight, glowCol)
    }

    /**
     * Eyes sit 0.14 * s either side of the screen centre, 0.02 * s above its middle, and the mouth
     * sits 0.10 * s below the eyes.
     */
    fun face(c: Canvas, screen: RectF, s: Float, face: Face, glow: Int) {
        val eyeY = screen.centerY() - s * 0.02f
        val spread = s * 0.14f
        val eye = Draw.stroke(glow, maxOf(1.4f, s * 0.035f))
        val eyeFill = Draw.fill(glow)

        for (side in listOf(-1f, 1f)) {
            val x = screen.centerX() + side * spread
            when (face) {
                // Angles run clockwise from 3 o'clock, so a sweep from 200° to 340° traces the top
                // of the oval and draws an arch-shaped eye.
                Face.Happy -> c.drawArc(
                    RectF(x - s * 0.06f, eyeY - s * 0.035f, x + s * 0.06f, eyeY + s * 0.075f),
                    200f, 140f, false, eye)
                Face.Look -> c.drawRoundRect(
                    RectF(x - s * 0.04f, eyeY - s * 0.06f, x + s * 0.04f, eyeY + s * 0.06f),
                    s * 0.04f, s * 0.04f, eyeFill)
                // side < 0 is the left eye, which stays open; the right eye becomes the Happy
                // arch.
                Face.Wink -> if (side < 0) {
                    c.drawRoundRect(RectF(x - s * 0.04f, eyeY - s * 0.06f, x + s * 0.04f, eyeY + s * 0.06f),
                        s * 0.04f, s * 0.04f, eyeFill)
                } else {
                    c.drawArc(RectF(x - s * 0.06f, eyeY - s * 0.035f, x + s * 0.06f, eyeY + s * 0.075f),
                        200f, 140f, false, eye)
                }
                // A sweep from 20° to 160° covers the bottom of the oval, giving a downward-curved
                // closed eye.
                Face.Sleepy -> c.drawArc(
                    RectF(x - s * 0.06f, eyeY - s * 0.05f, x + s * 0.06f, eyeY + s * 0.04f),
                    20f, 140f, false, eye)
                // Because useCenter is true, the lower half of the oval is drawn as a filled
                // half-disc, and a line across its top forms the lid.
                Face.Tired -> {
                    c.drawArc(RectF(x - s * 0.05f, eyeY - s * 0.05f, x + s * 0.05f, eyeY + s * 0.06f),
                        0f, 180f, true, eyeFill) // droopy lid
                    c.drawLine(x - s * 0.065f, eyeY, x + s * 0.065f, eyeY, eye)
                }
                // Love ignores the glow colour and draws fixed-colour hearts 0.13 * s wide.
                Face.Love -> heartShape(c, x, eyeY, s * 0.13f, 0xFFFF6B9A.toInt()) // heart eyes
                Face.Wow -> {
                    c.drawCircle(x, eyeY, s * 0.055f, eyeFill)
                    c.drawCircle(x + s * 0.018f, eyeY - s * 0.018f, s * 0.016f,
                        Draw.fill(0xFF1C1733.toInt())) // glint
                }
            }
            // blush under each eye
            c.drawOval(RectF(x + side * s * 0.05f - s * 0.035f, eyeY + s * 0.075f,
                x + side * s * 0.05f + s * 0.035f, eyeY + s * 0.105f),
                Draw.fill(Draw.alpha(0xFFFF7FA3.toInt(), 153)))
        }

        // Sleepy and Tired get a short flat line, Wow gets an outlined open oval, and all other
        // faces get the 20° to 160° smile arc.
        val mouthY = eyeY + s * 0.10f
        when (face) {
            Face.Sleepy, Face.Tired -> c.drawLine(screen.centerX() - s * 0.03f, mouthY,
                screen.centerX() + s * 0.03f, mouthY, eye)
            Face.Wow -> c.drawOval(RectF(screen.centerX() - s * 0.025f, mouthY - s * 0.02f,
                screen.centerX() + s * 0.025f, mouthY + s * 0.035f), eye)
            else -> c.drawArc(RectF(screen.centerX() - s * 0.05f, mouthY - s * 0.04f,
                screen.centerX() + s * 0.05f, mouthY + s * 0.03f), 20f, 140f, false, eye)
        }
    }

    /** A filled heart centred on ([cx], [cy]), [s] across. */
    fun heartShape(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
        // The path runs from the bottom tip through two mirrored cubics that meet at the top
        // notch. For s = 10 and cy = 0, the tip is at y 4.2, the notch at y -2.2 and the inner
        // control points at y -5.8.
        val path = Path()
        val bottom = cy + s * 0.42f
        path.moveTo(cx, bottom)
        val outer = s * 0.62f
        val outerY = cy - s * 0.02f
        val inner = s * 0.36f
        val innerY = cy - s * 0.58f
        path.cubicTo(cx - outer, outerY, cx - inner, innerY, cx, cy - s * 0.22f)
        path.cubicTo(cx + inner, innerY, cx + outer, outerY, cx, bottom)
        path.close()
        c.drawPath(path, Draw.fill(color))
    }

    /** True between 23:00 and 06:00. */
    fun night(x: PaintCtx): Boolean = x.now.hour >= 23 || x.now.hour < 6

    /**
     * The letters are placed relative to the head, so draw must be called first to get the Parts.
     */
    fun zzz(c: Canvas, p: Parts, s: Float, color: Int) {
        Draw.text(c, "z", p.head.right + s * 0.0f, p.head.top + s * 0.06f, s * 0.12f, color, true)
        // The larger Z sits 0.08 * s further right and 0.12 * s higher than the small z, so the
        // letters step up and away from the head.
        Draw.text(c, "Z", p.head.right + s * 0.08f, p.head.top - s * 0.06f, s * 0.17f, color, true)
    }
}
