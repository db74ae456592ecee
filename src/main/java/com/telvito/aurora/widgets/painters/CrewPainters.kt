/*
 * Draws the widget art onto an Android Canvas. Small paint and path factories feed a cel-shading
 * fill, gradient lenses, glowing text, a speech bubble, a layout splitter and three backdrops: a
 * poster, an animated weather layer driven by a phase value, and a static weather scene. The
 * palette colours are read from NeonNow.p each time they are used. Each backdrop clips to a
 * rounded rectangle between save and restore, so the caller's clip and matrix come back unchanged.
 * Both weather painters put the sea line at 70% of the box height, so their layers line up.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.PathParser
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

private const val GOLD: Int = -0x36c0
private const val C_WHITE = -0x1

/**
 * A new Paint is built on every call, so callers get separate objects they can change without
 * touching each other.
 */
internal fun fillP(color: Int) = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
internal fun line(color: Int, w: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE; strokeWidth = w; strokeCap = Paint.Cap.ROUND
    strokeJoin = Paint.Join.ROUND; this.color = color
}

/**
 * Parses SVG path-data syntax into an Android Path.
 */
internal fun p(d: String): Path = PathParser.createPathFromPathData(d)

// Maps a 100x100 design grid onto the given box while art runs.
private fun onGrid(c: Canvas, box: RectF, art: () -> Unit) {
    // The save/restore pair keeps the scale from leaking into later drawing. For a 200x50 box the
    // scale is 2 by 0.5, so a grid point (50,50) lands at box.left+100, box.top+25.
    c.save()
    c.translate(box.left, box.top)
    c.scale(box.width() / 100f, box.height() / 100f)
    art()
    c.restore()
}


private const val INK = -0xebf5e1

/**
 * The shade quad uses fixed coordinates from -10 to 120, so this expects path in a roughly 0–100
 * space. With the default split of 56, the shading runs from x=56 at the top edge to x=42 at the
 * bottom.
 */
internal fun cel(c: Canvas, path: Path, color: Int, shade: Int, rim: Int? = null, split: Float = 56f, outline: Float = 1.3f) {
    c.drawPath(path, fillP(color))
    c.save(); c.clipPath(path)
    // Shade the part of the shape right of the slanted split line.
    c.drawPath(p("M${split},-10 L120,-10 L120,120 L${split - 14},120 Z"), fillP(shade))
    // The stroke is shifted 1.6 right and clipped to the shape, so only a thin band of rim colour
    // shows along the inside of the left edge.
    if (rim != null) { c.translate(1.6f, 0f); c.drawPath(path, line(rim, 1.6f)) }
    c.restore()
    // The outline is drawn after restore so it is not clipped and shows its full stroke width on
    // both sides of the edge.
    c.drawPath(path, line(INK, outline))
}

/**
 * These are getters, not stored values, so a palette swap in NeonNow.p shows up on the next draw.
 */
internal val C_CYAN: Int get() = NeonNow.p.cool
private val C_ORANGE: Int get() = NeonNow.p.warm
internal val C_PINK: Int get() = NeonNow.p.main
internal val C_SUN: Int get() = NeonNow.p.light
/**
 * Both lenses share one vertical gradient set by top and bottom, so their colours line up at the
 * same heights.
 */
internal fun lenses(c: Canvas, left: Path, right: Path, top: Float, bottom: Float) {
    val g = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        shader = LinearGradient(0f, top, 0f, bottom,
            intArrayOf(NeonNow.p.tower, C_PINK, C_SUN), floatArrayOf(0f, .55f, 1f), Shader.TileMode.CLAMP)
    }
    listOf(left, right).forEach { c.drawPath(it, g); c.drawPath(it, line(INK, 1.4f)) }
}

internal fun neonText(c: Canvas, s: String, x: Float, y: Float, size: Float, color: Int, maxWidth: Float) {
    val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = size; typeface = Draw.face(size, true); letterSpacing = Draw.tracking(size); this.color = color
    }
    // Shrinks by 6% a step until the text fits or the size drops to 6 or below. Text 1.3 times too
    // wide needs five steps (0.94^5 ≈ 0.73), so size 20 ends near 14.7. At the floor, text can
    // still overflow maxWidth.
    while (p.measureText(s) > maxWidth && p.textSize > 6f) p.textSize *= .94f
    // Two passes: first a blurred glow sized to the final text size, then a sharp copy blended 55%
    // toward C_WHITE drawn on top.
    p.setShadowLayer(p.textSize * 0.28f, 0f, 0f, Draw.alpha(color, 200)); c.drawText(s, x, y, p)
    p.clearShadowLayer(); p.color = ColorUtils.blendARGB(color, C_WHITE, 0.55f); c.drawText(s, x, y, p)
}

