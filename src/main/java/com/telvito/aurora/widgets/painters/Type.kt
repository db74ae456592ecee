package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint

import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.widget.PaintCtx

/** Shared typography for the bitmap painters (paint, fit and paragraph helpers). */
internal object Type {
    val serif: Typeface = Typeface.create(Typeface.SERIF, Typeface.ITALIC)
    val bold: Typeface get() = Fonts.semibold
    val light: Typeface get() = Fonts.light

    /** One paint at a given typeface + size + color (saves boilerplate at every call site). */
    fun paint(face: Typeface, size: Float, color: Int): TextPaint = TextPaint(
        Paint.ANTI_ALIAS_FLAG,
    ).apply { typeface = face; textSize = size; this.color = color }

    /** Largest point size, capped at [maxSize], at which the widest of [lines] fits [width]. */
    fun fit(lines: List<String>, face: Typeface, width: Float, maxSize: Float): Float {
        val probe = paint(face, 100f, 0)
        val widest = lines.maxOf { probe.measureText(it) }
        return minOf(maxSize, 100f * width / widest.coerceAtLeast(1f))
    }

    /**
     * Draws [text] wrapped to [width] with its top-left at [left], [top], shrinking the size by
     * one step from [maxSize] until the block fits [height] or [minSize] is reached.
     * Returns the size used.
     */
    fun paragraph(
        x: PaintCtx, text: String, left: Float, top: Float, width: Float, height: Float, face: Typeface, color: Int,
        maxSize: Float, minSize: Float = 8f,
    ): Float {
        var fs = maxSize
        while (true) {
            val lay = StaticLayout.Builder.obtain(text, 0, text.length, paint(face, fs, color), width.toInt().coerceAtLeast(1))
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).setLineSpacing(0f, 0.98f).build()
            if (lay.height <= height || fs <= minSize) {
                x.c.save(); x.c.translate(left, top); lay.draw(x.c); x.c.restore(); return fs
            }
            fs -= 1f
        }
    }
}
