/*
 * Draws a tasbeeh counter from x.state.count. The count is split into completed rounds of 100 and
 * a position inside one of three phases, and a ring fills as that phase advances. The ring, bead
 * dots, number, optional phrase and reset button are all sized from the widget's shorter side.
 * resetRect is used by both paint and spots, so the reset tap area follows the drawn button. The
 * whole widget maps to TasbeehCallback, and the slightly enlarged reset area maps to
 * TasbeehResetCallback.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.TasbeehCallback
import com.telvito.aurora.widgets.widget.TasbeehResetCallback
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** Tasbeeh counter: three phases of 33, 33 and 34 counts make one round of 100. */
object TasbeehPainter : WidgetPainter, Tappable {

    /**
     * ar is drawn in the serif face and en in the caption; size is the number of counts in the
     * phase.
     */
    private class Phase(val ar: String, val en: String, val size: Int)

    /**
     * The sizes sum to 100, matching the total % 100 split in paint, so the phase loop always
     * finds a phase for a remainder in 0..99.
     */
    private val PHASES = listOf(
        Phase("\u0633\u064f\u0628\u0652\u062d\u064e\u0627\u0646\u064e \u0627\u0644\u0644\u064e\u0651\u0647\u0650", "SubhanAllah", 33),
        Phase("\u0627\u0644\u0652\u062d\u064e\u0645\u0652\u062f\u064f \u0644\u0650\u0644\u064e\u0651\u0647\u0650", "Alhamdulillah", 33),
        Phase("\u0627\u0644\u0644\u064e\u0651\u0647\u064f \u0623\u064e\u0643\u0652\u0628\u064e\u0631\u064f", "Allahu Akbar", 34),
    )

    /** The reset button in the top-right corner. */
    private fun resetRect(x: PaintCtx): RectF {
        /**
         * The button side is capped at 26 px, or 20% of the shorter side if that is smaller. It is
         * inset 8% of the shorter side from the top and right edges. For 200x150 that gives target
         * 26, inset 12, rect (162, 12, 188, 38).
         */
        val target = min(26f, min(x.w, x.h) * .2f)
        val inset = min(x.w, x.h) * .08f
        return RectF(x.w - inset - target, inset, x.w - inset, inset + target)
    }