internal fun bubble(c: Canvas, text: String, left: Float, top: Float, maxW: Float, size: Float,
                    tailToLeft: Boolean) {
    // The width is the text plus 0.8×size of padding on each side, capped at maxW; the text itself
    // is then limited to w − size.
    val w = min(Draw.measure(text, size, true) + size * 1.6f, maxW)
    val bh = size * 2.1f
    val r = RectF(left, top, left + w, top + bh)
    // A corner radius of half the height turns the ends into semicircles, giving a pill shape.
    val body = Path().apply { addRoundRect(r, bh / 2f, bh / 2f, Path.Direction.CW) }
    if (tailToLeft) {
        val tail = Path().apply {
            moveTo(r.left + bh * 0.42f, r.bottom - bh * 0.35f)
            quadTo(r.left + bh * 0.32f, r.bottom + bh * 0.02f, r.left - bh * 0.22f, r.bottom + bh * 0.2f)
            quadTo(r.left + bh * 0.5f, r.bottom + bh * 0.12f, r.left + bh * 0.95f, r.bottom - bh * 0.2f)
            close()
        }
        // The union merges the tail into the body, so one fill covers both. The tail tip sits
        // 0.22×bh left of the pill and 0.2×bh below it.
        body.op(tail, Path.Op.UNION)
    }
    c.drawPath(body, fillP(-0xd000001))
    Draw.textMid(c, text, r.centerX(), r.centerY(), size, INK, true, Paint.Align.CENTER, w - size)
}


internal fun crewLayout(x: PaintCtx): CrewLayout {
    // The gutter is 6% of unit, clamped to 5..9.
    val g = (x.unit * 0.06f).coerceIn(5f, 9f)

    // With aspect 1.45 or more, the art is a square of side h−2g on the left and the text box
    // starts 12 past it. For example, at 300x150 with g=8 the art spans 8..142 and the text spans
    // 154..286. Otherwise the art fills the inset box and the text box sits inside it.
    return if (x.w / x.h >= 1.45f) {
        val side = x.h - 2 * g
        CrewLayout(RectF(g, g, g + side, g + side), RectF(g + side + 12f, g + 4f, x.w - g - 6f, x.h - g - 4f), true)
    } else CrewLayout(RectF(g, g, x.w - g, x.h - g), RectF(g + 10f, g + 8f, x.w - g - 10f, x.h - g - 8f), false)
}
internal fun poster(c: Canvas, r: RectF, night: Boolean, rain: Boolean) {
    val s = min(r.width(), r.height())
    c.save()
    c.clipPath(Path().apply { addRoundRect(r, s * 0.18f, s * 0.18f, Path.Direction.CW) })
    c.drawRect(r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Rain takes priority over night. The day branch reads sky[1]..sky[3], so the palette's
        // sky array needs at least four entries.
        shader = LinearGradient(0f, r.top, 0f, r.bottom,
            if (rain) NeonNow.p.rainSky else if (night) NeonNow.p.nightSky else intArrayOf(NeonNow.p.sky[1], NeonNow.p.sky[2], NeonNow.p.sky[3]), null, Shader.TileMode.CLAMP)
    })
    val cx = r.centerX(); val cy = r.top + r.height() * 0.42f; val rad = r.width() * 0.36f
    // No disc in rain. The outer radial glow fades to transparent at 1.5× the disc radius.
    if (!rain) {
        val discTop = if (night) NeonNow.p.moon else C_SUN
        c.drawCircle(cx, cy, rad * 1.5f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(cx, cy, rad * 1.5f, Draw.alpha(if (night) C_CYAN else C_PINK, 112), 0, Shader.TileMode.CLAMP)
        })
        c.drawCircle(cx, cy, rad, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, cy - rad, 0f, cy + rad,
                if (night) intArrayOf(discTop, NeonNow.p.lightCool) else intArrayOf(C_SUN, C_ORANGE, C_PINK), null, Shader.TileMode.CLAMP)
        })
    }
    // Fourteen rays, about 25.7° apart. Each is as long as the poster width, so the rounded clip
    // cuts them off.
    for (i in 0 until 14) {
        val a = Math.toRadians(i * (360.0 / 14)); val wd = line(0x14FFFFFF, r.width() * 0.04f)
        c.drawLine(cx, cy, cx + (r.width() * cos(a)).toFloat(), cy + (r.width() * sin(a)).toFloat(), wd)
    }
    if (rain) {
        val wd = line(0x66BFD8FF, max(0.8f, r.width() * 0.012f))
        for (i in 0 until 26) {
            // 37 and 53 share no factor with 100, so streak positions spread out without
            // repeating. For example, i=3 gives x at 11% and y at 59%.
            val x = r.left + r.width() * ((i * 37) % 100) / 100f
            val y = r.top + r.height() * ((i * 53) % 100) / 100f
            c.drawLine(x, y, x - r.width() * 0.03f, y + r.height() * 0.08f, wd)
        }
    }
    c.restore()
}

