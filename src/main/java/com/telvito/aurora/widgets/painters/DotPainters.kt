package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

import java.util.Locale

/**
 * Shared drawing helpers for the dot-matrix widgets.
 */

/** Faint text colour (alpha 28) for unlit marks. */
internal fun PaintCtx.ghost(): Int = Draw.alpha(theme.text, 28)

/** Uppercase, tracked label text. If it would overflow [maxWidth], it is
 *  drawn through [Draw.text] instead, which fits it to the width. */
internal fun PaintCtx.label(
    s: String,
    left: Float,
    baseline: Float,
    size: Float = 10.5f,
    color: Int = theme.textSoft,
    align: Paint.Align = Paint.Align.LEFT,
    maxWidth: Float = Float.MAX_VALUE,
) {
    val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // letterSpacing is a fraction of the text size. Measuring with this same paint therefore
        // includes the tracking.
        textSize = size; typeface = Draw.face(size, true); letterSpacing = 0.12f
    }
    val up = s.uppercase(Locale.getDefault())
    // The width is measured after uppercasing because the uppercase form is what gets drawn.
    if (p.measureText(up) > maxWidth) {
        Draw.text(c, up, left, baseline, size, color, true, align, maxWidth)
        return
    }
    p.color = color
    // `left` is the anchor for `align`, so with CENTER it is the text's centre.
    p.textAlign = align
    c.drawText(up, left, baseline, p)
}

/** A small red dot, [DOT_RED], centred at ([cx], [cy]). */
internal fun PaintCtx.signal(cx: Float, cy: Float, r: Float = 3f) {
    c.drawCircle(cx, cy, r, Draw.fill(DOT_RED))
}

/** Red used for the [signal] dot. */
internal const val DOT_RED = 0xFFFF4A3D.toInt()

/** Softer text colour (alpha 64). */
internal fun PaintCtx.soft(): Int = Draw.alpha(theme.text, 64)

/**
 * One tap spot covering the whole widget, opening [target].
 */
internal fun PaintCtx.whole(target: String): List<Spot> =
    listOf(Spot(RectF(0f, 0f, w, h), SpotAction.Go(target)))
