package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw

/** Geometry of the folder tile: the app grid and where the folder name goes,
 *  derived only from the tile size. */
object FolderLayout {
    const val NAME = "Essentials"

    class Spec(
        val grid: TileGrid,
        /** name starts at this x and this baseline, drawn at labelSize. */
        val labelX: Float,
        val labelBase: Float,
        val labelSize: Float,
    )

    fun of(w: Float, h: Float): Spec {
        val pad = minOf(w, h) * 0.1f
        /**
         * On tiles under 100 in both sides the name is not drawn. A 2x2 grid fills the tile with
         * an 8% margin.
         */
        if (w < 100f && h < 100f) {
            // small tile: the grid fills the whole tile, no label band to reserve.
            return Spec(TileGrid(2, 2, RectF(w * 0.08f, h * 0.08f, w * 0.92f, h * 0.92f)), 0f, 0f, 0f)
        }
        val labelSize = (minOf(w, h) * 0.11f).coerceIn(12f, 15f)
        /**
         * The name's measured width decides where a side-by-side grid can begin.
         */
        val nameW = Draw.measure(NAME, labelSize, bold = true)
        val asp = w / h
        // the grid starts right of the name.
        val firstX = nameW + pad * 2f
        /**
         * Very wide tiles (aspect 2.5 and up) use a single row of 6, others 3x2.
         */
        val cols = if (asp >= 2.5f) 6 else 3
        val rows = if (asp >= 2.5f) 1 else 2
        /**
         * Side-by-side is used only if every column stays at least 30 wide. Otherwise the name
         * goes on top.
         */
        if (asp >= 1.6f && (w - firstX - pad) / cols >= 30f) {
            // wide: name on the left, vertically centred, grid beside it.
            val inset = pad * 0.5f
            return Spec(
                TileGrid(cols, rows, RectF(firstX, inset, w - pad, h - inset)),
                pad, h / 2f + labelSize * 0.72f / 2f, labelSize,
            )
        }
        // otherwise: name on top, grid below it.
        val labelBase = labelSize * 0.72f + pad
        val gridTop = pad * 0.6f + labelBase
        /**
         * Tiles at least 1.4 times taller than wide switch to 2 columns by 3 rows.
         */
        val tall = h / w >= 1.4f
        val inset = pad * 0.5f
        return Spec(
            TileGrid(if (tall) 2 else 3, if (tall) 3 else 2, RectF(inset, gridTop, w - inset, h - inset)),
            pad, labelBase, labelSize,
        )
    }
}
