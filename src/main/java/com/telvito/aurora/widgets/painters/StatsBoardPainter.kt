/*
 * Paints up to four stats, picked by the comma-separated ids in the widget's extra state, from the
 * device stats plus the cached weather readings for the widget's city. Each stat's value lambda
 * runs at paint time with the widget's context. The widget's shape sets the grid, and each cell
 * stacks a value, a label and, when the stat gives a fraction, a small meter, centred vertically.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

object StatsBoardPainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val registry = Stats.all + Stats.weather(x.city, x.context)
        // Ids are trimmed and unknown ids dropped. Repeated ids resolve to the same Stat instance,
        // so distinct removes them. When nothing matches, the default ids are used.
        val picked = (x.state.extra.ifBlank { Stats.defaults })
            .split(',').mapNotNull { id -> registry.find { it.id == id.trim() } }
            .distinct().take(4).ifEmpty {
                Stats.defaults.split(',').mapNotNull { id -> registry.find { it.id == id } }
            }
        // A tiny widget shows only the first picked stat, with no label or meter.
        val shown = if (x.tiny) picked.take(1) else picked

        val w = x.w; val h = x.h
        // Layout by shape: tiny = one cell, wide = a single row, tall = a single
        // column, otherwise a two-column grid.
        val (cols, rows, region) = when {
            x.tiny -> Triple(1, 1, RectF(0f, 0f, w, h))
            x.wide -> Triple(shown.size, 1, RectF(h * 0.18f, 0f, w - h * 0.18f, h))
            x.tall -> Triple(1, shown.size, RectF(0f, h * 0.03f, w, h * 0.97f))
            else -> Triple(2, (shown.size + 1) / 2,
                RectF(w * 0.03f, h * 0.03f, w * 0.97f, h * 0.97f))
        }
        // Cells split the region evenly: with three stats on the two-column grid, rows = (3 + 1) /
        // 2 = 2, so the fourth cell stays empty.
        val cw = region.width() / cols
        val ch = region.height() / rows

        shown.forEachIndexed { i, stat ->
            val col = i % cols
            val row = i / cols
            val cell = RectF(region.left + col * cw, region.top + row * ch,
                region.left + (col + 1) * cw, region.top + (row + 1) * ch)
            val (value, frac) = stat.value(x.context)
            val vSize = (cell.height() * 0.38f).coerceAtMost(cell.width() * 0.30f)
                .coerceAtMost(44f)
            val lSize = (vSize * 0.30f).coerceIn(9.5f, 13f)
            // Temperature returns a null fraction, so it never gets a meter.
            val meter = frac != null && !x.tiny

            // Center the value/label/meter block vertically in its cell.
            val block = vSize * 0.72f + (if (x.tiny) 0f else lSize * 0.6f + lSize * 0.72f) +
                (if (meter) lSize * 0.6f * 1.2f + 3.5f else 0f)
            val top = cell.centerY() - block / 2f
            val cx = cell.centerX()
            var y = top + vSize * 0.72f
            Draw.text(x.c, value, cx, y, vSize, x.theme.text, true,
                Paint.Align.CENTER, maxWidth = cell.width() * 0.9f)
            if (!x.tiny) {
                y += lSize * 0.72f + lSize * 0.6f
                Draw.text(x.c, stat.label, cx, y, lSize, x.theme.textSoft, false,
                    Paint.Align.CENTER, maxWidth = cell.width() * 0.9f)
            }
            if (meter) {
                y += lSize * 0.6f * 1.2f
                val mw = (cell.width() * 0.5f).coerceAtMost(64f)
                val track = RectF(cx - mw / 2f, y, cx + mw / 2f, y + 3.5f)
                x.c.drawRoundRect(track, 1.75f, 1.75f,
                    Draw.fill(Draw.alpha(x.theme.glassTint, 56)))
                // The fill width is kept at 4% or more of the track, so a zero reading still shows
                // a sliver.
                x.c.drawRoundRect(RectF(track.left, track.top,
                    track.left + mw * frac!!.coerceIn(0.04f, 1f), track.bottom),
                    1.75f, 1.75f, Draw.fill(x.theme.accent))
            }
        }
    }
}
