package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

/**
 * Neon sunset coast: a gradient sky with stars, a banded neon sun sinking into the horizon, a coast
 * of lit skyscrapers, a sea with the sun's reflection and a perspective grid, and a palm silhouette
 * on each side. Its face is the live weather: the city, the temperature, the condition and today's
 * high and low.
 */
object SunsetCoastPainter : WidgetPainter, Tappable {

    /** Coast skyscrapers: x as a fraction of the width, height as a fraction of the scene height before the side's scale. */
    private val TOWERS = listOf(
        0.02f to 0.16f,
        0.06f to 0.30f,
        0.10f to 0.22f,
        0.14f to 0.42f,
        0.18f to 0.26f,
        0.23f to 0.50f,
        0.27f to 0.34f,
        0.31f to 0.24f,
        0.36f to 0.38f,
        0.40f to 0.20f,
        0.78f to 0.22f,
        0.82f to 0.36f,
        0.86f to 0.28f,
        0.90f to 0.46f,
        0.94f to 0.30f,
        0.98f to 0.20f,
    )

    // -- A palm: a tapered trunk bent a little, a row of fronds fanned from the crown. --

    private fun palm(c: Canvas, baseX: Float, baseY: Float, h: Float, lean: Float) {
        // The crown shifts sideways by 30% of the height times lean, so a negative lean bends the
        // palm to the left.
        val topX = baseX + h * lean * 0.30f
        val topY = baseY - h
        val trunkW = 0.03f * h
        val trunk = Path().apply {
            moveTo(baseX - trunkW, baseY)
            // The two curves share a mid-height control point, so the trunk narrows from trunkW
            // each side at the base to 0.012·h each side at the crown.
            quadTo(baseX + h * lean * 0.05f, baseY - h * 0.5f, topX - 0.012f * h, topY)
            lineTo(topX + 0.012f * h, topY)
            quadTo(baseX + h * lean * 0.10f, baseY - h * 0.5f, baseX + trunkW, baseY)
            close()
        }
        c.drawPath(trunk, Draw.fill(DUSK))
        val fronds = listOf(
            -170f to 0.42f,
            -145f to 0.48f,
            -115f to 0.36f,
            -80f to 0.30f,
            -45f to 0.40f,
            -15f to 0.50f,
            10f to 0.44f,
        )
        for ((deg, size) in fronds) {
            val rad = Math.toRadians(deg.toDouble())
            val len = size * h
            val tipX = topX + (len * cos(rad)).toFloat()
            // Adding 0.45·len pulls each tip down, so every frond droops below its own angle.
            val tipY = topY + (len * sin(rad)).toFloat() + len * 0.45f
            val sagX = topX + (len * 0.55f * cos(rad)).toFloat()
            // The control point sits 0.06·h above the frond's midline, which arches the leaf
            // before it falls.
            val sagY = topY + (len * 0.55f * sin(rad)).toFloat() - h * 0.06f
            val frond = Path().apply {
                moveTo(topX, topY)
                // The upper edge goes out to the tip and the lower edge comes back just under the
                // crown, closing a thin leaf.
                quadTo(sagX, sagY - h * 0.05f, tipX, tipY)
                quadTo(sagX, sagY + h * 0.04f, topX, topY + h * 0.02f)
                close()
            }
            c.drawPath(frond, Draw.fill(DUSK))
        }
    }

    // -- The scene: sky, sun, coast, grid, palms. --

