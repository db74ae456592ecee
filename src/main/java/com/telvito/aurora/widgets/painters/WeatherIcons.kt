/*
 * Maps integer weather codes to seven icon families and display labels, and draws each family from
 * three primitives: a sun, a crescent moon and a cloud made of a rounded rectangle plus three
 * circles. draw picks the family through kind and composes these primitives, adding fog bars,
 * drops, flakes or a bolt below a raised, shrunk cloud. Every position and size is a fraction of
 * the last float argument around the given centre. Motion comes only from PaintCtx.phase, which
 * turns sun rays and slides drops, and PaintCtx.spin, which varies ray length and sways the
 * overcast cloud.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Path
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/** Animated weather glyphs drawn from [PaintCtx.spin]/[PaintCtx.phase]. */
object WeatherIcons {

    enum class Kind { Clear, Partly, Cloud, Fog, Rain, Snow, Storm }

    /** Map a weather code to an icon family. */
    fun kind(code: Int): Kind = when {
        // Codes outside the listed ones, such as 4, 68 or 90, fall through to Cloud, so every Int
        // yields a family.
        code == 0 -> Kind.Clear
        code == 1 || code == 2 -> Kind.Partly
        code == 3 -> Kind.Cloud
        code == 45 || code == 48 -> Kind.Fog
        code in 51..67 || code in 80..82 -> Kind.Rain
        code in 71..77 || code == 85 || code == 86 -> Kind.Snow
        code in 95..99 -> Kind.Storm
        else -> Kind.Cloud
    }

    /**
     * The label depends only on the family, so codes 1 and 2 both read "Partly cloudy" and unknown
     * codes read "Overcast".
     */
    fun label(code: Int): String = when (kind(code)) {
        Kind.Clear -> "Clear"
        Kind.Partly -> "Partly cloudy"
        Kind.Cloud -> "Overcast"
        Kind.Fog -> "Fog"
        Kind.Rain -> "Rain"
        Kind.Snow -> "Snow"
        Kind.Storm -> "Thunderstorm"
    }

    /**
     * The day flag only matters for Clear and Partly, where it chooses the sun or the moon.
     */
    fun draw(x: PaintCtx, code: Int, day: Boolean, cx: Float, cy: Float, s: Float) {
        when (kind(code)) {
            Kind.Clear -> if (day) sun(x, cx, cy, s * 0.5f) else moon(x, cx, cy, s * 0.5f)
            Kind.Partly -> {
                // The sun or moon sits up and to the right and is drawn first, so the cloud
                // painted after it covers its lower part.
                val sx = cx + s * 0.14f; val sy = cy - s * 0.16f
                if (day) sun(x, sx, sy, s * 0.42f) else moon(x, sx, sy, s * 0.42f)
                cloud(x, cx - s * 0.04f, cy + s * 0.08f, s * 0.82f)
            }
            // The cloud sways sideways by at most 3% of the size, following sin(spin).
            Kind.Cloud -> cloud(x, cx + s * 0.03f * sin(x.spin).toFloat(), cy, s)
            Kind.Fog -> {
                cloud(x, cx, cy - s * 0.12f, s * 0.8f)
                // Two bars 0.64 of the size wide, at 0.26 and 0.40 below centre, in the cloud tint
                // with alpha 221.
                val p = Draw.stroke(Draw.alpha(CLOUD, 221), s * 0.07f)
                for (i in 0..1) {
                    val yy = cy + s * (0.26f + i * 0.14f)
                    x.c.drawLine(cx - s * 0.32f, yy, cx + s * 0.32f, yy, p)
                }
            }
            Kind.Rain -> {
                cloud(x, cx, cy - s * 0.10f, s * 0.9f)
                val p = Draw.stroke(DROP, s * 0.06f)
                for (i in -1..1) {
                    // Each drop's phase is offset by a third, and % 1f wraps it, so the drops fall
                    // out of step; with phase 0.8 and i 0, (0.8 + 0.333) % 1 gives 0.133, an
                    // offset of 0.013 of the size.
                    val off = ((x.phase + (i + 1) / 3f) % 1f) * s * 0.1f
                    val dx = cx + i * s * 0.2f
                    x.c.drawLine(dx + s * 0.04f, cy + s * 0.28f + off, dx - s * 0.04f, cy + s * 0.42f + off, p)
                }
            }
            Kind.Snow -> {
                cloud(x, cx, cy - s * 0.10f, s * 0.9f)
                // The flakes are static, at -0.22, 0 and +0.22 of the size from centre.
                for (i in -1..1) x.c.drawCircle(cx + i * s * 0.22f, cy + s * 0.38f, s * 0.04f, Draw.fill(CLOUD))
            }
            Kind.Storm -> {
                cloud(x, cx, cy - s * 0.10f, s * 0.9f)
                // A closed six-point zigzag spanning from 0.20 to 0.52 of the size below centre.
                val bolt = Path().apply {
                    moveTo(cx + s * 0.06f, cy + s * 0.20f)
                    lineTo(cx - s * 0.10f, cy + s * 0.38f)
                    lineTo(cx, cy + s * 0.38f)
                    lineTo(cx - s * 0.06f, cy + s * 0.52f)
                    lineTo(cx + s * 0.14f, cy + s * 0.32f)
                    lineTo(cx + s * 0.04f, cy + s * 0.32f)
                    close()
                }
                x.c.drawPath(bolt, Draw.fill(SUN))
            }
        }
    }

