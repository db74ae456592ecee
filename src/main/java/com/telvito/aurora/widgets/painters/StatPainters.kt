
package com.telvito.aurora.widgets.painters

import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx

/** Splits [area] into a [cols] x [rows] grid of cells, each inset by half of [gap]. */
fun cellsOf(area: RectF, cols: Int, rows: Int, gap: Float): List<RectF> {
    // cols and rows must be positive, or the cell sizes become non-finite.
    val cw = area.width() / cols
    val ch = area.height() / rows
    // Cells are in row-major order: with 2 cols, index 3 is col 1, row 1.
    return (0 until rows * cols).map { i ->
        val col = i % cols
        val row = i / cols
        RectF(
            area.left + col * cw + gap / 2f,
            area.top + row * ch + gap / 2f,
            area.left + (col + 1) * cw - gap / 2f,
            area.top + (row + 1) * ch - gap / 2f,
        )
    }
}

/** Glass tile with a label and a value: one line when short, label over value otherwise. */
fun chip(x: PaintCtx, r: RectF, label: String, value: String, valueMax: Float = 26f,
         fill: Boolean = false) {
    val radius = (r.height() * 0.32f).coerceAtMost(16f)
    x.c.drawRoundRect(r, radius, radius, Draw.fill(Draw.alpha(x.theme.glassTint, 28)))

    val pad = (r.height() * 0.20f).coerceAtMost(12f).coerceAtLeast(6f)
    // Below 20 px the label and value cannot be stacked, so they share one line.
    if (r.height() < 20f) {
        // Cell too short to stack label over value: a single line, value
        // right-aligned at right-pad and the label left-aligned beside it.
        val textSize = (r.height() * 0.36f).coerceIn(9.5f, 13f)
        val availW = r.width() - pad * 2f
        // The width is capped at availW because the value is drawn with maxWidth = availW, so the
        // label space never goes negative from an overlong value.
        val valueW = Draw.measure(value, textSize * 1.12f, true).coerceAtMost(availW)
        Draw.textMid(x.c, value, r.right - pad, r.centerY(), textSize * 1.12f,
            x.theme.text, true, android.graphics.Paint.Align.RIGHT, maxWidth = availW)
        // Keep the label only if it fits in what is left beside the value.
        val labelW = availW - valueW - (6f)
        // Fit is tested at the 9.5 floor but the label is drawn at textSize; maxWidth trims any
        // overflow.
        if (labelW >= Draw.measure(label, 9.5f)) {
            Draw.textMid(x.c, label, r.left + pad, r.centerY(), textSize,
                x.theme.textSoft, false, android.graphics.Paint.Align.LEFT, maxWidth = labelW)
        }
        return
    }
    val labelSize = (r.height() * 0.20f).coerceIn(9.5f, 12f)
    // The value takes the height left after the gap and the label line (labelSize * 1.27).
    // Example: h 60, label 12 gives 53.8, capped to 26. The 0.38 * h floor is applied last, so it
    // beats valueMax on tall cells: h 80 gives 30.4.
    val valueSize = if (fill) {
        val gap0 = 6f
        ((r.height() - gap0 - labelSize * 1.27f) / 0.72f)
            .coerceAtMost(valueMax).coerceAtLeast(r.height() * 0.38f)
    } else (r.height() * 0.38f).coerceAtMost(valueMax)

    var startX = r.left + pad
    var maxW = r.width() - pad * 2f
    var lsize = labelSize; var vsize = valueSize
    if (fill) {
        val sidePad = pad.coerceAtMost(r.width() * 0.1f)
        startX = r.left + sidePad; maxW = r.width() - sidePad * 2f
        // Shrinks the text size until the text fits in maxW (not below 6).
        fun fitted(text: String, size: Float, bold: Boolean): Float {
            // The first guess scales the size by the overflow ratio, then steps down by 0.25. It
            // stops at 6 even if the text is still too wide.
            var s = size.coerceAtMost(size * maxW / Draw.measure(text, size, bold).coerceAtLeast(1f))
            while (s > 6f && Draw.measure(text, s, bold) > maxW) s -= 0.25f
            return s
        }
        lsize = fitted(label, labelSize, false)
        vsize = fitted(value, valueSize, true)
    }
    val gap = 0.55f * lsize
    val ascent = lsize * 0.72f
    val totalH = gap + ascent + vsize * 0.72f
    val top = r.centerY() - totalH / 2f

    Draw.text(x.c, label, startX, top + ascent,
        lsize, x.theme.textSoft, false, maxWidth = maxW)
    Draw.text(x.c, value, startX, top + totalH,
        vsize, x.theme.text, true, maxWidth = maxW)
}
