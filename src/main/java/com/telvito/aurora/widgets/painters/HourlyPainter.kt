/*
 * Draws the coming hours as evenly spaced columns, each with a time, a weather icon and a
 * temperature. The layout depends on the widget size: a header with city and current conditions
 * appears at heights of 120 or more. A temperature curve appears when the column area is at least
 * 80 tall; otherwise temperatures get their own bottom row. Missing weather or an empty hour list
 * falls back to a tap-to-load prompt.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Today by the hour: the next hours as columns, each with time, icon and
 * temperature, plus a curve through the temperatures when there is room.
 */
object HourlyPainter : WidgetPainter {

    /**
     * Maps a temperature into r linearly, with max at the top and min at the bottom; e.g. min 10,
     * max 20, v 15, bottom 100, height 40 gives 80. Equal max and min use the centre line instead
     * of dividing by zero.
     */
    private fun pointY(max: Int, min: Int, r: RectF, v: Int): Float =
        if (max == min) r.centerY() else r.bottom - (v - min).toFloat() / (max - min) * r.height()

    override fun paint(x: PaintCtx) {
        val c = x.c
        val wx = WeatherDebug.view(x.context, x.city)
        if (wx == null) { needs(x, "Hourly weather", "Tap to load it"); return }
        val hours = upcoming(x, wx)
        if (hours.isEmpty()) { needs(x, "Hourly weather", "Tap to load it"); return }

        val pad = minOf(x.w, x.h) * 0.10f

        val hasHeader = x.h >= 120f
        val top = if (hasHeader) pad + 22f else pad
        if (hasHeader) {
            Draw.text(c, wx.city, pad, pad + 12f, 12.5f, x.theme.text, true, null, x.w * 0.60f)
            Draw.text(c, "${wx.temp}°  ${WeatherIcons.label(wx.code)}", x.w - pad, pad + 12f, 11f, x.theme.textSoft, false, Paint.Align.RIGHT, x.w * 0.40f)
        }

        val r = RectF(pad, top, x.w - pad, x.h - pad)
        // Each column needs at least 42 wide, capped at 8 and never below 1. For example, width
        // 300 gives 7 slots, and width 30 gives 0, which is raised to 1.
        val slots = minOf(hours.size, (r.width() / 42f).toInt()).coerceIn(1, 8)
        val slot = r.width() / slots
        val show = hours.take(slots)

        // With room for the graph, the icon takes a smaller share of the height.
        val withGraph = r.height() >= 80f
        val iconSize = minOf(slot * 0.62f, r.height() * if (withGraph) 0.26f else 0.36f)
        val rowTime = r.top + 6f
        val rowIcon = r.top + 14f + iconSize / 2f

        if (withGraph) {
            // Smooth curve through the hourly temperatures, below the icons.
            val tMin = show.minOf { it.third }
            val tMax = show.maxOf { it.third }
            val graph = RectF(r.left, rowIcon + iconSize / 2f + 14f, r.right, r.bottom - 4f)
            val curve = Path()
            show.forEachIndexed { i, (_, _, t) ->
                val px = r.left + (i + 0.5f) * slot
                val py = pointY(tMax, tMin, graph, t)
                if (i == 0) curve.moveTo(px, py) else {
                    val prevX = r.left + (i - 0.5f) * slot
                    val prevY = pointY(tMax, tMin, graph, show[i - 1].third)
                    // Both control points sit at the horizontal midpoint, one at each endpoint's
                    // height, so the curve is flat at every data point.
                    curve.cubicTo((prevX + px) / 2, prevY, (prevX + px) / 2, py, px, py)
                }
            }
            c.drawPath(curve, Draw.stroke(Draw.alpha(x.theme.accent, 204), 2f))
            show.forEachIndexed { i, (_, _, t) ->
                val px = r.left + (i + 0.5f) * slot
                val py = pointY(tMax, tMin, graph, t)
                c.drawCircle(px, py, 3f, Draw.fill(x.theme.accent))
                Draw.textMid(c, "${t}°", px, py - 10f, 11f, x.theme.text, true, null, slot)
            }
        }

        show.forEachIndexed { i, (time, code, temp) ->
            val cx = r.left + (i + 0.5f) * slot
            Draw.textMid(c, time, cx, rowTime, 10f, if (i == 0) x.theme.text else x.theme.textSoft, i == 0, null, slot - 2f)
            // Day or night comes from the column index added to the current hour, not from the
            // time text.
            val hour = x.now.plusHours(i.toLong()).hour
            WeatherIcons.draw(x, code, hour in 6..18, cx, rowIcon, iconSize)
            // Without the graph, the temperature gets its own row.
            if (!withGraph) {
                Draw.textMid(c, "${temp}°", cx, r.bottom - 6f, 12f, x.theme.text, true, null, slot)
            }
        }
    }
}
