package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.R
import com.telvito.aurora.widgets.data.WeatherData
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.VectorFx
import com.telvito.aurora.widgets.widget.VectorLayer
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Weather with the condition drawn in an enclosure beside the temperature,
 * the condition label, the city and today's range. At night a clear or partly
 * cloudy sky also gets a glowing moon behind the enclosure.
 */
object HorizonPainter : WidgetPainter, VectorFx {

    private class Box(val rect: RectF, val wide: Boolean)

    /**
     * Wide layout when w / h is at least 1.35. Example: w = 300, h = 150 gives pad 19.5 and r =
     * min(102, 102) / 2 = 51, so the square is centred at (237.3, 66).
     */
    private fun box(w: Float, h: Float): Box {
        val pad = minOf(w, h) * 0.13f
        return if (w / h >= 1.35f) {
            // Wide enclosure: square on the right, vertically around 44 % of the height.
            val r = minOf(h * 0.68f, w * 0.34f) / 2f
            val cx = w - pad * 0.6f - r
            val cy = h * 0.44f
            Box(RectF(cx - r, cy - r, cx + r, cy + r), true)
        } else {
            // Tall / narrow enclosure: square in the upper-right.
            val side = w * 0.44f
            val top = h * 0.24f
            // The square's side comes from the width alone, so its bottom (side + top) is not
            // bounded by h here.
            Box(RectF(w - side - pad * 0.3f, top, w - pad * 0.3f, side + top), false)
        }
    }

    /** Pick the drawable and layout ids by weather family. */
    private fun element(d: WeatherData, ink: Boolean): Pair<Int, Int> = when (WeatherIcons.kind(d.code)) {
        WeatherIcons.Kind.Clear -> if (d.isDay) {
            if (ink) R.drawable.fx_sun_ink to R.layout.fx_sun_ink
            else R.drawable.fx_sun to R.layout.fx_sun
        } else {
            if (ink) R.drawable.fx_stars_ink to R.layout.fx_stars_ink
            else R.drawable.fx_stars to R.layout.fx_stars
        }
        WeatherIcons.Kind.Partly -> if (d.isDay) {
            if (ink) R.drawable.fx_partly_day_ink to R.layout.fx_partly_day_ink
            else R.drawable.fx_partly_day to R.layout.fx_partly_day
        } else {
            if (ink) R.drawable.fx_partly_night_ink to R.layout.fx_partly_night_ink
            else R.drawable.fx_partly_night to R.layout.fx_partly_night
        }
        WeatherIcons.Kind.Cloud -> if (ink) R.drawable.fx_cloud_ink to R.layout.fx_cloud_ink else R.drawable.fx_cloud to R.layout.fx_cloud
        WeatherIcons.Kind.Fog -> if (ink) R.drawable.fx_fog_ink to R.layout.fx_fog_ink else R.drawable.fx_fog to R.layout.fx_fog
        WeatherIcons.Kind.Storm -> if (ink) R.drawable.fx_storm_ink to R.layout.fx_storm_ink else R.drawable.fx_storm to R.layout.fx_storm
        WeatherIcons.Kind.Snow ->
            if (d.code in setOf(75, 77, 86)) {
                if (ink) R.drawable.fx_snow_heavy_ink to R.layout.fx_snow_heavy_ink
                else R.drawable.fx_snow_heavy to R.layout.fx_snow_heavy
            } else if (ink) R.drawable.fx_snow_ink to R.layout.fx_snow_ink
            else R.drawable.fx_snow to R.layout.fx_snow
        WeatherIcons.Kind.Rain ->
            if (d.code == 51 || d.code == 53 || d.code in 55..57) {
                if (ink) R.drawable.fx_drizzle_ink to R.layout.fx_drizzle_ink
                else R.drawable.fx_drizzle to R.layout.fx_drizzle
            } else if (d.code == 82 || d.code in 65..67) {
                if (ink) R.drawable.fx_rain_heavy_ink to R.layout.fx_rain_heavy_ink
                else R.drawable.fx_rain_heavy to R.layout.fx_rain_heavy
            } else if (ink) R.drawable.fx_rain_ink to R.layout.fx_rain_ink else R.drawable.fx_rain to R.layout.fx_rain
    }

    // Text / icon ink follows the palette: the ink variants are used when the text is dark.
    private fun lightGlass(x: PaintCtx) = ColorUtils.calculateLuminance(x.theme.text) < 0.30