internal fun weatherLive(
    c: Canvas, r: RectF, kind: WeatherIcons.Kind, day: Boolean, phase: Float,
) {
    val p = NeonNow.p
    val s = min(r.width(), r.height())
    c.save()
    c.clipPath(Path().apply { addRoundRect(r, s * 0.18f, s * 0.18f, Path.Direction.CW) })
    val w = r.width(); val h = r.height(); val sea = r.top + h * 0.7f
    val rain = kind == WeatherIcons.Kind.Rain || kind == WeatherIcons.Kind.Storm

    val rayed = kind == WeatherIcons.Kind.Clear || kind == WeatherIcons.Kind.Partly
    if (rayed && day) {
        val sx = r.left + w * 0.5f; val sy = sea - h * 0.24f
        repeat(12) { i ->
            val a = (i / 12f + phase / 12f) * 6.2831855f
            c.drawLine(sx, sy, sx + cos(a) * w, sy + sin(a) * w,
                line(Draw.alpha(p.light, 34), w * 0.035f))
        }
    }
    if (rayed && !day) {
        listOf(.12f to .10f, .30f to .22f, .50f to .08f, .86f to .14f,
            .62f to .32f, .20f to .40f, .42f to .34f).forEachIndexed { i, (sx, sy) ->
            val tw = 0.5f + 0.5f * sin((phase + i / 7f) * 6.2831855f)
            c.drawCircle(r.left + sx * w, r.top + sy * h, max(0.7f, w * 0.009f),
                fillP(Draw.alpha(C_WHITE, (64 + 176 * tw).toInt())))
        }
    }
    if (kind == WeatherIcons.Kind.Partly) {
        val puff = w * 0.11f; val span = w + puff * 2
        // As phase goes from 0 to 1, the cloud moves from one puff-width off the left edge to one
        // puff-width off the right edge.
        val cx = r.left - puff + span * phase; val cy = r.top + h * 0.14f
        val cloud = Path().apply {
            addCircle(cx - puff * 0.5f, cy + puff * 0.1f, puff * 0.38f, Path.Direction.CW)
            addCircle(cx, cy - puff * 0.12f, puff * 0.5f, Path.Direction.CW)
            addCircle(cx + puff * 0.52f, cy + puff * 0.08f, puff * 0.36f, Path.Direction.CW)
            addRoundRect(RectF(cx - puff * 0.9f, cy, cx + puff * 0.9f, cy + puff * 0.42f),
                puff * 0.2f, puff * 0.2f, Path.Direction.CW)
        }
        c.drawPath(cloud, fillP(-0x33000001))
    }

    val bs = w * 0.075f
    // l1 flickers, l2 pulses with the phase.
    val l1 = if ((24 * phase).toInt() % 9 == 4) 80 else 255
    val l2 = (111 * (0.5f + 0.5f * sin(phase * 6.2831855f)) + 144).toInt()
    c.drawRect(r.left + w * 0.2f, sea - h * 0.2f, r.left + w * 0.2f + bs, sea - h * 0.2f + h * 0.012f,
        Paint().apply { color = Draw.alpha(p.main, l1); setShadowLayer(w * 0.02f, 0f, 0f, color) })
    c.drawRect(r.left + w * 0.57f, sea - h * 0.16f, r.left + w * 0.57f + bs, sea - h * 0.16f + h * 0.012f,
        Paint().apply { color = Draw.alpha(p.cool, l2); setShadowLayer(w * 0.02f, 0f, 0f, color) })

    // The lightning lasts only the 0.10–0.20 slice of the cycle. It tints everything above the sea
    // and then draws the glowing bolt.
    if (kind == WeatherIcons.Kind.Storm && phase in 0.10f..0.20f) {
        c.drawRect(r.left, r.top, r.right, sea, fillP(Draw.alpha(p.lightCool, 64)))
        val bx = r.left + w * 0.6f
        val bolt = Path().apply {
            moveTo(bx, r.top + h * 0.26f); lineTo(bx - w * .07f, r.top + h * 0.46f)
            lineTo(bx - w * .01f, r.top + h * 0.46f); lineTo(bx - w * .08f, r.top + h * 0.66f)
            lineTo(bx + w * .06f, r.top + h * 0.40f); lineTo(bx, r.top + h * 0.40f)
            lineTo(bx + w * .05f, r.top + h * 0.26f); close()
        }
        c.drawPath(bolt, fillP(p.light).apply { setShadowLayer(w * .05f, 0f, 0f, p.light) })
    }
    if (rain) {
        val wd = line(Draw.alpha(p.lightCool, 156), max(0.8f, w * 0.01f))
        for (i in 0 until 34) {
            val x = r.left + w * ((i * 37) % 100) / 100f
            // The 2×phase term makes each drop fall the full height twice per cycle. The mod wraps
            // a drop back to the top, and the −0.08h start lets it enter from above the box.
            val yy = ((i * 53 % 100) / 100f + 2f * phase) % 1f
            val y = r.top - h * 0.08f + yy * h * 1.08f
            c.drawLine(x, y, x - w * 0.025f, y + h * 0.07f, wd)
        }
        repeat(4) { i ->
            val ry = (2f * phase + i / 4f) % 1f
            val rx = r.left + w * (0.15f + i * 0.22f)
            c.drawOval(RectF(rx - w * 0.06f * ry, sea + h * 0.08f - h * 0.01f * ry,
                rx + w * 0.06f * ry, sea + h * 0.08f + h * 0.01f * ry),
                line(Draw.alpha(p.lightCool, (144 * (1 - ry)).toInt()), 1f))
        }
    }
    if (kind == WeatherIcons.Kind.Snow) {
        repeat(30) { i ->
            val fall = ((i * 29 % 100) / 100f + phase) % 1f
            val sway = sin((phase + i / 30f) * 6.2831855f) * (w * 0.02f)
            c.drawCircle(r.left + w * ((i * 41 % 100) / 100f) + sway, r.top + fall * h,
                max(0.8f, w * (0.006f + (i % 3) * 0.003f)), fillP(-0x19000001))
        }
    }
    if (kind == WeatherIcons.Kind.Fog) {
        repeat(3) { i ->
            val y = r.top + h * (0.45f + i * 0.16f); val d = (48 + 64 * (0.5f + 0.5f * sin((phase + i / 3f) * 6.2831855f))).toInt()
            c.drawRect(r.left, y - h * 0.06f, r.right, y + h * 0.06f, Paint().apply {
                shader = LinearGradient(0f, y - h * 0.06f, 0f, y + h * 0.06f,
                    intArrayOf(0x00FFFFFF, Draw.alpha(C_WHITE, d), 0x00FFFFFF), null, Shader.TileMode.CLAMP)
            })
        }
    }
    c.restore()
}

