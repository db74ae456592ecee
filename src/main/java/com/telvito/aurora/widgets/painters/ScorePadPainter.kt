/*
 * Paints two team scores, each with a minus and a plus button below it, plus a Reset pill, and
 * turns the same buttons into tap targets. Both paint and spots call layout, so what is drawn and
 * what can be tapped come from one calculation and stay aligned. spots enlarges each rectangle
 * within the widget bounds and binds it to a ScoreCallback run action whose parameter is "a-",
 * "a+", "b-", "b+" or "reset". Scores come from Football.scores on the widget state's count, and
 * names come from the "a" and "b" options.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.RectF
import androidx.glance.action.actionParametersOf
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.ScoreCallback
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/** Two team scores with −/+ buttons under each and a reset button. */
object ScorePadPainter : WidgetPainter, Tappable {
    /**
     * Geometry shared by paint and spots; each button rectangle is paired with its id, whose first
     * character is the team and second the sign.
     */
    private data class Layout(
        val buttons: List<Pair<RectF, String>>,
        val reset: RectF,
        val nameY: Float,
        val nameSize: Float,
        val scoreCy: Float,
        val scoreSize: Float,
        val btn: Float,
    )

    /**
     * All sizes scale with the widget; for example with h = 150, w = 300 and a padding of 12, btn
     * is 25.5, which is inside 18..26 and under the width cap of 138 / 2.8 ≈ 49.
     */
    private fun layout(x: PaintCtx): Layout {
        val p = pad(x)
        val head = (x.unit * 0.085f).coerceIn(11f, 14f)
        /**
         * A pair of buttons spans 2.5 btn (centres 1.5 btn apart, each btn wide), so capping at
         * (half width − p) / 2.8 keeps both inside their half with some margin.
         */
        val btn = (x.h * 0.17f).coerceIn(18f, 26f).coerceAtMost((x.w / 2 - p) / 2.8f)
        val nameSize = (x.h * 0.10f).coerceIn(11f, 14f)
        val nameY = p + head * 1.15f + nameSize * 1.4f
        /**
         * The score size fills the height left between the name row and the button row.
         */
        val scoreSize =
            ((x.h - nameY - btn - p * 1.6f) * 0.95f).coerceAtMost(x.w * 0.16f)
        /**
         * The score is centred between the bottom of the name text and the top of the button row.
         */
        val scoreCy = nameY + nameSize * 0.6f + (x.h - p - btn - p * 0.4f - nameY - nameSize * 0.6f) / 2f
        val by = x.h - p - btn / 2f
        val buttons = ArrayList<Pair<RectF, String>>()
        for (t in 0..1) {
            val left = t == 0
            // Each team is centred on the middle of its half, shifted 0.3 p toward the centre
            // line.
            val cx = if (left) x.w / 4f + p * 0.3f else x.w / 2 + x.w / 4f - p * 0.3f
            for ((i, sign) in listOf("-", "+").withIndex()) {
                // Minus sits left and plus right, with centres 0.75 btn from the team centre,
                // which leaves a gap of 0.5 btn between them.
                val bx = cx + (if (i == 0) -1 else 1) * btn * 0.75f
                buttons += RectF(bx - btn / 2, by - btn / 2, bx + btn / 2, by + btn / 2) to
                    (if (t == 0) "a$sign" else "b$sign")
            }
        }
        val rh = head * 0.85f
        /**
         * The pill is the measured text width plus 0.7 rh of padding on each side.
         */
        val rw = Draw.measure("Reset", rh, true) + rh * 1.4f
        val reset = RectF(x.w - p - rw, p - rh * 0.25f, x.w - p, p + rh * 1.45f)
        return Layout(buttons, reset, nameY, nameSize, scoreCy, scoreSize, btn)
    }