    // Vector layer for the weather element inside the enclosure.
    override fun fx(x: PaintCtx): VectorLayer? {
        // No vector layer without data. It uses the same box and ink choice as paint, so it lines
        // up with the drawn enclosure.
        val d = WeatherDebug.view(x.context, x.city) ?: return null
        return VectorLayer(box(x.w, x.h).rect, element(d, lightGlass(x)).second)
    }

    override fun paint(x: PaintCtx) {
        val c = x.c
        val d = WeatherDebug.view(x.context, x.city)
        if (d == null) {
            needs(x, "Getting the weather", "Tap to try again")
            return
        }
        val b = box(x.w, x.h)
        val gap = minOf(x.w, x.h) * 0.13f

        // Moon first so the enclosure's drawable is painted over it.
        if (!d.isDay && WeatherIcons.kind(d.code) in setOf(WeatherIcons.Kind.Clear, WeatherIcons.Kind.Partly)) {
            // Moon radius is a quarter of the enclosure width. The glow spans 1.9 radii, fading
            // from 0x40 white at the centre to fully transparent at its edge.
            val moonR = b.rect.width() * 0.25f
            val cx = b.rect.centerX()
            // Partly cloudy: lift the moon by half its radius.
            var cy = b.rect.centerY()
            if (WeatherIcons.kind(d.code) == WeatherIcons.Kind.Partly) cy -= moonR * 0.5f
            val glow = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = RadialGradient(cx, cy, moonR * 1.9f, 0x40FFFFFF, 0x00FFFFFF, Shader.TileMode.CLAMP)
            }
            c.drawCircle(cx, cy, moonR * 1.9f, glow)
            MoonPainter.disc(x, cx, cy, moonR, MoonPainter.phase(x.now))
        }

        // The enclosure drawable is painted only for Part.Full.
        if (x.part == Part.Full) {
            val (iconRes, _) = element(d, lightGlass(x))
            x.context.getDrawable(iconRes)?.run {
                // toInt truncates, so the bounds can sit up to a pixel inside the float rect.
                setBounds(b.rect.left.toInt(), b.rect.top.toInt(), b.rect.right.toInt(), b.rect.bottom.toInt())
                draw(c)
            }
        }

        // Left column: large temperature and condition label. It ends before the
        // enclosure in the wide layout, at the half line in the tall one.
        val tempSize = if (b.wide) minOf(0.40f * x.h, 58f) else minOf(0.32f * x.h, 46f)
        val leftEdge = gap * 0.9f
        val vGap = gap * 0.8f
        val topTemp = vGap + tempSize * 0.72f
        // In the wide layout the column stops leftEdge + 2 before the enclosure.
        val colRight = if (b.wide) b.rect.left - leftEdge - 2f else x.w * 0.44f
        Draw.text(c, "${d.temp}°", leftEdge, topTemp, tempSize, x.theme.text, true, null, if (b.wide) colRight else x.w * 0.5f)
        val label = WeatherIcons.label(d.code)
        // Long storm labels fall back to a single word.
        val safeLabel = if (WeatherIcons.kind(d.code) == WeatherIcons.Kind.Storm &&
            Draw.measure(label, 11f) > colRight
        ) "Storm" else label
        // The condition label is drawn only when the widget is at least 90 high.
        if (x.h >= 90f) Draw.text(c, safeLabel, leftEdge, topTemp + 18f, 13f, x.theme.text, false, null, colRight)

        // Footer at the bottom: city and today's range.
        val footY = x.h - vGap
        // The first day is taken as today. With no days the range is left out.
        val today = d.days.firstOrNull()
        val range = if (today != null) "${today.max}° / ${today.min}°" else null
        if (b.wide) {
            // one line: city left, range right
            Draw.text(c, d.city, leftEdge, footY, 12f, x.theme.text, true, null, x.w * 0.55f)
            if (range != null) Draw.text(c, range, x.w - leftEdge, footY, 12f, x.theme.textSoft, false, Paint.Align.RIGHT, x.w * 0.3f)
        } else {
            Draw.text(c, d.city, leftEdge, footY, 12f, x.theme.text, true, null, x.w - 2 * leftEdge)
            // In the tall layout the range sits 15 above the city, and only from a height of 110.
            if (range != null && x.h >= 110f) {
                Draw.text(c, range, leftEdge, footY - 15f, 11f, x.theme.textSoft, false, null, x.w * 0.45f)
            }
        }
    }
}
