/*
 * Draws a compass widget onto the canvas held in PaintCtx. paint works out the 45° sector name and
 * the degree readout from the heading, then picks a tiny, wide or default layout and calls dial
 * with a centre and radius. dial draws fixed and rotating parts under a Layer switch, so each part
 * can be drawn on its own. Rotating parts are placed at angle deg + rot, where rot is the negated
 * heading. geometry repeats the layout arithmetic from width and height alone, so it has to be
 * kept in step with the branches of paint.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.cos
import kotlin.math.sin

/**
 * Compass dial: rotating card with ticks and cardinal labels, fixed lubber
 * mark, north/south arrow, centre hub and the heading readout.
 */
object CompassPainter : WidgetPainter {

    private const val NORTH_RED = 0xFFFF453A.toInt()
    /**
     * paint's sector index selects from both lists, so they must keep the same eight-entry order.
     */
    private val names = listOf("N", "NE", "E", "SE", "S", "SW", "W", "NW")
    private val longNames = listOf("North", "North-east", "East", "South-east", "South", "South-west", "West", "North-west")

    /**
     * Every angle is shifted by −90° so that 0° points up, because screen y grows downward; a null
     * heading draws the card with north up.
     */
    fun dial(x: PaintCtx, cx: Float, cy: Float, r: Float, heading: Float?, showText: Boolean, layer: Layer = Layer.All) {
        val c = x.c
        val rot = -(heading ?: 0f)
        // A radius under 30 keeps only the 12 ticks at multiples of 30° and draws a red north dot
        // instead of letters.
        val tiny = r < 30f
        if (layer != Layer.Rotating) {
            c.drawCircle(cx, cy, r, Draw.fill(Draw.alpha(x.theme.glassTint, 0x26)))
            c.drawCircle(cx, cy, r, Draw.stroke(Draw.alpha(x.theme.glassTint, 0x77), r * 0.015f))
        }
        if (layer != Layer.Fixed) {
            // There are 72 ticks, each running inward from 0.93r by its length; ticks at multiples
            // of 30° are longer and thicker.
            for (deg in 0 until 360 step 5) {
                val cardinal = deg % 30 == 0
                if (tiny && !cardinal) continue
                val len = if (cardinal) r * 0.10f else r * 0.05f
                // For heading 90, rot is −90, so the E tick at deg 90 gets angle −90°: cos 0, sin
                // −1, which puts it at the top.
                val a = Math.toRadians((deg + rot).toDouble() - 90)
                c.drawLine(
                    cx + (cos(a) * (r * 0.93f - len)).toFloat(), cy + (sin(a) * (r * 0.93f - len)).toFloat(),
                    cx + (cos(a) * r * 0.93f).toFloat(), cy + (sin(a) * r * 0.93f).toFloat(),
                    Draw.stroke(
                        if (cardinal) x.theme.text else x.theme.textSoft,
                        if (cardinal) 0.025f * r else 0.014f * r,
                    ),
                )
            }
            if (!tiny) {
                for ((label, deg) in listOf("N" to 0, "E" to 90, "S" to 180, "W" to 270)) {
                    val a = Math.toRadians((deg + rot).toDouble() - 90)
                    Draw.textMid(
                        c, label, cx + (cos(a) * r * 0.68f).toFloat(), cy + (sin(a) * r * 0.68f).toFloat(),
                        r * 0.26f, if (label == "N") NORTH_RED else x.theme.text, bold = true,
                    )
                }
            } else {
                // The dot marks north at 0.66r, rotated the same way as the ticks.
                val a = Math.toRadians(rot.toDouble() - 90)
                c.drawCircle(
                    cx + (cos(a) * r * 0.66f).toFloat(), cy + (sin(a) * r * 0.66f).toFloat(), r * 0.1f,
                    Draw.fill(NORTH_RED),
                )
            }
        }
        if (layer != Layer.Rotating) {
            // This triangle is never rotated; its tip at 1.02r pokes just past the rim at the top.
            val needle = Path().apply {
                moveTo(cx, cy - r * 1.02f)
                lineTo(cx - r * 0.07f, cy - r * 0.86f)
                lineTo(cx + r * 0.07f, cy - r * 0.86f)
                close()
            }
            c.drawPath(needle, Draw.fill(x.theme.accent))
        }
        if (layer != Layer.Fixed) {
            val a = Math.toRadians(rot.toDouble() - 90)
            // (ux, uy) points toward north and (−uy, ux) is perpendicular to it, so both triangles
            // share a base 2w wide at the centre, with tips at +l and −l.
            val ux = cos(a).toFloat(); val uy = sin(a).toFloat()
            val l = r * 0.4f; val w = r * 0.07f
            val north = Path().apply {
                moveTo(cx + l * ux, cy + l * uy)
                lineTo(cx - w * uy, cy + w * ux)
                lineTo(cx + w * uy, cy - w * ux)
                close()
            }
            val south = Path().apply {
                moveTo(cx - l * ux, cy - l * uy)
                lineTo(cx - w * uy, cy + w * ux)
                lineTo(cx + w * uy, cy - w * ux)
                close()
            }
            // small dials that show a text readout skip the arrow
            if (!showText || r > 20f) {
                c.drawPath(south, Draw.fill(Draw.alpha(x.theme.text, 0xAA)))
                c.drawPath(north, Draw.fill(NORTH_RED))
            }
        }
        // The hub is drawn last in Fixed or All, so it covers the arrow bases.
        if (layer != Layer.Rotating) c.drawCircle(cx, cy, r * 0.05f, Draw.fill(x.theme.text))
    }

