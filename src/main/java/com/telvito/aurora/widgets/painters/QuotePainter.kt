/*
 * Draws one proverb a day, picked from a fixed list by day of year and laid out with
 * Type.paragraph. Roomy layouts also get an accent opening quote mark above the text and a small
 * "Proverb" citation at the bottom.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

object QuotePainter : WidgetPainter {

    private val proverbs = listOf(
        "A journey of a thousand miles begins with a single step.",
        "Slow and steady wins the race.",
        "Well begun is half done.",
        "Actions speak louder than words.",
        "Fall seven times, stand up eight.",
        "The best time to plant a tree was twenty years ago. The second best time is now.",
        "Still waters run deep.",
        "Patience is bitter, but its fruit is sweet.",
        "Every cloud has a silver lining.",
        "Where there is a will, there is a way.",
        "Rome wasn't built in a day.",
        "Little strokes fell great oaks.",
        "A smooth sea never made a skilled sailor.",
        "He who asks a question is a fool for five minutes; he who does not ask is a fool forever.",
        "The early bird catches the worm.",
        "Don't judge each day by the harvest you reap, but by the seeds you plant.",
        "Even the longest night will end.",
        "Better late than never.",
        "Practice makes perfect.",
        "What you do today shapes tomorrow."
    )

    override fun paint(x: PaintCtx) {
        // Day of year modulo 20 cycles through the list: day 45 gives index 5, the tree proverb,
        // and index 0 shows on days 20, 40 and so on.
        val proverb = proverbs[x.now.dayOfYear % proverbs.size]
        val pad = x.unit * 0.15f
        val mg = pad * 1.1f
        val qMarkSize = minOf(x.h * 0.3f, 40f)
        
        val titleY = if (!x.tiny && !x.wide) pad else 0f
        // Draw quotemark
        if (!x.tiny && !x.wide) {
            x.c.drawText("\u201C", mg - 2f, titleY + qMarkSize * 0.7f, Type.paint(Type.light, qMarkSize, x.theme.accent))
        }

        // Tiny or wide layouts skip the mark and start the text at the margin; otherwise the text
        // starts 70% of the mark size below titleY.
        val quoteTop = if (!x.tiny && !x.wide) (titleY + qMarkSize * 0.7f) else mg
        // Reserves 20 px so the paragraph ends above the citation drawn at h - pad.
        val bottomMargin = if (!x.tiny && !x.wide) 20f else 0f
        
        val targetH = x.h - quoteTop - pad - bottomMargin
        // The returned size is kept because the citation is left out when it falls under 9.
        val fontSz = Type.paragraph(
            x, proverb, mg, quoteTop, x.w - mg - mg, targetH,
            Type.serif, x.theme.text, if (x.wide) 24f else 26f, 8f
        )

        // Draw citation
        if (!x.tiny && !x.wide && fontSz >= 9f) {
            Draw.text(x.c, "Proverb", mg, x.h - pad, 11f, x.theme.textSoft)
        }
    }
}
