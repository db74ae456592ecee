/*
 * Draws the optional chrome first, then asks the TileSet for tiles and a grid and paints each tile
 * into its cell. Tiles beyond cols*rows are skipped.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.min

class TilePainter(private val set: TileSet) : WidgetPainter {
    override fun paint(x: PaintCtx) {
        set.chrome?.invoke(x)
        val tiles = set.tiles(x.context)
        val grid = set.grid(x.w, x.h, tiles.size)
        for (i in 0..<min(tiles.size, grid.cols * grid.rows)) {
            tiles[i].paint(x, grid.cell(i))
        }
    }
}