    private fun scene(x: PaintCtx, p: RectF) {
        val c = x.c
        val radius = (minOf(p.width(), p.height()) * 0.16f)
        c.save()
        // The clip trims the palms rooted below the bottom edge and the grid spokes that run past
        // it; the restore at the end removes it.
        c.clipPath(Path().apply { addRoundRect(p, radius, radius, Path.Direction.CW) })

        val horizonY = p.top + p.height() * 0.64f

        // The sky, in NeonNow's current sky colours.
        c.drawRect(
            p.left, p.top, p.right, horizonY,
            vgrad(p.top, horizonY, NeonNow.p.sky, floatArrayOf(0f, 0.45f, 0.82f, 1f)),
        )

        // A few stars, well up in the sky.
        val stars = listOf(
            0.12f to 0.10f, 0.30f to 0.20f, 0.52f to 0.08f,
            0.88f to 0.12f, 0.72f to 0.22f, 0.44f to 0.30f,
        )
        for ((sx, sy) in stars) {
            c.drawCircle(
                p.left + p.width() * sx, p.top + p.height() * sy,
                max(0.6f, p.height() * 0.007f), Draw.fill(0xB0FFFFFFL.toInt()),
            )
        }

        // The sun — its centre ON the horizon, so it sinks; graded from neon yellow through orange to pink.
        val sunR = p.height() * 0.36f
        val sunX = p.left + p.width() * 0.62f
        // The pink halo reaches 2.1 sun radii, well past the disc.
        glow(c, sunX, horizonY, sunR * 2.1f, Draw.alpha(PINK, 112))
        val sun = Path().apply {
            addCircle(sunX, horizonY, sunR, Path.Direction.CW)
            // Widening bands cut out of the disc, thicker toward the bottom.
            val sea = Path().apply {
                val l = sunX - sunR
                val r = sunX + sunR
                // Removing everything below the horizon leaves only the upper half of the disc.
                addRect(l, horizonY, r, horizonY + sunR, Path.Direction.CW)
            }
            op(sea, Path.Op.DIFFERENCE)
            // The step and the gap both scale with sunR, so every size cuts the same three bands:
            // at 0.48, 0.335 and about 0.174 radii above the horizon, 0.035, 0.051 and 0.074 radii
            // thick.
            var by = horizonY - sunR * 0.48f
            var gap = sunR * 0.035f
            while (by < horizonY) {
                val band = Path().apply {
                    addRect(sunX - sunR, by, sunX + sunR, by + gap, Path.Direction.CW)
                }
                op(band, Path.Op.DIFFERENCE)
                by += gap + sunR * 0.11f
                gap *= 1.45f
            }
        }
        // The gradient runs from the top of the disc down to the horizon, so pink lands at the cut
        // edge.
        c.drawPath(
            sun,
            vgrad(horizonY - sunR, horizonY, intArrayOf(NEON_SUN, ORANGE, PINK)),
        )

        // The coast — a row of compressed skyscrapers on the horizon, lit in scattered bands.
        for ((fx, fh) in TOWERS) {
            val w = p.width() * 0.034f
            val left = p.left + p.width() * fx - w / 2f
            // Towers left of 0.45 are scaled to 0.24 and those right of it to 0.42, so the tallest
            // left tower (0.50) stands 0.12 of the scene high.
            val top = horizonY - p.height() * fh * (if (fx < 0.45f) 0.24f else 0.42f)
            c.drawRect(left, top, left + w, horizonY, Draw.fill(NeonNow.p.tower))
            // A few lit window bands up the face, so they read as towers and not bars.
            var by = top + w * 0.5f
            var k = 0
            while (by < horizonY - w * 0.4f) {
                // Mixing the tower's position into the count shifts which third band stays dark,
                // so neighbouring towers do not light up in step.
                if ((k + (fx * 100).toInt()) % 3 != 0) {
                    c.drawRect(
                        left + w * 0.30f, by, left + w * 0.48f, by + w * 0.16f,
                        Draw.fill(Draw.alpha(NEON_SUN, 144)),
                    )
                }
                by += w * 0.42f
                k++
            }
        }

        // The sea, in NeonNow's current sea colours.
        c.drawRect(
            p.left, horizonY, p.right, p.bottom,
            vgrad(horizonY, p.bottom, NeonNow.p.sea),
        )

        // The sun's reflection, broken into narrowing bars down the water.
        run {
            // Bars start 2.5% of the height below the horizon and repeat every 4.5%, each 0.74
            // times the width of the one above.
            var ry = horizonY + p.height() * 0.025f
            var half = sunR * 0.95f
            while (ry < p.bottom) {
                c.drawLine(
                    sunX - half, ry, sunX + half, ry,
                    Draw.stroke(Draw.alpha(ORANGE, 136), max(0.8f, p.height() * 0.012f)),
                )
                ry += p.height() * 0.045f
                half *= 0.74f
            }
        }

        // A perspective neon grid receding to the horizon, with spokes fanning from under the sun.
        val grid = Draw.stroke(Draw.alpha(CYAN, 64), max(0.6f, p.height() * 0.006f))
        var t = 1f
        while (t < 12f) {
            // Squared spacing crowds lines near the horizon. The steps 1, 2.6, 4.2 … 9 put lines
            // at 1%, 6.8%, 17.6%, 33.6%, 54.8% and 81% of the sea, and 10.6 (112%) breaks.
            val y = horizonY + (p.bottom - horizonY) * (t * t) / 100f
            if (y > p.bottom) break
            c.drawLine(p.left, y, p.right, y, grid)
            t += 1.6f
        }
        // The spokes spread from 0.03·w apart at the horizon to 0.22·w apart 20% below the bottom,
        // which gives the perspective fan.
        for (i in -8..8) {
            c.drawLine(
                sunX + i * p.width() * 0.030f, horizonY,
                sunX + i * p.width() * 0.220f, p.bottom + p.height() * 0.20f,
                grid,
            )
        }

        // Two palms framing the scene, both sides, rooted just below the bottom edge, leaning.
        palm(c, p.left + p.width() * 0.08f, p.bottom + p.height() * 0.02f, p.height() * 0.78f, 0.35f)
        // The right palm is shorter and leans the other way, so the two do not mirror each other.
        palm(
            c, p.right - p.width() * 0.05f, p.bottom + p.height() * 0.02f,
            p.height() * 0.62f, -0.40f,
        )
        c.restore()
    }

