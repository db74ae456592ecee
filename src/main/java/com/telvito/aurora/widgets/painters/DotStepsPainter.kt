/*
 * Paints the step count for a widget. It first checks the sensor and activity access, then reads
 * the cached Steps data. It draws a percent-of-goal label, the total in dot-matrix digits and up
 * to seven days of dot columns. In wide layouts the columns sit on the right; otherwise they run
 * along the bottom. Tiny surfaces stop after the digits.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.ceil
import kotlin.math.min

/**
 * Steps — the daily total in dot-matrix glyphs, today against the eight-thousand
 * mark, and the last week of days as dot columns: each day's column rises with
 * its count, today's is drawn in the alert colour.
 */
object DotStepsPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        // If canShow is true, painting goes on even without a sensor. The sensor message appears
        // only when both checks fail.
        if (!Steps.hasSensor(x.context) && !Steps.canShow(x.context)) {
            needs(x, "No step counter", "This phone has no step sensor"); return
        }
        if (!Steps.canShow(x.context)) { needs(x, "Count your steps", "Allow activity access"); return }

        val data = Steps.cached(x.context)
        // With no cached data, 0 is shown and no columns light.
        val total = data?.steps ?: 0
        val goal = Steps.GOAL
        val pad = min(x.w, x.h) * 0.11f
        val wide = x.wide

        val digits = total.toString()
        x.label("Steps", pad, pad + 9f, 10.5f)
        // Integer percent capped at 999, so 6000 of 8000 gives "75%". The label turns red once the
        // goal is reached.
        x.label("${(total * 100 / goal).coerceAtMost(999)}%", x.w - pad, pad + 9f, 10.5f,
            if (total >= goal) DOT_RED else x.theme.text, align = Paint.Align.RIGHT)

        // Wide: the count on the left, the week's columns filling the right side.
        // Tall: digits on top, columns across the bottom.
        val columnsH = if (x.tiny || wide) 0f else (x.h - pad * 2) * 0.30f
        val digitsW = if (wide) (x.w - pad * 2) * 0.55f else x.w - pad * 2
        // The height budget takes away 22 for the header, the column strip and an 8-unit gap when
        // columns are present.
        val pitch = DotMatrix.pitchFor(digits, digitsW, x.h - pad * 2 - 22f - columnsH - (if (columnsH > 0f) 8f else 0f))
        val top = pad + 18f
        DotMatrix.draw(x.c, digits, pad, top, pitch, x.theme.text, ghostColor = x.ghost())
        if (x.tiny) return

        val history = data?.history ?: emptyList()
        val box = if (wide) RectF(pad + digitsW + pad, top, x.w - pad, x.h - pad)
                  else RectF(pad, x.h - pad - columnsH, x.w - pad, x.h - pad)
        // The grid has 13 columns because seven days sit on the even columns 0, 2 … 12, with blank
        // columns between them.
        val cols = 13
        val rows = 5
        // Square cells sized to the tighter of the box's width or height. left right-aligns the
        // grid in the box.
        val cell = min(box.width() / cols, box.height() / rows)
        val left = box.right - cols * cell
        history.takeLast(7).forEachIndexed { i, (_, steps) ->
            val filled = if (steps <= 0) 0 else
                ceil(min(1f, steps / goal.toFloat()) * rows).toInt().coerceAtLeast(1)
            // The last of the taken entries is treated as today.
            val isToday = i == history.takeLast(7).size - 1
            for (row in 0 until rows) {
                val on = row < filled
                val cx = left + (i * 2 + 0.5f) * cell
                // Rows stack upward from the box bottom, so lit dots rise from the base.
                val cy = box.bottom - (row + 0.5f) * cell
                x.c.drawCircle(cx, cy, cell * 0.38f,
                    Draw.fill(if (!on) x.soft() else if (isToday) DOT_RED else x.theme.text))
            }
        }
    }

    /**
     * Taps open "health" once access is allowed, otherwise "app".
     */
    override fun spots(x: PaintCtx): List<Spot> =
        whole(x, if (Steps.canShow(x.context)) "health" else "app")
}
