package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.glyphs.AppGlyphs
import com.telvito.aurora.widgets.render.AppTiles
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * An icon dock: up to eight apps laid out in a grid, drawn as glyphs or flat tiles ([AppTiles]) in the
 * chosen style, with optional captions. Tap one to open the app.
 */
object IconDockPainter : WidgetPainter, Tappable {
    /** A resolved launcher cell: its icon rect, its label baseline (null when drawn label-less), the app and the cell width. */
    private class Cell(
        val icon: RectF,
        val labelY: Float?,
        val kind: AppKinds.Kind,
        val width: Float,
    )

    /** Lay the apps out in the grid whose row count gives the biggest icons; captions only where they fit. */
    private fun cells(x: PaintCtx): List<Cell> {
        /**
         * Only the parsed kinds are used, and at most the first eight of them.
         */
        val kinds = AppKinds.parse(x.state.extra, AppKinds.DOCK_DEFAULT).second.take(8)
        val n = kinds.size

        val pad = minOf(x.w, x.h) * 0.08f
        val usable = RectF(pad, pad, x.w - pad, x.h - pad)

        var rows = 1
        var iconSide = 0f
        /**
         * Tries every row count, with columns = ceil(n / rows). For 5 apps in a 200x100 area, 1
         * row gives 40 px icons, 2 rows 50 px and 3 rows 33 px, so 2 rows win.
         */
        for (r in 1..n) {
            val cols = (n + r - 1) / r
            val side = minOf(usable.width() / cols, usable.height() / r)
            // A row count must beat the best so far by more than half a pixel, so near-ties keep
            // fewer rows. With no apps the loop is skipped and the list comes out empty.
            if (side > iconSide + 0.5f) {
                iconSide = side
                rows = r
            }
        }
        val cols = (n + rows - 1) / rows
        val cw = usable.width() / cols
        val ch = usable.height() / rows

        // captions only when asked for, with room under the icons and every label fitting its cell
        val labels = AppKinds.labels(x.state.extra) &&
            (ch - minOf(cw, ch) * 0.7f >= 10f * 1.5f || ch >= 64f) &&
            kinds.all { Draw.measure(it.label, 10f) <= cw - 2f }

        /**
         * The icon is the smallest of 74% of the cell width, 86% of the height left after the 16
         * px caption band, and 72 px.
         */
        val iconSize = (cw * 0.74f).coerceAtMost((if (labels) ch - 16f else ch) * 0.86f).coerceAtMost(72f)
        return kinds.mapIndexed { i, kind ->
            val cx = usable.left + (i % cols + 0.5f) * cw
            val slotY = usable.top + (i / cols) * ch
            // Centres the icon and its caption band together in the slot.
            val iconTop = slotY + (ch - iconSize - (if (labels) 16f else 0f)) / 2f
            Cell(
                icon = RectF(cx - iconSize / 2f, iconTop, cx + iconSize / 2f, iconTop + iconSize),
                labelY = if (labels) iconTop + iconSize + 13f else null, kind = kind, width = cw,
            )
        }
    }

    override fun paint(x: PaintCtx) {
        val cells = cells(x)
        // the style the user picked for this widget: a glyph style, a tile style, or both
        val style = DockStyles.of(AppKinds.styleName(x.state.extra))
        // Tints are resolved once for the whole list and read by cell index.
        val tints = AppTiles.tints(cells.map { it.kind.id })
        cells.forEachIndexed { i, cell ->
            // glyphs where the app has one and a glyph style is set; flat tiles for the rest
            val glyph = style.glyphStyle
            if (glyph != null && cell.kind.id in AppGlyphs.ids) {
                AppGlyphs.icon(x.c, cell.kind.id, glyph, x.theme.glassTint, x.theme.text,
                    cell.icon.left, cell.icon.top, cell.icon.width())
            } else {
                // Without a tile style, the tile style nearest the glyph style is used.
                AppTiles.draw(x.c, cell.kind.id, style.tileStyle ?: DockStyles.nearest(glyph!!),
                    tints[i], x.theme.glassTint, x.theme.text, cell.icon)
            }

            cell.labelY?.let {
                Draw.text(x.c, cell.kind.label, cell.icon.centerX(), it, 10f, x.theme.text,
                    bold = false, align = Paint.Align.CENTER, maxWidth = cell.width - 2f)
            }
        }
    }

    /** Every icon launches its app. */
    override fun spots(x: PaintCtx): List<Spot> = cells(x).map { cell ->
        val hit = RectF(cell.icon).apply { inset(-4f, -4f) }
        // The tap target reaches 4 px past the icon on every side.
        Spot(hit, SpotAction.Go(cell.kind.target))
    }
}
