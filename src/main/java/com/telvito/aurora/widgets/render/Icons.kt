/*
 * Draws square app and toggle icons onto an Android Canvas at a given position and size, with
 * colors taken from a GlassTheme. draw paints a glass-style rounded plate (drop shadow, vertical
 * gradient, optional active overlay, thin border) and then the symbol; drawGlyph paints only the
 * symbol. Both shift the canvas origin to (x, y) inside a save/restore pair and hand off to one
 * private routine that picks a drawing for each IconKind. Every symbol uses the ink color for its
 * main shape and theme.accent for one highlight detail, and some kinds change that highlight when
 * active is true.
 */
package com.telvito.aurora.widgets.render

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.telvito.aurora.widgets.theme.GlassTheme

import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

object Icons {
    /**
     * Draws the full plate-plus-symbol icon whose top-left corner is at (x, y) and whose side is
     * s. The corner radius is 0.28 s, so s = 100 gives r = 28. The layers go from back to front: a
     * shadow rect shifted down by 5% of s (0..100 by 5..105 for s = 100), the gradient plate, the
     * active overlay, the border, then the glyph.
     */
    internal fun draw(
        canvas: Canvas,
        kind: IconKind,
        theme: GlassTheme,
        x: Float,
        y: Float,
        s: Float,
        active: Boolean = false,
    ) {
        // The save/restore pair around translate keeps the shifted origin from leaking into
        // whatever the caller draws next.
        canvas.save()
        canvas.translate(x, y)
        val r = s * 0.28f

        canvas.drawRoundRect(RectF(0f, s * 0.05f, s, s * 1.05f), r, r, Draw.fill(0x1F000000))
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The vertical gradient runs from Draw.alpha(glassTint, 82) at y = 0 to
            // Draw.alpha(glassTint, 30) at y = s. CLAMP holds the end color for the shadow strip
            // that extends below s.
            shader = LinearGradient(
                0f, 0f, 0f, s, Draw.alpha(theme.glassTint, 82), Draw.alpha(theme.glassTint, 30), Shader.TileMode.CLAMP,
            )
        }
        canvas.drawRoundRect(RectF(0f, 0f, s, s), r, r, fill)
        // When active, a plate color derived from theme.accent is painted over the gradient. For
        // that reason the glyph ink below switches from theme.text to Draw.onColor(theme.accent).
        if (active) canvas.drawRoundRect(RectF(0f, 0f, s, s), r, r, Draw.fill(Draw.alpha(theme.accent, 230)))
        // The border width is 1.2% of s with a floor of 0.6. For example, s = 100 gives 1.2, while
        // s = 40 gives 0.48, which is raised to 0.6.
        canvas.drawRoundRect(RectF(0f, 0f, s, s), r, r, Draw.stroke(Draw.alpha(theme.glassTint, 128), max(0.6f, s * 0.012f)))
        glyph(canvas, kind, theme, s, if (active) Draw.onColor(theme.accent) else theme.text, active)
        canvas.restore()
    }

    /**
     * Paints only the symbol, with no plate, at (x, y) with side s. It always passes active =
     * false, so the kinds that change color when active keep their normal colors here. The ink
     * defaults to theme.text.
     */
    internal fun drawGlyph(canvas: Canvas, kind: IconKind, theme: GlassTheme, x: Float, y: Float, s: Float, ink: Int = theme.text) {
        canvas.save()
        canvas.translate(x, y)
        glyph(canvas, kind, theme, s, ink, false)
        canvas.restore()
    }

    // All glyph coordinates are fractions of the icon size s, relative to the icon's top-left corner.
    private fun glyph(canvas: Canvas, kind: IconKind, theme: GlassTheme, s: Float, ink: Int, active: Boolean) {
        // The stroke width is 7.5% of s (7.5 px for s = 100), and a few details scale it up or
        // down. Both stroke paints are built on every call, even for kinds that use neither.
        val stroke = s * 0.075f
        val inkStroke = Draw.stroke(ink, stroke)
        val accentStroke = Draw.stroke(theme.accent, stroke)
        when (kind) {
            IconKind.Phone -> {
                val p = Path().apply {
                    moveTo(s * 0.30f, s * 0.26f)
                    cubicTo(s * 0.22f, s * 0.46f, s * 0.30f, s * 0.64f, s * 0.46f, s * 0.76f)
                    cubicTo(s * 0.52f, s * 0.80f, s * 0.60f, s * 0.76f, s * 0.64f, s * 0.70f)
                    lineTo(s * 0.56f, s * 0.60f)
                    cubicTo(s * 0.52f, s * 0.58f, s * 0.46f, s * 0.58f, s * 0.43f, s * 0.54f)
                    cubicTo(s * 0.40f, s * 0.50f, s * 0.42f, s * 0.46f, s * 0.44f, s * 0.42f)
                    lineTo(s * 0.40f, s * 0.30f)
                    cubicTo(s * 0.38f, s * 0.24f, s * 0.34f, s * 0.22f, s * 0.30f, s * 0.26f)
                    close()
                }
                canvas.drawPath(p, Draw.fill(ink))
                // Starting at 270° (12 o'clock) and sweeping 90° clockwise gives a quarter-circle
                // signal arc from the top to the right side of its box.
                canvas.drawArc(RectF(s * 0.50f, s * 0.20f, s * 0.82f, s * 0.52f), 270f, 90f, false,
                    Draw.stroke(theme.accent, stroke * 0.8f))
            }
            IconKind.Message -> {
                val p = Path().apply {
                    // The bubble body and the tail triangle are added to one path, so a single
                    // fill paints both.
                    addRoundRect(RectF(s * 0.20f, s * 0.25f, s * 0.80f, s * 0.64f), s * 0.13f, s * 0.13f, Path.Direction.CW)
                    moveTo(s * 0.34f, s * 0.62f)
                    lineTo(s * 0.30f, s * 0.78f)
                    lineTo(s * 0.50f, s * 0.63f)
                    close()
                }
                canvas.drawPath(p, Draw.fill(ink))
                // The three dots sit at x = 0.36, 0.50 and 0.64 of s, which is 0.14 s apart, on
                // the bubble's vertical middle.
                repeat(3) { canvas.drawCircle(s * (0.36f + it * 0.14f), s * 0.445f, s * 0.04f, Draw.fill(theme.accent)) }
            }
            IconKind.Browser -> {
                canvas.drawCircle(s * 0.5f, s * 0.5f, s * 0.28f, inkStroke)
                // The meridian ellipse is 0.45 times the globe's radius in half-width. With s =
                // 100 it spans x 37.4..62.6 and shares the circle's top and bottom.
                canvas.drawOval(RectF(s * 0.5f - s * 0.28f * 0.45f, s * 0.22f, s * 0.5f + s * 0.28f * 0.45f, s * 0.78f), inkStroke)
                canvas.drawLine(s * 0.22f, s * 0.5f, s * 0.78f, s * 0.5f, inkStroke)
                canvas.drawLine(s * 0.5f, s * 0.22f, s * 0.5f, s * 0.78f, Draw.stroke(theme.accent, stroke * 0.9f))
            }
            IconKind.Video -> {
                canvas.drawRoundRect(RectF(s * 0.20f, s * 0.28f, s * 0.80f, s * 0.72f), s * 0.10f, s * 0.10f, inkStroke)
                val p = Path().apply { moveTo(s * 0.43f, s * 0.38f); lineTo(s * 0.43f, s * 0.62f); lineTo(s * 0.63f, s * 0.50f); close() }
                canvas.drawPath(p, Draw.fill(theme.accent))
            }
            IconKind.Camera -> {
                canvas.drawRoundRect(RectF(s * 0.20f, s * 0.32f, s * 0.80f, s * 0.70f), s * 0.10f, s * 0.10f, inkStroke)
                // This path is left open and stroked, so it draws only the raised bump on top of
                // the body, without a bottom edge.
                canvas.drawPath(Path().apply { moveTo(s * 0.36f, s * 0.32f); lineTo(s * 0.41f, s * 0.24f); lineTo(s * 0.59f, s * 0.24f); lineTo(s * 0.64f, s * 0.32f) }, inkStroke)
                canvas.drawCircle(s * 0.5f, s * 0.51f, s * 0.11f, inkStroke)
                canvas.drawCircle(s * 0.72f, s * 0.40f, s * 0.025f, Draw.fill(theme.accent))
            }
            // Builds a gear from a 16-point star. Each step turns by π/8 (22.5°), starting at
            // −π/2, so point 0 is straight above the center. Even points lie at radius 0.30 s and
            // odd points at 0.22 s, which gives 8 teeth. For s = 100, point 0 is (50, 20) and
            // point 1 is at about (58.4, 29.7).
            IconKind.Settings -> {
                val c = s * 0.5f
                val p = Path()
                for (i in 0 until 16) {
                    val a = i * Math.PI / 8.0 - Math.PI / 2.0
                    val radius = if (i % 2 == 0) s * 0.30f else s * 0.22f
                    val px = c + (cos(a) * radius).toFloat()
                    val py = c + (sin(a) * radius).toFloat()
                    if (i == 0) p.moveTo(px, py) else p.lineTo(px, py)
                }
                p.close()
                canvas.drawPath(p, Draw.fill(ink))
                canvas.drawCircle(c, c, s * 0.09f, Draw.fill(theme.accent))
            }
            IconKind.Torch -> {
                val p = Path().apply {
                    moveTo(s * 0.38f, s * 0.2f); lineTo(s * 0.62f, s * 0.2f)
                    lineTo(s * 0.58f, s * 0.36f); lineTo(s * 0.42f, s * 0.36f); close()
                }
                canvas.drawPath(p, Draw.fill(ink))
                canvas.drawRoundRect(RectF(s * 0.42f, s * 0.36f, s * 0.58f, s * 0.80f), s * 0.05f, s * 0.05f, Draw.fill(ink))
                // When active, the lens dot uses gradientStart instead of accent, so it does not
                // match the accent-based active plate.
                canvas.drawCircle(s * 0.5f, s * 0.5f, s * 0.045f, Draw.fill(if (active) theme.gradientStart else theme.accent))
            }
            IconKind.Wifi -> {
                val cx = s * 0.5f
                val cy = s * 0.7f
                // The arcs have radii of 0.15, 0.30 and 0.45 of s around (0.5 s, 0.7 s). Starting
                // at 225° and sweeping 90° covers the top quarter, from upper-left to upper-right.
                // For s = 100 the outer arc peaks at y = 25.
                repeat(3) {
                    val r = s * 0.15f * (it + 1)
                    canvas.drawArc(RectF(cx - r, cy - r, cx + r, cy + r), 225f, 90f, false, Draw.stroke(ink, stroke))
                }
                canvas.drawCircle(cx, cy, s * 0.04f, Draw.fill(if (active) ink else theme.accent))
            }
            IconKind.Bluetooth -> {
                // The rune is an open polyline of six points, never closed, so stroking it leaves
                // the two loose ends at the left.
                val p = Path().apply {
                    moveTo(s * 0.34f, s * 0.36f); lineTo(s * 0.66f, s * 0.64f)
                    lineTo(s * 0.50f, s * 0.78f); lineTo(s * 0.50f, s * 0.22f)
                    lineTo(s * 0.66f, s * 0.36f); lineTo(s * 0.34f, s * 0.64f)
                }
                canvas.drawPath(p, inkStroke)
            }
            IconKind.Plane -> {
                // The sixteen points mirror each other across x = 0.5 s: nose, right wing, right
                // tail fin, tail tip, then the left side in reverse. Keep the pairs in step when
                // moving a point.
                val p = Path().apply {
                    moveTo(s * 0.50f, s * 0.20f); lineTo(s * 0.56f, s * 0.42f); lineTo(s * 0.80f, s * 0.58f)
                    lineTo(s * 0.80f, s * 0.64f); lineTo(s * 0.56f, s * 0.56f); lineTo(s * 0.54f, s * 0.72f)
                    lineTo(s * 0.62f, s * 0.78f); lineTo(s * 0.62f, s * 0.82f); lineTo(s * 0.50f, s * 0.78f)
                    lineTo(s * 0.38f, s * 0.82f); lineTo(s * 0.38f, s * 0.78f); lineTo(s * 0.46f, s * 0.72f)
                    lineTo(s * 0.44f, s * 0.56f); lineTo(s * 0.20f, s * 0.64f); lineTo(s * 0.20f, s * 0.58f)
                    lineTo(s * 0.44f, s * 0.42f); close()
                }
                canvas.drawPath(p, Draw.fill(ink))
            }
            IconKind.Location -> {
                // Four cubics form a teardrop, with the tip at (0.5, 0.8) of s and the top at 0.2.
                // The center dot at y = 0.40 sits where the two side curves are widest.
                val p = Path().apply {
                    moveTo(s * 0.50f, s * 0.80f)
                    cubicTo(s * 0.30f, s * 0.58f, s * 0.28f, s * 0.50f, s * 0.28f, s * 0.40f)
                    cubicTo(s * 0.28f, s * 0.28f, s * 0.38f, s * 0.20f, s * 0.50f, s * 0.20f)
                    cubicTo(s * 0.62f, s * 0.20f, s * 0.72f, s * 0.28f, s * 0.72f, s * 0.40f)
                    cubicTo(s * 0.72f, s * 0.50f, s * 0.70f, s * 0.58f, s * 0.50f, s * 0.80f)
                    close()
                }
                canvas.drawPath(p, Draw.fill(ink))
                canvas.drawCircle(s * 0.50f, s * 0.40f, s * 0.08f, Draw.fill(if (active) theme.gradientStart else theme.accent))
            }
            IconKind.Sound -> {
                val p = Path().apply {
                    moveTo(s * 0.26f, s * 0.42f); lineTo(s * 0.40f, s * 0.42f); lineTo(s * 0.56f, s * 0.28f)
                    lineTo(s * 0.56f, s * 0.72f); lineTo(s * 0.40f, s * 0.58f); lineTo(s * 0.26f, s * 0.58f); close()
                }
                canvas.drawPath(p, Draw.fill(ink))
                // Both waves start at −50° and sweep 100°, which centers them on 3 o'clock. The
                // outer arc's box is taller and reaches further right, so it sits outside the
                // inner one.
                canvas.drawArc(RectF(s * 0.50f, s * 0.36f, s * 0.74f, s * 0.64f), -50f, 100f, false, Draw.stroke(ink, stroke))
                canvas.drawArc(RectF(s * 0.50f, s * 0.26f, s * 0.84f, s * 0.74f), -50f, 100f, false, Draw.stroke(if (active) ink else theme.accent, stroke))
            }
            IconKind.People -> {
                canvas.drawCircle(s * 0.5f, s * 0.36f, s * 0.11f, Draw.fill(ink))
                // With useCenter true, a 180° sweep from 180° fills the upper half of the oval as
                // a half-disc. That covers y 0.50..0.71 of s, below the head.
                canvas.drawArc(RectF(s * 0.28f, s * 0.50f, s * 0.72f, s * 0.92f), 180f, 180f, true, Draw.fill(ink))
                canvas.drawCircle(s * 0.74f, s * 0.30f, s * 0.04f, Draw.fill(theme.accent))
            }
            IconKind.Gallery -> {
                canvas.drawRoundRect(RectF(s * 0.20f, s * 0.26f, s * 0.80f, s * 0.74f), s * 0.10f, s * 0.10f, inkStroke)
                // The mountain outline runs along the frame's lower inside edge at y = 0.67 with
                // two peaks. The accent circle is the sun above them.
                val p = Path().apply { moveTo(s * 0.27f, s * 0.67f); lineTo(s * 0.42f, s * 0.48f); lineTo(s * 0.53f, s * 0.60f); lineTo(s * 0.61f, s * 0.52f); lineTo(s * 0.73f, s * 0.67f); close() }
                canvas.drawPath(p, Draw.fill(ink)); canvas.drawCircle(s * 0.63f, s * 0.38f, s * 0.05f, Draw.fill(theme.accent))
            }
            IconKind.Mail -> {
                canvas.drawRoundRect(RectF(s * 0.20f, s * 0.30f, s * 0.80f, s * 0.70f), s * 0.08f, s * 0.08f, inkStroke)
                // The flap is an open V from the top corners down to the center (0.50, 0.54). It
                // is stroked in accent over the envelope outline.
                val p = Path().apply { moveTo(s * 0.24f, s * 0.35f); lineTo(s * 0.50f, s * 0.54f); lineTo(s * 0.76f, s * 0.35f) }
                canvas.drawPath(p, accentStroke)
            }
            IconKind.Maps -> {
                val p = Path().apply {
                    moveTo(s * 0.22f, s * 0.30f); lineTo(s * 0.40f, s * 0.24f); lineTo(s * 0.60f, s * 0.30f)
                    lineTo(s * 0.78f, s * 0.24f); lineTo(s * 0.78f, s * 0.70f); lineTo(s * 0.60f, s * 0.76f)
                    lineTo(s * 0.40f, s * 0.70f); lineTo(s * 0.22f, s * 0.76f); close()
                }
                canvas.drawPath(p, inkStroke)
                // The fold lines are drawn at 70% of the stroke width. They follow the upper and
                // lower corner heights of the folded outline at x = 0.40 and x = 0.60.
                canvas.drawLine(s * 0.40f, s * 0.25f, s * 0.40f, s * 0.70f, Draw.stroke(ink, stroke * 0.7f))
                canvas.drawLine(s * 0.60f, s * 0.30f, s * 0.60f, s * 0.75f, Draw.stroke(ink, stroke * 0.7f))
                canvas.drawCircle(s * 0.50f, s * 0.47f, s * 0.07f, Draw.fill(theme.accent))
            }
            IconKind.Music -> {
                canvas.drawCircle(s * 0.37f, s * 0.67f, s * 0.08f, Draw.fill(ink))
                canvas.drawCircle(s * 0.65f, s * 0.61f, s * 0.08f, Draw.fill(ink))
                // The stems start at the right side of each note head (center x + 0.07 s) and end
                // at heights 0.31 and 0.25. The slanted accent beam at 1.5 times the stroke width
                // joins those two ends.
                canvas.drawLine(s * 0.44f, s * 0.67f, s * 0.44f, s * 0.31f, inkStroke)
                canvas.drawLine(s * 0.72f, s * 0.61f, s * 0.72f, s * 0.25f, inkStroke)
                canvas.drawLine(s * 0.44f, s * 0.31f, s * 0.72f, s * 0.25f, Draw.stroke(theme.accent, stroke * 1.5f))
            }
            IconKind.Calendar -> {
                canvas.drawRoundRect(RectF(s * 0.22f, s * 0.28f, s * 0.78f, s * 0.76f), s * 0.10f, s * 0.10f, inkStroke)
                canvas.drawLine(s * 0.22f, s * 0.41f, s * 0.78f, s * 0.41f, inkStroke)
                // The binder rings run from 0.21 to 0.33, so they cross the body's top edge at
                // 0.28.
                canvas.drawLine(s * 0.36f, s * 0.21f, s * 0.36f, s * 0.33f, inkStroke)
                canvas.drawLine(s * 0.64f, s * 0.21f, s * 0.64f, s * 0.33f, inkStroke)
                canvas.drawRoundRect(RectF(s * 0.53f, s * 0.53f, s * 0.67f, s * 0.66f), s * 0.03f, s * 0.03f, Draw.fill(theme.accent))
            }
            IconKind.Clock -> {
                canvas.drawCircle(s * 0.5f, s * 0.5f, s * 0.28f, inkStroke)
                // The ink hand points straight up with length 0.17 s. The accent hand points down
                // and to the right, toward (0.63, 0.57).
                canvas.drawLine(s * 0.5f, s * 0.5f, s * 0.5f, s * 0.33f, inkStroke)
                canvas.drawLine(s * 0.5f, s * 0.5f, s * 0.63f, s * 0.57f, accentStroke)
            }
            IconKind.Calculator -> {
                canvas.drawRoundRect(RectF(s * 0.28f, s * 0.20f, s * 0.72f, s * 0.80f), s * 0.08f, s * 0.08f, inkStroke)
                canvas.drawRoundRect(RectF(s * 0.36f, s * 0.29f, s * 0.64f, s * 0.38f), s * 0.03f, s * 0.03f, Draw.fill(theme.accent))
                // The key dots form a 3 by 2 grid, at x = 0.41 and 0.59 and at y = 0.50, 0.60 and
                // 0.70 of s.
                repeat(3) { row -> repeat(2) { col -> canvas.drawCircle(s * (0.41f + col * 0.18f), s * (0.50f + row * 0.10f), s * 0.035f, Draw.fill(ink)) } }
            }
            IconKind.Files -> {
                val p = Path().apply {
                    moveTo(s * 0.2f, s * 0.32f); lineTo(s * 0.42f, s * 0.32f); lineTo(s * 0.47f, s * 0.38f)
                    lineTo(s * 0.80f, s * 0.38f); lineTo(s * 0.80f, s * 0.74f); lineTo(s * 0.20f, s * 0.74f); close()
                }
                canvas.drawPath(p, inkStroke)
                // This accent line crosses the folder's full width at y = 0.47, just below where
                // the tab joins the body at 0.38.
                canvas.drawLine(s * 0.2f, s * 0.47f, s * 0.8f, s * 0.47f, accentStroke)
            }
            IconKind.Store -> {
                canvas.drawRoundRect(RectF(s * 0.25f, s * 0.36f, s * 0.75f, s * 0.78f), s * 0.08f, s * 0.08f, inkStroke)
                // With useCenter false, the 180° sweep from 180° strokes only the upper
                // half-circle as the bag handle. Its lower end at 0.35 falls just inside the
                // body's top edge at 0.36.
                canvas.drawArc(RectF(s * 0.38f, s * 0.22f, s * 0.62f, s * 0.48f), 180f, 180f, false, inkStroke)
                val p = Path().apply { moveTo(s * 0.45f, s * 0.48f); lineTo(s * 0.45f, s * 0.66f); lineTo(s * 0.60f, s * 0.57f); close() }
                canvas.drawPath(p, Draw.fill(theme.accent))
            }
            IconKind.Notes -> {
                canvas.drawRoundRect(RectF(s * 0.27f, s * 0.21f, s * 0.73f, s * 0.79f), s * 0.08f, s * 0.08f, inkStroke)
                // The lines sit at y = 0.38, 0.50 and 0.62. The first two end at 0.63 s and use
                // 80% of the stroke width. The third (index 2) is shorter, ending at 0.52 s, and
                // is drawn with the accent stroke.
                listOf(0.38f, 0.50f, 0.62f).forEachIndexed { i, f ->
                    canvas.drawLine(s * 0.37f, s * f, s * (if (i == 2) 0.52f else 0.63f), s * f, if (i == 2) accentStroke else Draw.stroke(ink, stroke * 0.8f))
                }
            }
            IconKind.Chat -> {
                val p = Path().apply {
                    addCircle(s * 0.5f, s * 0.48f, s * 0.27f, Path.Direction.CW)
                    // The tail triangle is added to the same path as the circle, so stroking draws
                    // all of its edges over the circle's outline.
                    moveTo(s * 0.28f, s * 0.62f); lineTo(s * 0.22f, s * 0.80f); lineTo(s * 0.40f, s * 0.72f); close()
                }
                canvas.drawPath(p, inkStroke)
                // The sweep from 30° to 150° goes clockwise through 90° (6 o'clock), so it draws
                // the lower curve as a smile inside the bubble.
                canvas.drawArc(RectF(s * 0.38f, s * 0.36f, s * 0.62f, s * 0.60f), 30f, 120f, false, accentStroke)
            }
        }
    }
}
