package com.telvito.aurora.widgets.painters

import android.graphics.RectF

/**
 * Geometry for [ChecklistPainter], kept render-free so the widget's body
 * and anything that needs its row positions come from one formula.
 *
 * The row rect starts below a 24pt header lane unless both dimensions are
 * under 100 (w < 100 AND h < 100). The same gate is used in the visibility
 * cut, so the number of rows kept matches the area they are laid out in.
 */
object ChecklistLayout {
    /** Maximum number of tasks shown. */
    const val MAX = 6

    /**
     * Height left under the header lane is split evenly across the rows and capped at 38. With
     * h=200, top=52 and pad=28, 120/3 = 40, so each of three rows gets 38.
     */
    private fun rowHeight(h: Float, rows: Int, top: Float, pad: Float) =
        minOf((h - top - pad) / rows, 38f)

    fun area(w: Float, h: Float, rows: Int): RectF {
        val pad = minOf(w, h) * 0.14f
        val top = if (w < 100f && h < 100f) pad else pad + 24f
        val rowH = rowHeight(h, rows, top, pad)
        return RectF(pad, top, w - pad, top + rowH * rows)
    }

    /** Parsed tasks: trimmed, non-blank lines, capped at [MAX]; a hint line
     *  when there are none. */
    fun tasks(note: String): List<String> =
        note.lines().map(String::trim).filter(String::isNotEmpty)
            .take(MAX).ifEmpty { listOf("Add tasks in the widget settings") }

    /** How many tasks fit the body at 22pt rows (at least one). */
    fun visible(note: String, w: Float, h: Float): List<String> {
        val pad = minOf(w, h) * 0.14f
        val top = if (w < 100f && h < 100f) pad else pad + 24f
        // Rows are counted at 22pt each, with at least one kept. For a 200x200 widget: pad 28, top
        // 52, 120/22 → 5 rows.
        return tasks(note).take(((h - top - pad) / 22f).toInt().coerceAtLeast(1))
    }
}
