/*
 * Lays out and draws a search bar whose shape depends on the tile's width-to-height ratio. One
 * layout function computes every region from the tile size, and both paint and spots call it, so
 * drawn icons and their tap regions line up. Wide tiles get a single row with the G at the left, a
 * hint and icons at the right. Narrow tiles stack the G over a mic. Each icon region carries a
 * route id, and spots turns these into tap targets next to a "search" target on the field.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/** A search bar: Google G, a "Search" hint, a mic and, on very wide tiles, Lens. On narrow tiles
 *  the G sits above the mic and the hint is left out. */
object SearchPainter : WidgetPainter, Tappable {

    /**
     * g is the box the G is drawn in, field is the tap area for "search", glyph is the icon size,
     * and hint says whether the "Search" text is drawn.
     */
    private class Layout(
        val g: RectF,
        val field: RectF,
        val icons: List<Pair<String, RectF>>,   // route → region
        val glyph: Float,
        val hint: Boolean
    )

    private fun layout(w: Float, h: Float): Layout {
        val aspect = w / h
        /**
         * A 300×100 tile (ratio 3.0) gets the row with the mic only. A 400×100 tile (ratio 4.0)
         * also gets Lens.
         */
        if (aspect >= 2.2f) {
            val glyph = minOf(h * 0.42f, 26f)
            val inset = h * 0.36f
            val spacing = glyph * 1.9f
            val ids = if (aspect >= 3.4f) listOf("voice", "lens") else listOf("voice")
            val cy = h / 2f
            // Icons are laid out from the right edge inward.
            val icons = ids.reversed().mapIndexed { i, id ->
                val cx = w - inset - glyph / 2f - i * spacing
                // Each icon region spans the full height and one spacing in width, centred on the
                // icon. At 300×100, glyph is 26, inset 36 and spacing 49.4, so the mic is centred
                // at 251 and spans 226.3–275.7.
                id to RectF(cx - spacing / 2f, 0f, cx + spacing / 2f, h)
            }.reversed()
            // The field stops where the leftmost icon region begins, so the search target and icon
            // targets don't overlap in this row.
            val fieldRight = icons.first().second.left
            return Layout(
                g = RectF(inset, cy - glyph / 2f, inset + glyph, cy + glyph / 2f),
                field = RectF(0f, 0f, fieldRight, h),
                icons = icons,
                glyph = glyph,
                hint = true
            )
        }
        /**
         * At 150×150, 0.34 of the side is 51, capped to 44, which makes the mic 27.3.
         */
        val g = minOf(minOf(w, h) * 0.34f, 44f)
        val cx = w / 2f
        val gy = h * 0.38f
        val glyph = g * 0.62f
        val my = h * 0.74f
        return Layout(
            g = RectF(cx - g / 2f, gy - g / 2f, cx + g / 2f, gy + g / 2f),
            field = RectF(0f, 0f, w, h * 0.58f),
            icons = listOf("voice" to RectF(cx - glyph, my - glyph * 0.8f, cx + glyph, my + glyph * 0.8f)),
            glyph = glyph,
            hint = false
        )
    }

    override fun paint(x: PaintCtx) {
        val l = layout(x.w, x.h)
        val ink = x.theme.text

        // The G is drawn 5% wider than its box.
        Glyphs.googleG(x.c, l.g.centerX(), l.g.centerY(), l.g.width() * 1.05f)

        if (l.hint) {
            val hintSize = minOf(x.h * 0.26f, 16f)
            val left = l.g.right + l.glyph * 0.55f
            // The hint's width is limited to the field's right edge minus 8, so it stops short of
            // the icon regions.
            Draw.textMid(x.c, "Search", left, x.h / 2f, hintSize,
                x.theme.textSoft, false, Paint.Align.LEFT, l.field.right - left - 8f)
        }

        l.icons.forEach { (id, r) ->
            val cx = r.centerX()
            // In the row layout every icon sits on the tile's midline; otherwise the region's own
            // centre is used.
            val cy = if (l.hint) x.h / 2f else r.centerY()
            // Ids other than "voice" and "lens" draw nothing.
            when (id) {
                "voice" -> Glyphs.mic(x.c, cx, cy, l.glyph, ink)
                "lens" -> Glyphs.googleLens(x.c, cx, cy, l.glyph * 1.05f, ink)
            }
        }
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val l = layout(x.w, x.h)
        // The field's target comes first, followed by one target per icon with the icon's id as
        // its route.
        return listOf(Spot(l.field, SpotAction.Go("search")))
            .plus(l.icons.map { (id, r) -> Spot(r, SpotAction.Go(id)) })
    }
}
