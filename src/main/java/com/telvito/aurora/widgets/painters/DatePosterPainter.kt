package com.telvito.aurora.widgets.painters

import android.graphics.Paint

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.format.TextStyle
import java.util.Locale

import kotlin.math.min

/**
 * Date poster — an Aurora-native editorial calendar: the day name in the
 * accent, the day of month set huge, the month and year beneath.
 */
object DatePosterPainter : WidgetPainter {

    /**
     * Names are localized and uppercased with the same default locale.
     */
    override fun paint(x: PaintCtx) {
        val locale = Locale.getDefault()
        val dow = x.now.dayOfWeek.getDisplayName(TextStyle.FULL, locale).uppercase(locale)
        val month = x.now.month.getDisplayName(TextStyle.FULL, locale).uppercase(locale)
        val day = x.now.dayOfMonth.toString()
        val w = x.w
        val h = x.h
        // Tiny: short day name over the day of month, both centred.
        if (x.tiny) {
            // The short form is the first three letters of the full uppercased name.
            Draw.text(x.c, dow.take(3), w / 2f, h * 0.28f, 11f, x.theme.accent, true, Paint.Align.CENTER)
            x.c.drawText(
                day, w / 2f, h * 0.8f,
                Type.paint(Type.light, h * 0.52f, x.theme.text).apply { textAlign = Paint.Align.CENTER },
            )
            return
        }
        val pad = x.unit * 0.14f
        val left = pad * 1.05f
        // Text column width inside the padding.
        val textW = w - pad * 2f

        if (x.wide) {
            // The day number follows the height but is capped at 110px.
            val dayPx = min(h * 0.78f, 110f)
            x.c.drawText(
                day, h * 0.30f, h * 0.50f + dayPx * 0.36f,
                Type.paint(Type.light, dayPx, x.theme.text),
            )
            // The text column starts 1.15 number-heights past the number's left edge. With h =
            // 100: 30 + 78 × 1.15 = 119.7.
            val colX = h * 0.30f + dayPx * 1.15f
            // The day name is fitted to the width left after the column start and the right
            // margin, then capped at 30px.
            val dowPx = Type.fit(listOf(dow), Type.light, w - colX - h * 0.30f, h * 0.22f)
                .coerceAtMost(30f)
            x.c.drawText(dow, colX, h * 0.45f, Type.paint(Type.light, dowPx, x.theme.accent))
            x.c.drawText(
                "$month ${x.now.year}", colX, h * 0.45f + dowPx * 1.1f,
                Type.paint(Type.light, dowPx * 0.78f, x.theme.textSoft),
            )
            return
        }

        // Portrait: the day name owns the width, the number owns the height.
        val dowPx = Type.fit(listOf(dow), Type.light, textW, h * 0.10f).coerceAtMost(22f)
        // The baseline at pad + size puts the name's top near the top padding.
        x.c.drawText(dow, left, pad + dowPx, Type.paint(Type.light, dowPx, x.theme.accent))

        // The day of month, set just below the day name.
        val numPx = min(h * 0.52f, w * 0.78f)
        // The number's baseline sits 0.88 of its size below the day name.
        val numBase = pad + dowPx + numPx * 0.88f
        // Nudged left by 3% of its size so the large figure lines up with the text edge above.
        x.c.drawText(day, left - numPx * 0.03f, numBase, Type.paint(Type.light, numPx, x.theme.text))

        // Month and year anchored to the bottom.
        val monthPx = Type.fit(listOf(month), Type.bold, textW, h * 0.085f).coerceAtMost(18f)
        // The month sits one line above the year, which is anchored to the bottom padding.
        x.c.drawText(month, left, h - pad - monthPx * 0.9f, Type.paint(Type.bold, monthPx, x.theme.text))
        x.c.drawText(
            "${x.now.year}", left, h - pad, Type.paint(Type.light, monthPx * 0.85f, x.theme.textSoft),
        )
    }
}