internal fun weatherScene(
    c: Canvas, r: RectF, kind: WeatherIcons.Kind, day: Boolean,
) {
    fun mix(a: Int, b: Int, t: Float): Int = ColorUtils.blendARGB(a, b, t)

    val p = NeonNow.p
    val s = min(r.width(), r.height())
    c.save()
    c.clipPath(Path().apply { addRoundRect(r, s * 0.18f, s * 0.18f, Path.Direction.CW) })
    val rainLike = kind == WeatherIcons.Kind.Rain || kind == WeatherIcons.Kind.Storm
    val snow = kind == WeatherIcons.Kind.Snow
    val overcast = kind == WeatherIcons.Kind.Cloud || kind == WeatherIcons.Kind.Fog
    // Rain and storm win over snow, snow over night, and night over overcast. Snow reuses the rain
    // sky lightened 35%. Overcast mutes each day stop toward its own colour.
    val sky =
        if (rainLike) p.rainSky
        else if (snow) p.rainSky.map { mix(it, -0x171308, 0.35f) }.toIntArray()
        else if (!day) p.nightSky
        else if (overcast) intArrayOf(
            mix(p.sky[1], -0x757058, 0.55f), mix(p.sky[2], -0x474330, 0.55f), mix(p.sky[3], -0x2f2c20, 0.5f))
        else intArrayOf(p.sky[1], p.sky[2], p.sky[3])
    val w = r.width(); val h = r.height()
    val sea = r.top + h * 0.7f
    c.drawRect(r.left, r.top, r.right, sea,
        Paint().apply { shader = LinearGradient(0f, r.top, 0f, sea, sky, null, Shader.TileMode.CLAMP) })

    val sunny = kind == WeatherIcons.Kind.Clear || kind == WeatherIcons.Kind.Partly
    if (sunny && day) {
        val sx = r.left + w * 0.5f; val sy = sea - h * 0.24f; val sr = w * 0.26f
        c.drawCircle(sx, sy, sr * 1.8f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(sx, sy, sr * 1.8f, Draw.alpha(p.main, 128), 0, Shader.TileMode.CLAMP)
        })
        // Cut horizontal slits of growing height into the lower half of the sun.
        val sun = Path().apply {
            addCircle(sx, sy, sr, Path.Direction.CW)
            // Each slit moves down by a gap of 0.11×sr plus the previous band, and bands grow
            // ×1.45. With sr=100, slits start at 0, 14.5, 30.6, 48.9, 70.6 and 97.1, so six slits
            // are cut and the last one runs past the circle.
            var band = sr * 0.035f; var top = sy
            while (top < sy + sr) {
                op(Path().apply { addRect(sx - sr, top, sx + sr, top + band, Path.Direction.CW) }, Path.Op.DIFFERENCE)
                top += sr * 0.11f + band; band *= 1.45f
            }
        }
        c.drawPath(sun, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, sy - sr, 0f, sy + sr, intArrayOf(p.light, p.warm, p.main), null, Shader.TileMode.CLAMP)
        })
    } else if (sunny) {
        val mx = r.left + w * 0.7f; val my = r.top + h * 0.24f; val mr = w * 0.1f
        c.drawCircle(mx, my, mr * 3f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = RadialGradient(mx, my, mr * 3f, Draw.alpha(p.cool, 96), 0, Shader.TileMode.CLAMP)
        })
        c.drawCircle(mx, my, mr, fillP(p.moon))
        // Overdrawing an offset disc in the top sky colour leaves a crescent. This hides the disc
        // only where the sky near the moon matches sky[0].
        c.drawCircle(mx + mr * 0.42f, my - mr * 0.2f, mr * 0.86f, fillP(sky[0]))
    }

    // Each Triple holds x and y as fractions of the box, and puff size as a fraction of the width.
    val clouds = when {
        kind == WeatherIcons.Kind.Partly -> listOf(Triple(0.22f, 0.26f, 0.16f), Triple(0.78f, 0.42f, 0.12f))
        overcast || rainLike || snow -> listOf(
            Triple(0.15f, 0.18f, 0.2f), Triple(0.5f, 0.12f, 0.24f), Triple(0.85f, 0.2f, 0.2f),
            Triple(0.35f, 0.32f, 0.16f), Triple(0.72f, 0.36f, 0.15f))
        else -> emptyList()
    }
    // The cloud colour follows the same priority as the sky: rain first, then night, then day
    // whitened 45%. Its alpha is fixed at 230.
    val cloudFill = fillP(Draw.alpha(
        if (rainLike) mix(sky[1], -0xdfdbc6, 0.45f) else if (!day) mix(p.nightSky[2], -0xc5cab0, 0.4f)
        else mix(sky[2], -1, 0.45f), 230))
    clouds.forEach { (fx, fy, fs) ->
        val cx = r.left + fx * w; val cy = r.top + fy * h; val cs = fs * w
        c.drawPath(Path().apply {
            addCircle(cx - cs * 0.5f, cy + cs * 0.1f, cs * 0.38f, Path.Direction.CW)
            addCircle(cx, cy - cs * 0.12f, cs * 0.5f, Path.Direction.CW)
            addCircle(cx + cs * 0.52f, cy + cs * 0.08f, cs * 0.36f, Path.Direction.CW)
            addRoundRect(RectF(cx - cs * 0.9f, cy, cx + cs * 0.9f, cy + cs * 0.42f), cs * 0.2f, cs * 0.2f, Path.Direction.CW)
        }, cloudFill)
    }

    // Pairs are x as a fraction of the width and height, where a tower rises fh×h×0.5 above the
    // sea line.
    val towers = listOf(.0f to .20f, .07f to .34f, .14f to .24f, .20f to .46f, .28f to .30f, .35f to .20f,
        .42f to .38f, .50f to .26f, .57f to .50f, .65f to .32f, .72f to .22f, .79f to .40f, .87f to .28f, .94f to .36f)
    val tw = w * 0.075f
    // More windows are lit at night or in rain than on a clear day.
    val liveDensity = if (day && !rainLike) 0.25f else 0.55f
    towers.forEachIndexed { i, (fx, fh) ->
        val x = r.left + fx * w; val ty = sea - fh * h * 0.5f
        c.drawRect(x, ty, x + tw, sea, fillP(if (day) p.tower else p.night))
        // Deterministic pseudo-random pattern of lit windows, seeded by the tower index.
        var yy = ty + tw * 0.40f; var k = i
        while (yy < sea - tw * 0.3f) {
            repeat(2) { j ->
                k = (k * 7 + 3) % 11
                if (k / 11f < liveDensity) c.drawRect(x + tw * (0.22f + j * 0.36f), yy, x + tw * (0.38f + j * 0.36f), yy + tw * 0.14f,
                    fillP(Draw.alpha(p.light, 200)))
            }
            yy += tw * 0.34f
        }
    }
    c.drawRect(r.left, sea, r.right, r.bottom, Paint().apply { shader = LinearGradient(0f, sea, 0f, r.bottom, p.sea, null, Shader.TileMode.CLAMP) })

    // A thin bank is drawn just below the sea line only when snowing.
    if (snow) c.drawRect(r.left, sea, r.right, sea + h * 0.06f, fillP(0xD8F2F5FF.toInt()))
    if (rainLike || !day) {
        // Only even-index towers get a reflection, and every fourth one uses the main colour. A
        // reflection's length is 0.36×fh×h, and its gradient fades out 0.22h below the sea.
        towers.forEachIndexed { i, (fx, fh) ->
            if (i % 2 == 1) return@forEachIndexed
            val rx = r.left + fx * w + tw * .3f
            val len = h * 0.18f * fh * 2f
            c.drawRect(rx, sea + h * .02f, rx + tw * .4f, sea + h * .02f + len,
                Paint().apply {
                    shader = LinearGradient(0f, sea, 0f, sea + h * .22f, Draw.alpha(if (i % 4 == 0) p.main else p.light, 112), 0, Shader.TileMode.CLAMP)
                })
        }
    }
    // A single stroke across the full width at 0.14h below the sea line.
    c.drawLine(r.left, sea + h * 0.14f, r.right, sea + h * 0.14f, line(Draw.alpha(p.main, 144), max(1f, h * 0.012f)))
    val trunkX = r.right - w * 0.12f; val trunkH = h * 0.62f
    // The trunk rises 62% of the height from the bottom near the right edge. It leans left so the
    // crown sits 6% of the width left of its base.
    val crownX = trunkX - w * 0.06f; val crownY = r.bottom - trunkH
    c.drawPath(Path().apply {
        moveTo(trunkX - w * .018f, r.bottom); quadTo(trunkX - w * .01f, r.bottom - trunkH * 0.5f, crownX, crownY)
        lineTo(crownX + w * .016f, crownY); quadTo(trunkX + w * .012f, r.bottom - trunkH * 0.5f, trunkX + w * .018f, r.bottom); close()
    }, fillP(p.night))
    // Pairs are frond angle in degrees and length as a fraction of trunk height. Negative angles
    // point upward on screen.
    listOf(-170f to .30f, -140f to .34f, -110f to .26f, -70f to .24f, -40f to .32f,
        -10f to .34f, 15f to .28f).forEach { (deg, len) ->
        val a = Math.toRadians(deg.toDouble())
        val reach = len * trunkH
        val tipX = (cos(a) * reach).toFloat() + crownX
        // The tip's vertical swing is squashed to 0.4 and pushed down by 0.42×reach, so the fronds
        // droop. The mid control point keeps more lift (0.6, raised 5% of the trunk height), which
        // bows each frond upward before it falls.
        val tipY = (reach * sin(a)).toFloat() * .4f + crownY + reach * 0.42f
        val mid = (reach * 0.55f).toDouble()
        val midX = (cos(a) * mid).toFloat() + crownX
        val midY = (mid * sin(a)).toFloat() * .6f + crownY - 0.05f * trunkH
        c.drawPath(Path().apply { moveTo(crownX, crownY); quadTo(midX, midY - trunkH * 0.04f, tipX, tipY); quadTo(midX, midY + trunkH * 0.03f, crownX, crownY + .02f * trunkH); close() },
            fillP(p.night))
    }
    c.restore()
}
