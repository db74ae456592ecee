/*
 * Draws a note's non-blank lines as a checklist widget and reports one click target for each
 * visible row. Both paint and spots take row rectangles from layout and the row-to-task mapping
 * from order, so a tap lands on the task drawn in that row; the two must stay in step. Completion
 * is read from the bitmask state.done, where bit i marks task i as done. Small widgets show only a
 * progress ring with a count, and tall ones add a header band above the rows.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import androidx.glance.action.actionParametersOf

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.TodoToggleCallback
import com.telvito.aurora.widgets.widget.WidgetPainter
import com.telvito.aurora.widgets.widget.taskIndex

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * Tasks as editorial rows: a note becomes a checklist.  Row hit-rects are reported back through
 * [spots] so each row can run [TodoToggleCallback] with `taskIndex` bound to its item.
 */
object TodoPainter : WidgetPainter, Tappable {

    /** Maximum number of tasks taken from the note. */
    const val MAX = 8

    /** Checklist: header with progress, then one glass row per task with a state ring. */
    override fun paint(x: PaintCtx) {
        val items = tasks(x.note)
        if (items.isEmpty()) {
            needs(x, "", "Add tasks in settings"); return
        }
        // Counts the set bits for existing tasks only, so with three items and done = 0b1101 the
        // result is 2.
        val done = items.indices.count { (x.state.done and (1L shl it)) != 0L }
        // Below either threshold, no rows are laid out and nothing is reported as a row.
        if (x.w < 110f || x.h < 70f) { // compact: progress ring + count
            val r = min(x.w, x.h) * 0.34f
            val oval = RectF(x.w / 2f - r, x.h / 2f - r, x.w / 2f + r, x.h / 2f + r)
            x.c.drawArc(oval, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 51), r * 0.18f))
            // The sweep starts at the top (-90°) and grows in proportion, so 2 of 3 done gives
            // 240°.
            if (done > 0) x.c.drawArc(oval, -90f, 360f * done / items.size, false, Draw.stroke(x.theme.accent, r * 0.18f))
            Draw.textMid(x.c, "$done/${items.size}", x.w / 2f, x.h / 2f, r * 0.55f,
                x.theme.text, bold = true, maxWidth = r * 1.5f)
            return
        }

        val l = layout(x, items.size)
        // layout returns at least one row whenever n ≥ 1, and every row starts at pad, so this
        // inset equals the padding.
        val inset = l.rows.first().left
        if (l.header > 0) { // editorial eyebrow + progress ring
            val h = (l.header * 0.42f).coerceIn(13f, 18f)
            Draw.text(x.c, "", inset + 2f, inset + h * 0.72f + 2f, h, x.theme.text, bold = true)
            Draw.text(x.c, "$done/${items.size} done", inset + 2f, inset + h * 0.72f + 2f + h,
                (h * 0.66f).coerceAtLeast(10f), x.theme.textSoft)
            val r = l.header * 0.34f
            val rcx = x.w - inset - r - 2f; val rcy = inset + l.header * 0.42f
            val oval = RectF(rcx - r, rcy - r, rcx + r, rcy + r)
            x.c.drawArc(oval, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 51), r * 0.28f))
            if (done > 0) x.c.drawArc(oval, -90f, 360f * done / items.size, false, Draw.stroke(x.theme.accent, r * 0.28f))
        }

        // When rows are fewer than tasks, undone tasks are moved to the front because the sort is
        // stable and false sorts before true.
        val order = order(x, items.size, l.rows.size)
        for ((ri, row) in l.rows.withIndex()) {
            val task = order[ri]
            // The bit is taken from the task's index in items, not from the row position.
            val isDone = (x.state.done and (1L shl task)) != 0L
            x.c.drawRoundRect(row, row.height() * 0.32f, row.height() * 0.32f, Draw.fill(Draw.alpha(x.theme.glassTint, 20)))

            val size = min(row.height(), 30f)
            val ccx = row.left + size * 0.55f; val rr = size * 0.26f
            if (isDone) {
                x.c.drawCircle(ccx, row.centerY(), rr, Draw.fill(x.theme.accent))
                val ink = inkOn(x.theme.accent)
                val tick = Path().apply {
                    moveTo(ccx - rr * 0.45f, row.centerY()); lineTo(ccx - rr * 0.1f, row.centerY() + rr * 0.38f); lineTo(ccx + rr * 0.5f, row.centerY() - rr * 0.35f)
                }
                x.c.drawPath(tick, Draw.stroke(ink, rr * 0.26f))
            } else {
                x.c.drawCircle(ccx, row.centerY(), rr, Draw.stroke(Draw.alpha(x.theme.text, 153), maxOf(1.2f, rr * 0.16f)))
            }

            val tx = row.left + size + 4f; val tw = row.right - tx - 8f
            val want = (row.height() * 0.40f).coerceIn(10f, 14f)
            // Every row uses one size, the smallest needed by any item. For example, with want 14,
            // tw 200 and an item measuring 280 at size 14, the result is 200·14·0.97/280 ≈ 9.7,
            // and it never drops below 9.
            val px = items.fold(want) { acc, t -> min(acc, (tw * want * 0.97f / Draw.measure(t, want).coerceAtLeast(1f)).coerceAtLeast(9f)) }
            val col = if (isDone) x.theme.textSoft else x.theme.text
            val words = items[task].split(' ')
            // The text stays on one line if it fits, if it is a single word, or if the row is
            // shorter than 2.3 line heights.
            val lines = if (Draw.measure(items[task], px) <= tw || words.size < 2 || row.height() < px * 2.3f) listOf(items[task])
            else {
                // Break at the word boundary that best balances the two line widths.
                val cut = (1 until words.size).minBy { k ->
                    abs(Draw.measure(words.take(k).joinToString(" "), px) -
                        Draw.measure(words.drop(k).joinToString(" "), px))
                }
                listOf(words.take(cut).joinToString(" "), words.drop(cut).joinToString(" "))
            }
            // Lines are centred on the row's middle; two lines sit at ±0.575·px.
            lines.forEachIndexed { li, ln ->
                val yy = row.centerY() + (li - (lines.size - 1) / 2f) * px * 1.15f
                Draw.textMid(x.c, ln, tx, yy, px, col, false,
                    android.graphics.Paint.Align.LEFT, maxWidth = tw)
                if (isDone) {
                    // The strike-through length is capped at tw, matching the clipped text width.
                    val w = min(Draw.measure(ln, px), tw)
                    x.c.drawLine(tx, yy, tx + w, yy, Draw.stroke(x.theme.textSoft, 1.2f))
                }
            }
        }
    }

    /** Same row rects + order as [paint], reported for widget click targets. */
    override fun spots(x: PaintCtx): List<Spot> {
        val items = tasks(x.note)
        if (items.isEmpty()) return emptyList()
        val rows = layout(x, items.size).rows
        // This must use the same layout and order as paint, or taskIndex would toggle a different
        // task than the one shown.
        val order = order(x, items.size, rows.size)
        return rows.mapIndexed { i, r -> Spot(r, SpotAction.Run(TodoToggleCallback::class.java,
            actionParametersOf(taskIndex to order[i]))) }
    }

    /** Checkable source items, parsed from the note in stored order. */
    fun tasks(note: String): List<String> = note.lines().map { it.trim() }.filter { it.isNotEmpty() }.take(MAX)

    /** Shared row geometry for [paint] + [spots]; the header band is dropped on short widgets. */
    private data class Layout(val header: Float, val rows: List<RectF>)

    private fun layout(x: PaintCtx, n: Int): Layout {
        // The padding is 8% of the shorter side, clamped to the range 8–14.
        val pad = (min(x.w, x.h) * 0.08f).coerceIn(8f, 14f)
        val header = if (x.h >= 100f) (x.h * 0.2f).coerceIn(30f, 44f) else 0f
        val top = pad + header; val bh = x.h - pad - top
        val rowH = (bh / max(1, n)).coerceIn(24f, 40f)
        // The row count is capped by how many 24-px rows fit. For example, with h=180: pad 14,
        // header 36, top 50, bh 116, so 8 tasks get rowH 24 and only 4 rows.
        return Layout(header, (0 until min(n, (bh / 24f).toInt().coerceAtLeast(1))).map { i ->
            val y = top + i * rowH; RectF(pad, y, x.w - pad, y + rowH - 4f)
        })
    }

    private fun order(x: PaintCtx, n: Int, rows: Int): List<Int> =
        if (rows >= n) (0 until n).toList()
        else (0 until n).sortedBy { (x.state.done and (1L shl it)) != 0L }
}
