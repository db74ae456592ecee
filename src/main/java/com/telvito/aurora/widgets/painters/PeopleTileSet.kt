/*
 * Chooses a grid for People's avatar tiles from the cell's width, height and tile count: tiny
 * cells get 2×2, a single tile fills the width, wide strips one row, tall cells 2×3.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF

/** People — adaptive contact avatar grid. */
object PeopleTileSet {
    val set = TileSet(
        tiles = { People.tiles(it) },
        grid = { w, h, count ->
            when {
                // Checked before count, so even a lone tile gets 2×2 here.
                w < 100f && h < 100f -> TileGrid(2, 2, RectF(0f, 0f, w, h))
                count == 1 -> TileGrid(1, 1, RectF(w * 0.04f, 0f, w * 0.96f, h))
                w / h >= 1.7f -> {
                    val pad = h * 0.14f
                    // For example, w=340 and h=100 give ratio 3.4 and pad 14; the column count is
                    // clamped to 1–6.
                    TileGrid(count.coerceIn(1, 6), 1, RectF(pad, 0f, w - pad, h))
                }
                h / w >= 1.5f -> TileGrid(2, 3, RectF(w * 0.04f, h * 0.04f, w * 0.96f, h * 0.96f))
                else -> TileGrid(if (count <= 4) 2 else 3, 2, RectF(w * 0.04f, h * 0.04f, w * 0.96f, h * 0.96f))
            }
        }
    )
}
