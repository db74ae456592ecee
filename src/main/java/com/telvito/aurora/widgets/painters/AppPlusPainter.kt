/*
 * Draws one app kind as an icon plus a set of shortcut chips and reports matching tap areas. paint
 * and spots both parse the extra string with camera as the fallback, take the first kind, pick its
 * chips through actions and pass the chip count to layout, so drawn rectangles and tap rectangles
 * come from the same numbers. layout has a wide form with the chips stacked beside the icon and no
 * title, and a tall form with the icon and title above the chips.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.glyphs.AppGlyphs
import com.telvito.aurora.glyphs.IconStyle
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/** The joined app widget: a styled icon and label with a set of shortcut chips. The first chip is
 *  filled with the accent colour; the rest are outlined glass. */
internal object AppPlusPainter : WidgetPainter, Tappable {
    /**
     * Space in pixels between the icon and its title, and between the icon area and the chips.
     */
    const val GAP = 10f

    /**
     * A kind without its own actions gets one Open chip aimed at its target, so there is always at
     * least one chip and layout never divides by a zero count.
     */
    private fun actions(kind: AppKinds.Kind) =
        kind.actions.ifEmpty { listOf(AppKinds.Action("Open", kind.target)) }

    // Geometry, shared so drawing and touch can't disagree.
    class Layout(val icon: RectF, val title: Pair<Float, Float>?, val actions: List<RectF>)

    /**
     * Parses with the same camera fallback as paint and spots, so this count equals the number of
     * chips they draw.
     */
    fun actionCount(extra: String) = actions(AppKinds.parse(extra, listOf("camera")).second.first()).size

    fun layout(w: Float, h: Float, n: Int): Layout {
        val pad = minOf(w, h) * 0.10f
        // A 340 by 180 widget has a ratio of 1.89 and takes this form; a square widget takes the
        // tall form.
        val wide = w / h >= 1.7f   // icon on the left, chips stacked to its right
        return if (wide) {
            val cell = h - 2 * pad
            val side = minOf(cell, w * 0.34f)                  // icon never swallows the chips
            val icon = RectF(pad, (h - side) / 2f, pad + side, (h + side) / 2f)
            val x = icon.right + GAP + 4f
            val gap = 6f
            // Chips share the icon's height and are capped at 30 each: at 340 by 180 with three
            // chips, pad is 18, cell 144, the icon side min(144, 115.6) and each chip min(44, 30),
            // which is 30.
            val ch = minOf((cell - gap * (n - 1)) / n, 30f)
            // Centres the chip stack vertically; in that example it starts at 39, placing the
            // chips at 39, 75 and 111.
            val chipTop0 = (h - n * ch - gap * (n - 1)) / 2f
            val acts = List(n) { i ->
                val top = chipTop0 + i * (ch + gap)
                RectF(x, top, w - pad, top + ch)
            }
            Layout(icon, null, acts)
        } else {
            // Chip height is 22 percent of the inner height, kept between 18 and 28, so a 180
            // pixel square gets 28.
            val ch = minOf(28f, (h - 2 * pad) * 0.22f).coerceAtLeast(18f)
            val gap = 6f
            // Three chips on a narrow widget take two rows: two side by side, the third full width below.
            val rows = if (n == 3 && w < 2.6f * h) 2 else 1
            // In that square case with three chips, two rows place the chip block from 100 to 162
            // and leave an icon side of 72 above it.
            val chipTop = h - pad - rows * ch - gap * (rows - 1)
            val chips = RectF(pad, chipTop, w - pad, h - pad)
            val capBottom = chips.top - GAP
            // The icon side never drops below 16, even when the space above the chips is smaller.
            val side = minOf(capBottom - pad, w * 0.42f).coerceAtLeast(16f)
            val icon = RectF(pad, pad, pad + side, pad + side)
            val cellW = (chips.width() - (rows - 1) * gap) / rows
            val acts = mutableListOf<RectF>()
            if (rows == 2) {
                acts += RectF(chips.left, chips.top, chips.left + cellW, chips.top + ch)
                acts += RectF(chips.right - cellW, chips.top, chips.right, chips.top + ch)
                acts += RectF(chips.left, chips.bottom - ch, chips.right, chips.bottom)
            } else {
                // A single row splits the width evenly, with a 6 pixel gap between neighbouring
                // chips.
                val w1 = (chips.width() - (n - 1) * gap) / n
                for (i in 0 until n) acts += RectF(chips.left + i * (w1 + gap), chips.top, chips.left + i * (w1 + gap) + w1, chips.bottom)
            }
            Layout(icon, icon.right + GAP to icon.centerY(), acts)
        }
    }

    override fun paint(x: PaintCtx) {
        val (style, kinds) = AppKinds.parse(x.state.extra, listOf("camera"))
        val kind = kinds.first()
        val acts = actions(kind)
        val lay = layout(x.w, x.h, acts.size)
        // The Minimal style is drawn as Glass for this widget's icon.
        AppGlyphs.icon(
            x.c, kind.id, if (style == IconStyle.Minimal) IconStyle.Glass else style, x.theme.glassTint, x.theme.text,
            lay.icon.left, lay.icon.top, lay.icon.width(),
        )
        lay.title?.let { (tx, ty) ->
            Draw.textMid(x.c, kind.label, tx, ty, 15f, x.theme.text, bold = true, align = Paint.Align.LEFT, maxWidth = x.w - tx - 8f)
        }
        // Colour, Round and Tinted styles take the chip accent from the app's own hue; every other
        // style uses the theme accent.
        val accentBase = if (style == IconStyle.Colour || style == IconStyle.Round || style == IconStyle.Tinted)
            AppGlyphs.hue(kind.id).first else x.theme.accent
        for ((i, r) in lay.actions.withIndex()) {
            val rr = r.height() / 2f
            val primary = i == 0
            val fill = if (primary) Draw.alpha(accentBase, 0xE0) else Draw.alpha(x.theme.glassTint, 0x2E)
            x.c.drawRoundRect(r, rr, rr, Draw.fill(fill))
            if (!primary) x.c.drawRoundRect(r, rr, rr, Draw.stroke(Draw.alpha(x.theme.glassTint, 0x55), 0.7f))
            // Label size is 42 percent of chip height clamped to 10 to 12.5, so a 28 pixel chip
            // gets 11.76 and a 30 pixel chip gets 12.5.
            Draw.textMid(
                x.c, acts[i].label, r.centerX(), r.centerY(),
                (r.height() * 0.42f).coerceIn(10f, 12.5f),
                if (primary) Draw.onColor(accentBase) else x.theme.text, bold = true,
                align = Paint.Align.CENTER, maxWidth = r.width() - 10f,
            )
        }
    }

    // The icon launches the kind's target; each chip launches its own.
    override fun spots(x: PaintCtx): List<Spot> {
        val kind = AppKinds.parse(x.state.extra, listOf("camera")).second.first()
        val acts = actions(kind)
        val lay = layout(x.w, x.h, acts.size)
        // The icon's tap area is a copy of its rectangle grown by 4 on each side, which leaves the
        // layout rectangle unchanged; it comes first in the list, followed by the chips in drawing
        // order.
        val main = Spot(RectF(lay.icon).also { it.inset(-4f, -4f) }, SpotAction.Go(kind.target))
        return listOf(main) + lay.actions.mapIndexed { i, r ->
            Spot(r, SpotAction.Go(acts[i].target))
        }
    }
}
