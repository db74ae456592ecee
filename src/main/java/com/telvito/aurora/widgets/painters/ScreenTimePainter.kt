/*
 * Draws today's screen time as a gauge, or a prompt if usage access is missing or no summary
 * exists yet. The gauge's full scale is twice the usual daily screen time, or 8 h when that is
 * unknown. Outside tiny mode, a caption compares today with the usual. Taps go to "wellbeing" when
 * access is granted and to "usage_access" otherwise.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import com.telvito.aurora.widgets.data.Usage
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/** "Screen time": a gauge of today's on-screen time, scaled to twice your
 *  usual day, with a comparison against your usual. */
object ScreenTimePainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        if (!Usage.hasAccess(x.context)) { needs(x, "Screen time", "Allow usage access"); return }
        val s = Usage.summary(x.context) ?: run { needs(x, "Screen time", "No data yet"); return }

        val screen = s.today.screenMs
        // A usual value of zero is treated as unknown, which also keeps the percentage below from
        // dividing by zero.
        val usual = s.usualScreenMs?.takeIf { it > 0L }

        val p = minOf(x.w, x.h) * 0.1f
        // In non-tiny mode, the bottom of the gauge band leaves 2 + 11.5 + 8 for the comparison
        // caption.
        val band = if (x.tiny) x.h - p else x.h - p - 2f - 11.5f - 8f
        // Gauge radius fitted to the space above the caption.
        val gr = minOf((x.w - 2 * p) / 2f, (band - p) / 2f) * 0.94f
        val cx = x.w / 2f
        val cy = (p + band) / 2f

        // Full scale is twice your usual day, or twice 4 h if unknown.
        val scale = (usual ?: 4 * 3_600_000L) * 2f
        gauge(x, cx, cy, gr, gr * 0.12f, screen / scale, x.theme.accent,
            themeSweep(x.theme, cx, cy))

        Glyphs.phone(x.c, cx, cy - gr * 0.45f, gr * 0.42f, x.theme.textSoft)
        Draw.textMid(x.c, formatHm(screen), cx, cy, gr * 0.36f, x.theme.text,
            bold = true, maxWidth = gr * 1.7f)
        Draw.textMid(x.c, "Screen time", cx, cy + gr * 0.34f, (gr * 0.17f).coerceAtLeast(10f),
            x.theme.textSoft, false)

        if (!x.tiny) {
            val (delta, dcol) = when {
                usual == null -> "Today so far" to x.theme.textSoft
                else -> {
                    // The percentage is computed on Longs and truncated, so 4 h against a usual of
                    // 3 h gives 33.
                    val diff = ((screen - usual) * 100 / usual).toInt()
                    // An equal day counts as "0% less" and is shown in green; more than usual is
                    // shown in orange.
                    if (diff <= 0) "${-diff}% less than usual" to 0xFF34C76F.toInt()
                    else "$diff% more than usual" to 0xFFFF8A5C.toInt()
                }
            }
            // The caption baseline is 8 + 11.5 below the band, which uses the space reserved when
            // band was computed.
            Draw.text(x.c, delta, cx, band + 8f + 11.5f, 11.5f, dcol, bold = true,
                align = Paint.Align.CENTER, maxWidth = x.w - 2 * p)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> =
        whole(x, if (Usage.hasAccess(x.context)) "wellbeing" else "usage_access")
}
