/*
 * Shows one verse a day in Arabic, with an optional meaning under an ornament and a source line
 * along the bottom. The verse comes from the date plus a count kept in widget state for that day,
 * and a tap anywhere runs NextVerseCallback. paint works out heights first: it reserves the label
 * and meaning space, gives the rest to the Arabic, then tries verses in turn until one fits, or
 * else shows a "Too small" prompt.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextUtils

import androidx.glance.action.actionParametersOf

import com.telvito.aurora.widgets.data.Verses
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.NextVerseCallback
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.min

object VersePainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        val today = x.now.toLocalDate()
        // The count applies only when its stored day is today, so it effectively resets to 0 on a
        // new date.
        val offset = if (x.state.countDay == today.toString()) x.state.count else 0
        val pad = min(x.w, x.h) * 0.1f
        val wide = x.w / x.h >= 1.7f                       // short & wide
        // && binds tighter than ||, so the meaning shows when the width is at least 200 and the
        // height at least 110, or when the height alone is at least 220.
        val showMeaning = x.w >= 200f && x.h >= 110f || x.h >= 220f

        val labelH = 14f
        val meaningH = if (showMeaning) (if (wide) 30f else 46f) else 0f
        val gaps = labelH + meaningH + (if (showMeaning) 12f else 6f)
        // On a 300×150 widget, wide is true and the meaning shows; pad is 15, gaps is 14 + 30 + 12
        // = 56, and arabicAvail is 150 - 30 - 56 = 64.
        val arabicAvail = x.h - 2 * pad - gaps

        // Try each verse in turn from today's; keep the first whose Arabic fits.
        val target = (min(x.w, x.h) * (if (x.tiny) 0.2f else 0.17f)).coerceIn(15f, 30f)
        var chosen: Verses.Verse? = null
        var layout: android.text.StaticLayout? = null
        // There is at most one attempt per verse; a null from arabicBlock means that verse did not
        // fit.
        for (tries in Verses.all.indices) {
            val v = Verses.forDay(today, offset + tries)
            val l = arabicBlock(v.arabic, x.w - 2 * pad, arabicAvail, target, x.theme.text,
                maxLines = if (wide && !showMeaning) 2 else 4)
            if (l != null) { chosen = v; layout = l; break }
        }
        val v = chosen ?: run { needs(x, "Too small", "Make the widget larger"); return }
        // This is non-null because layout is set together with chosen.
        val block = layout!!

        // Vertically center the Arabic block.
        val arabicTop = pad + (arabicAvail - block.height) / 2f
        drawBlock(x, block, pad, arabicTop)

        if (showMeaning) {
            // The divider sits just below the area reserved for the Arabic.
            val divY = arabicAvail + pad + 6f
            ornament(x, x.w / 2f, divY, min(x.w * 0.18f, 40f))
            val m = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                textSize = 11.5f; typeface = Draw.face(11.5f, false); color = x.theme.textSoft
            }
            val ml = StaticLayout.Builder.obtain(v.meaning, 0, v.meaning.length, m, (x.w - 2 * pad).toInt())
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .setMaxLines(if (wide) 2 else 3).setEllipsize(TextUtils.TruncateAt.END)
                .setIncludePad(false).build()
            // The meaning is centred in its reserved space; if it is taller than that space, the
            // offset clamps to 0 and it starts right under the divider.
            drawBlock(x, ml, pad, divY + 6f + (meaningH - 6f - ml.height).coerceAtLeast(0f) / 2f)
        }
        // Source reference along the bottom.
        val refLine = "${v.surah}  ·  ${v.ref}"
        Draw.text(x.c, caps(refLine), x.w / 2f, x.h - pad, 9.5f,
            Draw.alpha(x.theme.text, 0xB0), bold = true, align = Paint.Align.CENTER,
            maxWidth = x.w - 2 * pad)
    }

    /**
     * The whole widget is a single spot that advances to the next verse.
     */
    override fun spots(x: PaintCtx): List<Spot> =
        listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Run(NextVerseCallback::class.java, actionParametersOf())))
}