    /**
     * Eight rays at 45° steps are rotated by phase·45°, so phase 1 gives the same picture as phase
     * 0; rays run from 1.45r out to len·r, and with s 100 (r 24) they end between 42.5 and 51.1
     * from centre.
     */
    fun sun(x: PaintCtx, cx: Float, cy: Float, s: Float) {
        val r = s * 0.24f
        val p = Draw.stroke(SUN, s * 0.06f)
        repeat(8) { i ->
            val a = i * PI / 4 + x.phase * PI / 4
            val len = 1.95f + 0.18f * sin(x.spin + i * PI / 2).toFloat()
            x.c.drawLine(
                cx + (cos(a) * r * 1.45f).toFloat(), cy + (sin(a) * r * 1.45f).toFloat(),
                cx + (cos(a) * r * len).toFloat(), cy + (sin(a) * r * len).toFloat(), p,
            )
        }
        x.c.drawCircle(cx, cy, r, Draw.fill(SUN))
    }

    /**
     * The crescent is a disc of radius 0.34 of the size minus a smaller disc shifted up and right,
     * cut with Path.Op.DIFFERENCE.
     */
    private fun moon(x: PaintCtx, cx: Float, cy: Float, s: Float) {
        val r = s * 0.34f
        val a = Path().apply { addCircle(cx, cy, r, Path.Direction.CW) }
        val b = Path().apply { addCircle(cx + r * 0.55f, cy - r * 0.35f, r * 0.85f, Path.Direction.CW) }
        val crescent = Path().apply { op(a, b, Path.Op.DIFFERENCE) }
        x.c.drawPath(crescent, Draw.fill(0xFFE8EAF6.toInt()))
    }

    /**
     * A 0.76 by 0.24 rounded body with three circles raised along its top edge, the largest right
     * of centre.
     */
    private fun cloud(x: PaintCtx, cx: Float, cy: Float, s: Float) {
        val p = Draw.fill(CLOUD)
        val body = RectF(cx - s * 0.38f, cy - s * 0.02f, cx + s * 0.38f, cy + s * 0.22f)
        x.c.drawRoundRect(body, s * 0.11f, s * 0.11f, p)
        x.c.drawCircle(cx - s * 0.15f, cy - s * 0.05f, s * 0.17f, p)
        x.c.drawCircle(cx + s * 0.08f, cy - s * 0.12f, s * 0.22f, p)
        x.c.drawCircle(cx + s * 0.26f, cy + s * 0.02f, s * 0.14f, p)
    }
}