    override fun paint(x: PaintCtx) {
        // This runs before scene because the sky, tower and sea colours are read from NeonNow.p.
        NeonNow.use(x.theme)
        val c = x.c
        // The inset is 6% of unit, kept between 5 and 9 px.
        val pad = (x.unit * 0.06f).coerceIn(5f, 9f)
        val p = RectF(pad, pad, x.w - pad, x.h - pad)
        scene(x, p)

        // The weather over the scene; a hint to tap when none is loaded.
        val view = WeatherDebug.view(x.context, x.city)
        val tx = p.left + (x.unit * 0.08f).coerceIn(8f, 14f)

        if (view == null) {
            neon(c, "Sunset coast", tx, p.top + p.height() * 0.30f,
                (p.height() * 0.13f).coerceIn(11f, 17f), Color.WHITE)
            caps(c, "TAP TO LOAD WEATHER", tx, p.top + p.height() * 0.30f + 18f, 9f, Draw.alpha(NEON_SUN, 230))
            return
        }

        val unit = (p.height() * 0.08f).coerceIn(8.5f, 12f)
        var y = p.top + (x.unit * 0.07f).coerceIn(7f, 12f)
        // The city name may take 45% of the width in a wide body and 80% otherwise.
        caps(c, view.city.uppercase(), tx, y + unit * 0.8f, unit * 0.78f, Draw.alpha(Color.WHITE, 216),
            maxWidth = p.width() * if (x.wide) 0.45f else 0.80f)
        y += unit * 0.9f

        // The temperature size is the smaller of 25% of the height and 20% of the width, so short
        // wide bodies do not overflow.
        val tempS = minOf(p.height() * 0.25f, p.width() * 0.20f)
        y += tempS * 0.92f
        neon(c, "${view.temp}°", tx - 2f, y, tempS, Color.WHITE, core = Color.WHITE)
        y += unit * 1.55f
        val today = view.days.firstOrNull()
        // The high and low are added only when the forecast has at least one day.
        val cond = WeatherIcons.label(view.code) + (if (today != null) "  ·  ${today.max}° / ${today.min}°" else "")
        Draw.text(c, cond, tx, y, unit, Color.WHITE, bold = true, maxWidth = p.width() * if (x.wide) 0.45f else 0.80f)
    }

    override fun spots(x: PaintCtx): List<Spot> = everywhere(x, "weather")

}
