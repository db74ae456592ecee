/*
 * Groups the three functions TilePainter calls on each paint: the tile list, the grid for a size
 * and count, and optional chrome.
 */
package com.telvito.aurora.widgets.painters

import android.content.Context

import com.telvito.aurora.widgets.widget.PaintCtx

class TileSet(
    val tiles: (Context) -> List<Tile>,
    val grid: (w: Float, h: Float, count: Int) -> TileGrid,
    val chrome: ((PaintCtx) -> Unit)? = null,
)
