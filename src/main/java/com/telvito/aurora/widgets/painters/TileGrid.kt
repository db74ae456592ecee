/*
 * Splits a rectangle into equal cells in row-major order.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF

class TileGrid(val cols: Int, val rows: Int, val area: RectF) {
    /**
     * Index i maps to column i % cols and row i / cols; with 3 columns, index 4 is column 1, row
     * 1.
     */
    fun cell(i: Int): RectF {
        val cw = area.width() / cols; val ch = area.height() / rows
        return RectF(
            area.left + (i % cols) * cw, area.top + (i / cols) * ch,
            area.left + (i % cols + 1) * cw, area.top + (i / cols + 1) * ch,
        )
    }
}
