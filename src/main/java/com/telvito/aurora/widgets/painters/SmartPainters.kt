package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

/** Small drawing helpers and reads shared by the widget painters. */

/** A little heart: two round lobes and a tapered point at the bottom. */
internal fun heart(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
    val path = Path().apply {
        // Starts at the bottom tip, curves up the left lobe into the top notch, then down the
        // right lobe back to the tip. Every point scales with s.
        moveTo(cx, cy + s * 0.42f)
        cubicTo(cx - s * 0.62f, cy - s * 0.02f, cx - s * 0.36f, cy - s * 0.58f, cx, cy - s * 0.22f)
        cubicTo(cx + s * 0.36f, cy - s * 0.58f, cx + s * 0.62f, cy - s * 0.02f, cx, cy + s * 0.42f)
        close()
    }
    c.drawPath(path, Draw.fill(color))
}

/** Ink that holds on a colour of given luminance — used for text set ON a coloured chip. */
internal fun inkOn(bg: Int): Int =
    if (ColorUtils.calculateLuminance(bg) > 0.55) 0xFF1B1530.toInt() else 0xFFFFFFFF.toInt()

/** Today's pat count, or 0 when the stored count belongs to another day. */
internal fun patsToday(x: PaintCtx): Int =
    if (x.state.countDay == x.now.toLocalDate().toString()) x.state.count else 0

/** Whether there were pats today and the focus start lies within the last 30 minutes. */
internal fun recentlyPatted(x: PaintCtx): Boolean = patsToday(x) > 0 &&
    (System.currentTimeMillis() - x.state.focusStart).let { it in 0..(30 * 60_000L) }
/** Today's step count, or 0 when the reading isn't shown (no permission / no data). */
internal fun stepsToday(x: PaintCtx): Int =
    if (Steps.canShow(x.context)) Steps.cached(x.context)?.steps ?: 0 else 0

/** A rounded glass-tinted background behind a region. */
internal fun tile(x: PaintCtx, r: RectF) {
    // The radius is 26% of the shorter side, capped at 18, so a 40×100 region gets 10.4.
    val radius = minOf(minOf(r.width(), r.height()) * 0.26f, 18f)
    // Alpha 28 out of 255 keeps the backing faint behind whatever is drawn over it.
    x.c.drawRoundRect(r, radius, radius, Draw.fill(Draw.alpha(x.theme.glassTint, 28)))
}
