/*
 * Holds the shared TileSet definitions. The folder set ignores the tile count and takes both its
 * grid and its label placement from FolderLayout for the current size.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.render.Draw

object TileSets {
    /** Folder tiles; grid and label placement come from [FolderLayout]. */
    val folder = TileSet(
        tiles = AppTiles::folder,
        grid = { w, h, _ -> FolderLayout.of(w, h).grid },
        chrome = { x ->
            val fl = FolderLayout.of(x.w, x.h)
            if (fl.labelSize > 0f) {
                // The label is drawn only when the layout gives it a positive size; a size of zero
                // skips it.
                Draw.text(x.c, "Essentials", fl.labelX, fl.labelBase, fl.labelSize,
                    x.theme.text, true)
            }
        },
    )
}