    override fun paint(x: PaintCtx) {
        // Walks the phases, subtracting each size. For count 170: round 1, inRound 70, then 37
        // after the first phase, then 4 in the third phase (size 34).
        val total = x.state.count
        val round = total / 100
        var inRound = total % 100
        var phase = PHASES[0]
        for (p in PHASES) {
            if (inRound < p.size) { phase = p; break }
            inRound -= p.size
        }

        // Padding is 10% of the shorter side.
        val p = min(x.w, x.h) * .10f
        // The phrase and caption get 34 px only when the widget is at least 120 px tall; otherwise
        // the ring uses the full height.
        val phraseH = 34f                            // room for the phrase below the ring
            .takeIf { x.h >= 120f } ?: 0f
        // For 200x200: p = 20, phraseH = 34, so r = min(200, 166) / 2 - 20 - 2 = 61, and cy = 166
        // / 2 + 2 = 85.
        val r = (min(x.w, x.h - phraseH) / 2f - p - 2f)
        val cx = x.w / 2f
        val cy = (x.h - phraseH) / 2f + (if (phraseH > 0) 2f else 0f)
        val stroke = r * .11f

        // the rail
        x.c.drawArc(
            RectF(cx - r, cy - r, cx + r, cy + r), 0f, 360f, false,
            Draw.stroke(Draw.alpha(x.theme.glassTint, 0x30), stroke),
        )
        // progress within the current phase
        if (inRound > 0) {
            // The sweep is the fraction of the current phase done, starting at the top. For
            // example, 4 of 34 sweeps about 42 degrees.
            x.c.drawArc(
                RectF(cx - r, cy - r, cx + r, cy + r), -90f, 360f * inRound / phase.size,
                false, Draw.stroke(x.theme.accent, stroke),
            )
        }
        // three static beads riding the ring
        for (i in 1..3) {
            // Beads sit at 11, 22 and 33 counts of the phase. With size 33 they land at 120, 240
            // and 360 degrees from the top; with size 34 they land at about 116, 233 and 349
            // degrees.
            val a = Math.toRadians(-90.0 + i * 360.0 * 11 / phase.size)
            x.c.drawCircle(cx + (r * cos(a)).toFloat(), cy + (r * sin(a)).toFloat(),
                stroke * .32f, Draw.fill(Draw.alpha(x.theme.text, 0x99)))
        }
        // the count — large, crisp
        Draw.textMid(x.c, "$inRound", cx, cy - r * .06f, r * .55f, x.theme.text, bold = true,
            maxWidth = r * 1.4f)
        // The label size is clamped to 9.5–12 px so it stays legible on small rings and modest on
        // large ones.
        Draw.textMid(x.c, "of ${phase.size}", cx, cy + r * .38f,
            (r * .16f).coerceIn(9.5f, 12f), x.theme.textSoft, bold = false, maxWidth = r * 1.4f)

        if (phraseH > 0) {
            // the phrase in Arabic, in a serif face
            val arabic = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                // A fresh TextPaint is built on every paint, so the shrink below never carries
                // over to the next frame.
                typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL)
                textSize = 16f
                color = x.theme.text
                textAlign = Paint.Align.CENTER
            }
            val w = x.w - p * 2
            // The phrase is scaled down to fit the padded width, but never below 13 px. For
            // example, text measuring 200 at 16 px in a width of 160 gives 12.8, which becomes 13,
            // so long text can still exceed w.
            if (arabic.measureText(phase.ar) > w) {
                arabic.textSize = (16f * w / arabic.measureText(phase.ar)).coerceAtLeast(13f)
            }
            // The phrase baseline sits 15 px above the caption baseline at h - p.
            x.c.drawText(phase.ar, cx, x.h - p - 15f, arabic)
            // The round is shown 1-based and only after the first round completes; count 170 reads
            // "round 2".
            Draw.text(x.c, "${phase.en}${if (round > 0) "  ·  round ${round + 1}" else ""}",
                cx, x.h - p, 10.5f, x.theme.textSoft, bold = false, align = Paint.Align.CENTER, maxWidth = w)
        }

        // reset button: a circular arrow on a soft disc
        val reset = resetRect(x)
        // The arrow arc radius is 30% of the button width, inside the disc of radius 50%.
        val arcR = reset.width() * .3f
        x.c.drawCircle(reset.centerX(), reset.centerY(), reset.width() / 2f,
            Draw.fill(Draw.alpha(x.theme.glassTint, 0x22)))
        // The arc starts at -60 degrees and sweeps 290, leaving a 70-degree gap that reads as a
        // circular arrow.
        x.c.drawArc(
            RectF(reset.centerX() - arcR, reset.centerY() - arcR, reset.centerX() + arcR, reset.centerY() + arcR),
            -60f, 290f, false, Draw.stroke(x.theme.textSoft, (reset.width() * .07f).coerceAtLeast(1.2f)),
        )
        // The arrowhead is anchored at the arc's start point, -60 degrees on the arc radius.
        val ah = Math.toRadians(-60.0)
        val ax = reset.centerX() + (arcR * cos(ah)).toFloat()
        val ay = reset.centerY() + (arcR * sin(ah)).toFloat()
        x.c.drawPath(Path().apply {
            moveTo(ax - arcR * .45f, ay - arcR * .15f)
            lineTo(ax + arcR * .1f, ay + arcR * .05f)
            lineTo(ax - arcR * .15f, ay + arcR * .5f)
        }, Draw.stroke(x.theme.textSoft, (reset.width() * .07f).coerceAtLeast(1.2f)))
    }

    /**
     * Both spots derive from the same size as paint. The reset spot grows 4 px on each side and
     * overlaps the whole-widget spot listed before it.
     */
    override fun spots(x: PaintCtx): List<Spot> = listOf(
        Spot(RectF(0f, 0f, x.w, x.h), run(TasbeehCallback::class.java)),
        Spot(RectF(resetRect(x)).apply { inset(-4f, -4f) }, run(TasbeehResetCallback::class.java)),
    )
}
