package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.Typeface
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import java.util.Locale

/**
 * Small shared pieces of the Islamic painters: Arabic text, caps and a small ornament.
 */

/** Smallest size Arabic text is shrunk to. */
private const val ARABIC_MIN = 13f
/**
 * One serif typeface is built once and shared by every Arabic paint.
 */
private val ARABIC = Typeface.create(Typeface.SERIF, Typeface.NORMAL)

/** Uppercased in the default locale. */
fun caps(s: String): String = s.uppercase(Locale.getDefault())

/** Anti-aliased paint in the Arabic typeface. */
fun arabicPaint(size: Float, color: Int): TextPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
    typeface = ARABIC
    textSize = size
    this.color = color
}

/**
 * Lay out a centred block of Arabic that fits the given box, picking the biggest size (stepping down from
 * [maxSize]) at which it stays within [maxLines] and no line breaks inside a word.
 * Null when even the floor size does not fit.
 */
fun arabicBlock(s: String, width: Float, height: Float, maxSize: Float, color: Int, maxLines: Int = 4): StaticLayout? {
    var size = maxSize
    while (size >= ARABIC_MIN) {
        val p = arabicPaint(size, color)
        // The width is kept at least 1 px so a zero or negative box still gives a valid layout
        // width.
        val lay = StaticLayout.Builder.obtain(s, 0, s.length, p, width.toInt().coerceAtLeast(1))
            .setAlignment(Layout.Alignment.ALIGN_CENTER).setLineSpacing(0f, 1.05f).setIncludePad(false).build()
        // If any line but the last ends on a character other than a space, a word was split across
        // lines.
        val stranded = (0 until lay.lineCount - 1).any { line ->
            val end = lay.getLineEnd(line)
            end in 1 until s.length && s[end - 1] != ' '
        }
        if (lay.height <= height && lay.lineCount <= maxLines && !stranded) return lay
        // Steps down 1 px at a time. From a max of 20 this tries 20, 19 and so on down to 13, at
        // most eight layouts.
        size -= 1f
    }
    return null
}

fun drawBlock(x: PaintCtx, lay: StaticLayout, left: Float, topY: Float) {
    // The layout draws at its own origin; save and restore undo the translate for later drawing.
    x.c.save(); x.c.translate(left, topY); lay.draw(x.c); x.c.restore()
}

/** Draw an Arabic string, shrinking to [maxW], with an explicit alignment. */
fun arabic(x: PaintCtx, s: String, px: Float, baseline: Float, size: Float, color: Int, align: Paint.Align = Paint.Align.CENTER, maxW: Float = Float.MAX_VALUE) {
    val p = arabicPaint(size, color).apply { textAlign = align }
    val w = p.measureText(s)
    // Shrinks in proportion to the overflow: 200 px wide at size 20 with a 150 px limit gives 15.
    // The 13 px floor can still overflow.
    if (w > maxW) p.textSize = (size * maxW / w).coerceAtLeast(ARABIC_MIN)
    x.c.drawText(s, px, baseline, p)
}

/** Small motif: two hairlines and a diamond between them, nothing else. */
fun ornament(x: PaintCtx, cx: Float, cy: Float, half: Float) {
    val line = Draw.stroke(Draw.alpha(x.theme.text, 85), 0.8f)
    // The 5.72 px gaps leave room around the diamond, whose points sit 2.6 px from the centre.
    x.c.drawLine(cx - half, cy, cx - 5.72f, cy, line)
    x.c.drawLine(cx + 5.72f, cy, cx + half, cy, line)
    val d = Path().apply { moveTo(cx, cy - 2.6f); lineTo(cx + 2.6f, cy); lineTo(cx, cy + 2.6f); lineTo(cx - 2.6f, cy); close() }
    x.c.drawPath(d, Draw.fill(x.theme.accent))
}
