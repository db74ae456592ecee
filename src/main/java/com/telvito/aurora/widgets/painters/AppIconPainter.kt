/*
 * Draws a single app glyph, centred, with an optional label beneath it, and makes the whole widget
 * a tap target. Both paint and spots parse the same extra state with a camera default, so the
 * drawn icon and the tap target stay in step.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import com.telvito.aurora.glyphs.AppGlyphs
import com.telvito.aurora.glyphs.IconStyle
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

object AppIconPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        // When the extra state yields no kinds, the listed default is used, and only the first
        // kind is shown.
        val (style, kinds) = AppKinds.parse(x.state.extra, listOf("camera"))
        val icon = kinds.first()
        val label = x.h >= 88f
        val labelH = if (label) 18f else 0f
        // The icon fills 80% of the free square in the Minimal style and 78% otherwise. The
        // 18-unit label strip is excluded when the widget is at least 88 tall.
        val box = minOf(x.w, x.h - labelH) *
            if (style == IconStyle.Minimal) 0.8f else 0.78f
        AppGlyphs.icon(x.c, icon.id, style, x.theme.glassTint,
            x.theme.text, (x.w - box) / 2f, (x.h - labelH - box) / 2f, box)
        if (label) {
            Draw.text(x.c, icon.label, x.w / 2f, x.h - 6f, 11f,
                x.theme.text, true, Paint.Align.CENTER, x.w - 8f)
        }
    }

    /**
     * Passes the first parsed kind's target to whole, matching the icon that paint draws.
     */
    override fun spots(x: PaintCtx): List<Spot> {
        val (_, kinds) = AppKinds.parse(x.state.extra, listOf("camera"))
        return whole(x, kinds.first().target)
    }
}
