package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Paints a checklist scaled to whatever size it's given. Tick state is read
 * from the widget state's `done` bits.
 */
object ChecklistPainter : WidgetPainter {

    override fun paint(x: PaintCtx) {
        val tasks = ChecklistLayout.tasks(x.note)
        val visible = ChecklistLayout.visible(x.note, x.w, x.h)
        val area = ChecklistLayout.area(x.w, x.h, visible.size)
        // visible is never empty because tasks() falls back to a hint line and visible() keeps at
        // least one row, so the divisor is at least 1.
        val rowH = area.height() / visible.size
        // tasks.size is at most MAX (6), so the shift stays well inside a Long.
        val firstUnusedBit = 1L shl tasks.size
        // Bit i of done = task i is finished. Only bits below tasks.size
        // count towards the remaining total.
        val pendingBits = firstUnusedBit - 1 and x.state.done.inv()
        val remaining = java.lang.Long.bitCount(pendingBits)

        if (!x.tiny) {
            // Board header, drawn in the band just above the rows.
            Draw.text(x.c, "TASKS", area.left + 2f, area.top - 10f, 11f,
                x.theme.accent, bold = true)
            Draw.text(x.c, if (remaining == 0) "All done" else "$remaining left",
                area.right, area.top - 10f, 11f, x.theme.textSoft, bold = false, align = Paint.Align.RIGHT)
        }

        visible.forEachIndexed { i, label ->
            val cy = area.top + rowH * (i + 0.5f)
            // Bit i matches row i because the visible rows are the first entries of tasks.
            val isDone = (x.state.done shr i and 1L) == 1L
            val box = minOf(rowH * 0.5f, 16f)
            val cx = area.left + box / 2f + 2f

            if (isDone) {
                x.c.drawCircle(cx, cy, box / 2f, Draw.fill(x.theme.accent))
                val tick = Draw.stroke(Draw.onColor(x.theme.accent), box * 0.12f)
                x.c.drawLine(cx - box * 0.2f, cy, cx - box * 0.04f, cy + box * 0.16f, tick)
                x.c.drawLine(cx - box * 0.04f, cy + box * 0.16f, cx + box * 0.24f, cy - box * 0.16f, tick)
            } else {
                x.c.drawCircle(cx, cy, box / 2f,
                    Draw.stroke(x.theme.textSoft, maxOf(1f, box * 0.1f)))
            }

            val textSize = minOf(rowH * 0.42f, 14f)
            val tx = cx + box / 2f + 8f
            Draw.textMid(
                x.c, label, tx, cy, textSize,
                if (isDone) x.theme.textSoft else x.theme.text,
                bold = !isDone, align = Paint.Align.LEFT,
                maxWidth = area.right - tx,
            )

            // Strike-through for completed rows, drawn over the text's width.
            if (isDone) {
                val measured = Paint().also { it.textSize = textSize }.measureText(label)
                // The label is measured with a plain Paint at its text size, then clamped to the
                // width the label was allowed, so the line stops at area.right.
                val w = minOf(measured, area.right - tx)
                x.c.drawLine(tx, cy, tx + w, cy, Draw.stroke(x.theme.textSoft, 1f))
            }
        }
    }
}
