/*
 * Draws today's unlock count as a large centred number between a title row and a rounded strip
 * along the bottom that shows the usual count. paint checks usage access first and the summary
 * second, and each check has its own prompt. spots sends taps to "usage_access" until access is
 * granted, then to "wellbeing".
 */
package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.data.Usage
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.min

object UnlocksPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        if (!Usage.hasAccess(x.context)) { needs(x, "Unlocks", "Allow usage access"); return }
        val s = Usage.summary(x.context) ?: run { needs(x, "Unlocks", "No data yet"); return }
        val pad = min(x.w, x.h) * 0.1f
        Glyphs.lock(x.c, pad + 8f, pad + 8f, 18f, 0xFF34C76F.toInt())
        Draw.text(x.c, "Unlocks", pad + 20f, pad + 13f, 13f, x.theme.text, bold = true)

        // The count fills the space between the title and a rounded strip
        // along the bottom that holds the usual count.
        val stripH = (x.h * 0.2f).coerceIn(24f, 34f)
        val strip = RectF(pad, x.h - pad - stripH, x.w - pad, x.h - pad)
        val numTop = pad + 24f
        // The number's size comes from the free height, capped at 36% of the width. On a 200×200
        // widget, pad is 20, the strip is 34 high with its top at 146, and numTop is 44, so 102 ×
        // 0.9 / 0.72 = 127.5 is capped to 72.
        val numSize = minOf((strip.top - numTop) * 0.9f / 0.72f, x.w * 0.36f)
        Draw.textMid(x.c, s.today.unlocks.toString(), x.w / 2f, (numTop + strip.top) / 2f,
            numSize, x.theme.text, bold = true)
        x.c.drawRoundRect(strip, stripH / 2f, stripH / 2f,
            Draw.fill(Draw.alpha(x.theme.glassTint, 48)))
        // The label is sized at 38% of the strip height within 10.5–13, and maxWidth leaves 5 on
        // each side inside the strip.
        Draw.textMid(x.c, s.usualUnlocks?.let { "Usually $it" } ?: "Today so far",
            strip.centerX(), strip.centerY(), (stripH * 0.38f).coerceIn(10.5f, 13f),
            x.theme.text, bold = true, maxWidth = strip.width() - 10f)
    }

    /**
     * The same access check as paint, so the tap goes where the shown prompt points.
     */
    override fun spots(x: PaintCtx): List<Spot> =
        whole(x, if (Usage.hasAccess(x.context)) "wellbeing" else "usage_access")
}
