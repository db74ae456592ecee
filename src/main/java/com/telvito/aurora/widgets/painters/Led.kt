package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw

/**
 * Seven-segment scoreboard digits. [unit] is the segment thickness: a digit is 5 units wide and
 * 7 tall, and digits sit 1 unit apart. Unlit segments are drawn in the ghost colour.
 */
object Led {
    // Segment bits: a top, b upper right, c lower right, d bottom, e lower left, f upper left,
    // g middle.
    private const val A = 1; private const val B = 2; private const val C = 4; private const val D = 8
    private const val E = 16; private const val F = 32; private const val G = 64

    private val DIGITS = intArrayOf(
        A or B or C or D or E or F,          // 0
        B or C,                              // 1
        A or B or G or E or D,               // 2
        A or B or G or C or D,               // 3
        F or G or B or C,                    // 4
        A or F or G or C or D,               // 5
        A or F or G or E or C or D,          // 6
        A or B or C,                         // 7
        A or B or C or D or E or F or G,     // 8
        A or B or C or D or F or G,          // 9
    )

    /** Width of [text] drawn at [unit]: 5 units a digit plus a 1-unit gap between digits. */
    fun width(text: String, unit: Float): Float =
        if (text.isEmpty()) 0f else (text.length * 6f - 1f) * unit

    /**
     * Draws [text] with its top-left corner at ([left], [top]). Characters other than 0-9 show
     * only their ghost segments.
     */
    fun draw(c: Canvas, text: String, left: Float, top: Float, unit: Float, color: Int, ghost: Int) {
        val on = Draw.fill(color)
        val off = Draw.fill(ghost)
        // A small inset keeps neighbouring segments apart at the corners.
        val gap = unit * 0.08f
        val round = unit * 0.3f
        for ((i, ch) in text.withIndex()) {
            val bits = if (ch in '0'..'9') DIGITS[ch - '0'] else 0
            val l = left + i * unit * 6f
            val r = l + unit * 5f
            val segs = listOf(
                A to RectF(l + unit, top, r - unit, top + unit),
                B to RectF(r - unit, top + unit, r, top + unit * 3f),
                C to RectF(r - unit, top + unit * 4f, r, top + unit * 6f),
                D to RectF(l + unit, top + unit * 6f, r - unit, top + unit * 7f),
                E to RectF(l, top + unit * 4f, l + unit, top + unit * 6f),
                F to RectF(l, top + unit, l + unit, top + unit * 3f),
                G to RectF(l + unit, top + unit * 3f, r - unit, top + unit * 4f),
            )
            for ((bit, rect) in segs) {
                rect.inset(gap, gap)
                c.drawRoundRect(rect, round, round, if ((bits and bit) != 0) on else off)
            }
        }
    }
}
