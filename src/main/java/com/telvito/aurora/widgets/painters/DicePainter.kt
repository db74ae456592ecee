/*
 * Draws a pair of tilted dice for the roll held in x.state.dice and makes the whole widget one tap
 * target bound to DiceCallback. A positive value is split into two digits, one per die. Both dice
 * share one size, pad and top, so they sit on the same row. With no roll, both dice show six,
 * faded, and on tall widgets a line underneath shows either the total or a prompt to tap.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.DiceCallback
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

object DicePainter : WidgetPainter, Tappable {
    /**
     * Pip centres as fractions of the die side, keyed by face value; getValue throws for any value
     * outside 1 to 6.
     */
    private val PIPS: Map<Int, List<Pair<Float, Float>>> = mapOf(
        1 to listOf(.5f to .5f),
        2 to listOf(.28f to .28f, .72f to .72f),
        3 to listOf(.28f to .28f, .5f to .5f, .72f to .72f),
        4 to listOf(.28f to .28f, .72f to .28f, .28f to .72f, .72f to .72f),
        5 to listOf(.28f to .28f, .72f to .28f, .5f to .5f, .28f to .72f, .72f to .72f),
        6 to listOf(.28f to .25f, .72f to .25f, .28f to .5f, .72f to .5f, .28f to .75f, .72f to .75f),
    )

    override fun paint(x: PaintCtx) {
        // A value of zero or below means nothing has been rolled yet.
        val has = x.state.dice > 0
        // The roll is stored as two digits: tens for the first die, units for the second.
        val first = if (has) x.state.dice / 10 else 6
        val second = if (has) x.state.dice % 10 else 6
        val pad = min(x.w, x.h) * 0.12f
        val hint = if (x.h >= 100f) 20f else 0f
        val avail = x.w - pad * 2
        // Two dice and a 0.3 gap need 2.3 die widths, and dividing by 2.4 leaves some slack. For
        // example, w=200 and h=100 give pad=12 and hint=20; the width allows 73.3 but the height
        // allows 56, so die=56, gap=16.8, top=12 and startX=35.6.
        val die = min(avail / 2.4f, x.h - pad * 2 - hint)
        val gap = die * 0.3f
        val top = pad + (x.h - pad * 2 - hint - die) / 2f
        val startX = (x.w - (die * 2 + gap)) / 2f

        fun die(left: Float, value: Int, tilt: Float) {
            x.c.save()
            // The tilt pivots on the die's centre, and save and restore keep the rotation from
            // reaching the next die or the hint text.
            x.c.rotate(tilt, left + die / 2f, top + die / 2f)
            val r = RectF(left, top, left + die, top + die)
            val rr = die * 0.22f
            // The shadow is the same rounded shape shifted down by 4% of the die.
            x.c.drawRoundRect(
                RectF(r).apply { offset(0f, die * 0.04f) }, rr, rr,
                Draw.fill(0x30000000)
            )
            x.c.drawRoundRect(r, rr, rr, Draw.fill(if (has) 0xF2FFFFFF.toInt() else Draw.alpha(-1, 0x55)))
            val pipColor = if (!has) Draw.alpha(0xFF1B1B24.toInt(), 0x66) else 0xFF1B1B24.toInt()
            for ((fx, fy) in PIPS.getValue(value)) {
                x.c.drawCircle(
                    left + fx * die, top + fy * die, die * 0.085f,
                    Draw.fill(
                        if (value == 1 && has) {
                            // A face of one takes the theme accent, but an accent with luminance
                            // above 0.7 would vanish on the near-white face, so a fixed colour is
                            // used instead.
                            x.theme.accent.let { if (ColorUtils.calculateLuminance(it) > 0.7) 0xFFE5484D.toInt() else it }
                        } else pipColor
                    )
                )
            }
            x.c.restore()
        }
        val left = startX
        val right = startX + die + gap
        // The dice are tilted in opposite directions.
        die(left, first, -7f)
        die(right, second, 6f)
        if (hint > 0f) {
            Draw.text(
                x.c, if (has) "Total ${first + second}" else "Tap to roll", x.w / 2f, x.h - pad, 12f,
                x.theme.text, true, Paint.Align.CENTER, x.w - pad * 2
            )
        }
    }

    override fun spots(x: PaintCtx) = listOf(Spot(RectF(0f, 0f, x.w, x.h), run(DiceCallback::class.java)))
}