    /**
     * Grows a rectangle by gx and gy on each side but clamps it to the canvas, so a hit area never
     * reaches outside the widget.
     */
    private fun grown(ctx: PaintCtx, r: RectF, gx: Float, gy: Float) = RectF(
        maxOf(0f, r.left - gx), maxOf(0f, r.top - gy),
        minOf(ctx.w, r.right + gx), minOf(ctx.h, r.bottom + gy),
    )

    /**
     * ScoreCallback receives the button id under ScoreCallback.KEY.
     */
    private fun spotsRun(s: String) =
        SpotAction.Run(ScoreCallback::class.java, actionParametersOf(ScoreCallback.KEY to s))

    override fun paint(x: PaintCtx) {
        val opts = opts(x)
        val c = x.c
        val p = pad(x)
        val l = layout(x)
        // A missing or empty option falls back to "Home" or "Away".
        val names = listOf(opts["a"].orEmpty().ifEmpty { "Home" },
            opts["b"].orEmpty().ifEmpty { "Away" })
        val scores = Football.scores(x.state.count).let { listOf(it.first, it.second) }
        val colors = listOf(x.theme.accent, rival(x))

        header(x, "Score pad")
        tile(x, l.reset, l.reset.height() / 2f)
        Draw.textMid(c, "Reset", l.reset.centerX(), l.reset.centerY(), l.reset.height() * 0.5f,
            x.theme.textSoft, true)

        for (t in 0..1) {
            val left = t == 0
            val cx = if (left) x.w / 4f + p * 0.3f else x.w / 2 + x.w / 4f - p * 0.3f
            // small name with a team-colour dot
            val maxName = x.w / 2 - p * 2 - 12f
            // The width is capped like the drawn text, so the dot sits just left of the text even
            // when the name is clipped.
            val nw = Draw.measure(names[t], l.nameSize, true).coerceAtMost(maxName)
            c.drawCircle(cx - nw / 2f - 7f, l.nameY, 3.2f, Draw.fill(colors[t]))
            Draw.textMid(c, names[t], cx + 2f, l.nameY, l.nameSize, x.theme.text, true,
                maxWidth = maxName)
            // the score, big and legible
            Draw.textMid(c, "${scores[t]}", cx, l.scoreCy, l.scoreSize, x.theme.text, true)
        }

        // tappable −/+ buttons
        for ((r, id) in l.buttons) {
            val home = id[0] == 'a'
            val plus = id[1] == '+'
            // Only the plus buttons are tinted with their team's colour; minus buttons get a null
            // tint.
            tile(x, r, r.height() / 2f, if (plus) colors[if (home) 0 else 1] else null)
            val cx = r.centerX(); val cy = r.centerY()
            c.drawLine(cx - l.btn * 0.2f, cy, cx + l.btn * 0.2f, cy,
                Draw.stroke(x.theme.text, 1.6f))
            // A plus is the minus stroke with a vertical stroke of the same length added.
            if (plus) c.drawLine(cx, cy - l.btn * 0.2f, cx, cy + l.btn * 0.2f,
                Draw.stroke(x.theme.text, 1.6f))
        }

        Draw.textMid(c, ":", x.w / 2f, l.scoreCy - l.scoreSize * 0.05f, l.scoreSize * 0.7f,
            x.theme.textSoft, true)
        c.drawLine(x.w / 2f, l.nameY - l.nameSize * 0.5f, x.w / 2f, l.nameY + l.nameSize * 0.5f,
            Draw.stroke(Draw.alpha(x.theme.glassTint, 64), 1f))
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val l = layout(x)
        val out = ArrayList<Spot>()
        // Hit areas grow by 20% and 25% of btn, so with btn = 25 that is 5 and 6.25; neighbouring
        // buttons 12.5 apart still do not overlap.
        for ((r, id) in l.buttons) out += Spot(grown(x, r, l.btn * 0.2f, l.btn * 0.25f),
            spotsRun(id))
        out += Spot(grown(x, l.reset, 4f, 6f), spotsRun("reset"))
        return out
    }
}