    override fun paint(x: PaintCtx) {
        val w = x.w
        val h = x.h
        val heading = x.heading
        // Adding 22.5 centres each sector on its name, and toInt truncates: 350 gives 372.5/45 =
        // 8.27, then 8 % 8 = 0, which is "N"; 100 gives 2.72, which is 2, "E".
        val idx = heading?.let { (((it + 22.5f) / 45f).toInt()) % 8 }
        val compassName = idx?.let { names[it] } ?: "—"
        // The fraction is truncated, so 359.9 shows "359°".
        val readout = heading?.let { "${it.toInt()}°" } ?: "—"

        when {
            x.tiny -> {
                dial(x, w / 2, h / 2, x.unit * 0.38f, heading, showText = false)
            }

            x.wide -> {
                // The radius is capped at 36% of height or 26% of width; the dial starts 0.3h from
                // the left and the text starts 0.22h past its right edge.
                val r = Math.min(h * 0.36f, w * 0.26f)
                val cx = h * 0.3f + r
                dial(x, cx, h / 2, r, heading, showText = false)
                val tx = cx + r + h * 0.22f
                val tWidth = w - tx - h * 0.3f
                Draw.text(c = x.c, text = readout, x = tx, y = h * 0.5f,
                    size = Math.min(h * 0.4f, 44f), color = x.theme.text, bold = true, maxWidth = tWidth)
                Draw.text(c = x.c, text = idx?.let { longNames[it] } ?: "Tap to read",
                    x = tx, y = h * 0.5f + Math.min(h * 0.2f, 20f), size = Math.min(h * 0.17f, 16f),
                    color = x.theme.textSoft, bold = false, maxWidth = tWidth)
            }

            else -> {
                // The default layout keeps a 0.12·unit margin on each side and reserves a footer
                // under the dial, taller when two text lines fit.
                val showText = h > 200f || x.unit > 150f
                val footer = if (showText) 50f else 24f
                val dr = Math.min(x.w - x.unit * 0.12f * 2, h - x.unit * 0.12f * 2 - footer) / 2f
                val dcx = x.w / 2
                // This centres the dial-plus-footer block vertically.
                val dcy = (h - (dr * 2 + footer)) / 2f + dr
                dial(x, dcx, dcy, dr, heading, showText = true)
                if (showText) {
                    Draw.text(c = x.c, text = "${compassName}  $readout", x = dcx,
                        y = dcy + dr + 24f, size = 20f, color = x.theme.text, bold = true,
                        align = Paint.Align.CENTER, maxWidth = x.w - x.unit * 0.12f * 2)
                    Draw.text(c = x.c, text = if (heading != null) "Tap to update" else "Tap to read",
                        x = dcx, y = dcy + dr + 42f, size = 11f, color = x.theme.textSoft, bold = false,
                        align = Paint.Align.CENTER, maxWidth = x.w - x.unit * 0.12f * 2)
                } else {
                    Draw.text(c = x.c, text = "${compassName} ${readout}", x = dcx,
                        y = dcy + dr + 17f, size = 13f, color = x.theme.text, bold = true,
                        align = Paint.Align.CENTER, maxWidth = x.w - x.unit * 0.12f * 2)
                }
            }
        }
    }

    /**
     * Which parts of the dial to draw:
     *  - Fixed: glass plate, lubber mark and centre hub.
     *  - Rotating: ticks, cardinal labels and the north/south arrow
     *           (rotated by −heading).
     *  - All: both.
     */
    enum class Layer { All, Rotating, Fixed }

    /**
     * textY is null for layouts that draw no text under the dial; textSize is then 0.
     */
    class Geometry(val cx: Float, val cy: Float, val r: Float, val textY: Float?, val textSize: Float)

    /** Dial centre, radius and readout text position for a widget of the given size. */
    fun geometry(w: Float, h: Float): Geometry {
        /**
         * Tiny means both sides are under 100, and wide means an aspect ratio of at least 1.7.
         * Example: w=200, h=300 gives unit 200 and showText true, footer 50, r = min(152, 202)/2 =
         * 76, cy = (300−202)/2+76 = 125, textY = 125+76+24 = 225.
         */
        val unit = Math.min(w, h)
        val wide = w / h >= 1.7f
        return when {
            w < 100f && h < 100f -> Geometry(w / 2, h / 2, unit * 0.38f, null, 0f)
            wide -> {
                val r = Math.min(h * 0.36f, w * 0.26f)
                Geometry(h * 0.3f + r, h / 2, r, null, 0f)
            }
            else -> {
                val showText = h > 200f || unit > 150f
                val footer = if (showText) 50f else 24f
                val r = Math.min(w - unit * 0.12f * 2, h - unit * 0.12f * 2 - footer) / 2f
                val cy = (h - (r * 2 + footer)) / 2f + r
                Geometry(w / 2, cy, r, cy + r + (if (showText) 24f else 17f),
                    if (showText) 20f else 13f)
            }
        }
    }
}
