/*
 * Paints a clock as two translucent rounded tiles, hour then minute, with a weekday and date line.
 * The layout depends on the context's shape: side by side with the date to the right when wide,
 * stacked with the date below when tall, and side by side with the date below otherwise. The hour
 * pattern follows the system 24-hour setting, both digit strings come from fmt, and inset and gap
 * scale with the context unit before each tile is drawn by tile.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

/**
 * Split cards: hour and minute in two separate rounded tiles, the date
 * below (or beside, on the wide card).
 */
object TilesPainter : WidgetPainter {

    private fun tile(x: PaintCtx, rect: RectF, label: String) {
        // The corner radius is 24% of the shorter side, so a 100×80 tile gets 19.2.
        val r = min(rect.width(), rect.height()) * 0.24f
        x.c.drawRoundRect(rect, r, r, Draw.fill(Draw.alpha(x.theme.glassTint, 54)))
        x.c.drawRoundRect(rect, r, r,
            Draw.stroke(Draw.alpha(x.theme.glassTint, 102), 0.8f))
        // The label size is the smaller of 60% of the tile height and 62% of its width, so a
        // narrow tile shrinks the digits instead of overflowing.
        Draw.textMid(x.c, label, rect.centerX(), rect.centerY(),
            min(rect.height() * 0.6f, rect.width() * 0.62f), x.theme.text,
            bold = true, maxWidth = rect.width() * 0.86f)
    }

    override fun paint(x: PaintCtx) {
        val w = x.w; val h = x.h
        val use24 = DateFormat.is24HourFormat(x.context)
        val hour = fmt(x, if (use24) "HH" else "hh")
        val minute = fmt(x, "mm")
        val digits = listOf(hour, minute)
        val u = x.unit
        val inset = u * 0.16f
        // The gap is 40% of the inset: a unit of 50 gives an inset of 8 and a gap of 3.2.
        val gap = inset * 0.4f

        when {
            x.wide -> {
                // tiles on the left, weekday and date to their right
                val tilePadding = inset
                val tileH = h - tilePadding * 2
                // This cap keeps both tiles and their gap within about 44% of the card width.
                val tileW = min(tileH * 0.8f, (w * 0.44f - gap) / 2)
                val left = h * 0.26f
                digits.forEachIndexed { i, d ->
                    val sx = left + i * (tileW + gap)
                    tile(x, RectF(sx, tilePadding, sx + tileW, tilePadding + tileH), d)
                }
                // The text starts after both tiles and the gap, plus 1.4 insets of spacing.
                val tx = left + 2 * tileW + gap + inset * 1.4f
                Draw.text(x.c, fmt(x, "EEEE"), tx, h * 0.48f,
                    min(h * 0.2f, 26f), x.theme.text, bold = true, maxWidth = w - tx - left)
                Draw.text(x.c, fmt(x, "MMM d"), tx, h * 0.48f + min(h * 0.17f, 20f),
                    min(h * 0.15f, 17f), x.theme.textSoft, maxWidth = w - tx - left)
            }
            x.tall -> {
                // tiles stacked vertically, the date under them
                val tileW = w - inset * 2
                // 26 pixels are reserved under the stack for the date line, and each tile takes
                // half of what remains, but no more than 0.85 of its width.
                val tileH = min(tileW * 0.85f, (h - inset * 2 - gap - 26f) / 2)
                val total = tileH * 2 + gap + 26f
                val top = (h - total) / 2
                digits.forEachIndexed { i, d ->
                    tile(x, RectF(inset, top + i * (tileH + gap),
                        inset + tileW, top + i * (tileH + gap) + tileH), d)
                }
                Draw.text(x.c, fmt(x, "EEE · MMM d"), w / 2, top + tileH * 2 + gap + 18f,
                    12f, x.theme.textSoft, true, Paint.Align.CENTER, maxWidth = tileW)
            }
            else -> {
                val isNotTiny = !x.tiny
                // Tiny cards reserve no date band, so the tiles can use the full height.
                val dateH = if (isNotTiny) h * 0.2f else 0f
                val tileW = (w - inset * 2 - gap) / 2
                val maxTileH = h - inset * 2 - dateH
                // With a width of 200, an inset of 8 and a gap of 3.2, tileW is 90.4, so the tiles
                // are never taller than 117.5.
                val tileH = min(maxTileH, tileW * 1.3f)
                val top = (h - (tileH + dateH)) / 2
                digits.forEachIndexed { i, d ->
                    val sx = inset + i * (tileW + gap)
                    tile(x, RectF(sx, top, sx + tileW, top + tileH), d)
                }
                if (isNotTiny) {
                    Draw.text(x.c, fmt(x, "EEE · MMM d"), w / 2, top + tileH + dateH * 0.72f,
                        min(dateH * 0.7f, 14f), x.theme.textSoft, true, Paint.Align.CENTER,
                        maxWidth = w - inset * 2)
                }
            }
        }
    }
}
