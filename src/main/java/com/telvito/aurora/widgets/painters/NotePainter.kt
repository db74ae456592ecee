/*
 * Paints the saved note as a bold paragraph inset from the widget edges, or a softer-coloured hint
 * when the note is blank.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

object NotePainter : WidgetPainter {
    override fun paint(x: PaintCtx) {
        val pad = x.unit * 0.15f
        val left = pad * 1.1f
        val top = (if (x.tiny) .9f else 1.3f) * pad
        // The colour below tests the raw note again, so only the hint gets the soft text colour.
        val note = x.note.ifBlank { "Write a note in the widget settings." }
        Type.paragraph(
            x,
            note,
            left,
            top,
            x.w - left - left,
            x.h - top - pad,
            Type.bold,
            if (x.note.isBlank()) x.theme.textSoft else x.theme.text,
            if (x.wide) 28f else 34f,
            9f,
        )
    }
}
