/*
 * Paints a disk-usage widget from one `StorageInfo.read()` snapshot: a title, a used/total line, a
 * large percentage on tall layouts, and a rounded bar along the bottom. Text stacks downward from
 * `pad`, while the bar is anchored to the bottom edge. The percentage fills whatever gap is left
 * between them.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.data.StorageInfo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.util.Locale

import kotlin.math.min

/** Disk usage: large percentage with a slim gradient bar. */
object StorageBarPainter : WidgetPainter {

    override fun paint(x: PaintCtx) {
        val si = StorageInfo.read()
        // Inset is 18% of height, capped at 16; for example, h=80 gives 14.4.
        val pad = min(x.h * 0.18f, 16f)
        // Top-to-bottom: title, used/total, percentage (tall only), bar.

        val usedStr = String.format(Locale.getDefault(), "%.1f GB / %.1f GB",
            StorageInfo.gb(si.used), StorageInfo.gb(si.total))
        // Below 200 px wide, whole gigabytes are shown so the line fits.
        val shortStr = if (x.w < 200f) String.format(Locale.getDefault(), "%.0f / %.0f GB",
            StorageInfo.gb(si.used), StorageInfo.gb(si.total)) else usedStr

        // For example, 300x120 (ratio 2.5) counts as wide, while 150x150 does not; wide or short
        // layouts get a smaller title and bar and no percentage.
        val wideOrShort = x.w / x.h >= 2.2f || x.h < 110f   // wide or short
        val titleSz = if (wideOrShort) (x.h * 0.22f).coerceIn(12f, 15f) else 16f
        val titleBase = pad + titleSz * 0.72f

        Draw.text(x.c, "Storage", pad, titleBase, titleSz, x.theme.text, bold = true, maxWidth = x.w - 2 * pad)

        // used/total line, a bit below the title — clear spacing
        val usedBase = titleBase + titleSz * 1.1f
        Draw.text(x.c, shortStr, pad, usedBase, 11f, x.theme.textSoft, bold = false, maxWidth = x.w - 2 * pad)

        val barH = if (wideOrShort) 5f else 6f
        val barY = x.h - pad - barH
        if (!wideOrShort) {
            // Tall: big percentage between used/total and bar.
            val pctTop = usedBase + 8f
            val pctBot = barY - 10f
            // Text size fits the gap divided by 0.72, capped by 30% of width and by 56.
            val pctSize = min((pctBot - pctTop) / 0.72f, min(x.w * 0.30f, 56f))
            // Skips the percentage when the gap is too small for size 18.
            if (pctSize >= 18f) {
                val pct = "${(si.fraction * 100).toInt()}%"
                Draw.text(x.c, pct, pad - pctSize * 0.03f, pctBot, pctSize, x.theme.text, bold = true)
            }
        }

        val barRect = RectF(pad, barY, x.w - pad, barY + barH)
        x.c.drawRoundRect(barRect, barH / 2f, barH / 2f, Draw.fill(Draw.alpha(x.theme.glassTint, 0x33)))
        // Fill is at least 2% of the track, so zero usage still shows a sliver.
        val fillW = barRect.width() * si.fraction.coerceIn(0.02f, 1f)
        val fillRect = RectF(barRect.left, barRect.top, barRect.left + fillW, barRect.bottom)
        x.c.drawRoundRect(fillRect, barH / 2f, barH / 2f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // Keeps the gradient end at least 1 px past its start, so the shader never gets a
            // zero-length span.
            shader = LinearGradient(fillRect.left, 0f, fillRect.right.coerceAtLeast(fillRect.left + 1f), 0f,
                ColorUtils.blendARGB(x.theme.accent, x.theme.gradientStart, 0.45f), x.theme.accent, Shader.TileMode.CLAMP)
        })
    }
}
