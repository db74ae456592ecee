package com.telvito.aurora.widgets.painters

import android.app.ActivityManager
import android.content.Context
import android.graphics.RectF
import com.telvito.aurora.widgets.data.StorageInfo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

/**
 * System bars — battery, storage and memory as stacks of ten segments, each with its percentage
 * and, when the body is tall enough, its label.
 */
object SystemBarsPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        val st = StorageInfo.read()
        // Memory in use; sampleMemory overrides the live reading when set.
        val memInfo = ActivityManager.MemoryInfo().also { (x.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).getMemoryInfo(it) }
        // A zero total memory falls back to 0 so the division never runs.
        val mem = sampleMemory ?: if (memInfo.totalMem > 0) (memInfo.totalMem - memInfo.availMem).toFloat() / memInfo.totalMem else 0f
        val items = listOf(
            Triple("Battery", x.battery.level / 100f, if (x.battery.charging) -0xCB3891 else if (x.battery.level < 20) -0xA5A1 else x.theme.accent),
            Triple("Storage", st.fraction, x.theme.accent),
            // Name the bar by whether the word fits its slice: "Memory" where it fits, "RAM" otherwise.
            Triple(if (Draw.measure("Memory", 10f) <= x.w * 0.8f / 3f) "Memory" else "RAM", mem, x.theme.accent),
        )
        val inset = min(x.w, x.h) * 0.10f
        // Room under the bars for the values, and for the labels too when the body is tall enough.
        val labelH = if (x.h >= 110f) 30f else 16f
        val col = (x.w - inset * 2) / items.size
        val barW = min(col * 0.42f, 26f)
        val barBottom = x.h - inset - labelH
        val segs = 10
        val gap = 2.5f
        // Fit the segments to the height that is left.
        val segH = ((barBottom - inset - gap * (segs - 1)) / segs)
        for ((i, bar) in items.withIndex()) {
            val cx = inset + col * (i + 0.5f)
            // Ceil rounds up (0.41 lights 5 segments), any non-zero reading lights at least one,
            // and values above 1 stop at 10.
            val filled = kotlin.math.ceil(bar.second * segs).toInt().coerceIn(if (bar.second > 0f) 1 else 0, segs)
            for (s in 0 until segs) {
                // Segment 0 is the bottom one, so the bars fill upward.
                val yBottom = barBottom - s * (segH + gap)
                val r = RectF(cx - barW / 2, yBottom - segH, cx + barW / 2, yBottom)
                // Corner radius scaled to the segment's smaller side.
                val rr = minOf(segH, barW) * 0.35f
                x.c.drawRoundRect(r, rr, rr, Draw.fill(if (s < filled) bar.third else Draw.alpha(x.theme.glassTint, 38)))
            }
            // The percentage is truncated, so 0.999 shows 99%.
            Draw.textMid(x.c, "${(bar.second * 100).toInt()}%", cx, barBottom + 10f, 12f, x.theme.text, bold = true, maxWidth = col)
            // Labels appear only in the 30-px label row, which means bodies at least 110 tall.
            if (labelH > 20f) Draw.textMid(x.c, bar.first, cx, barBottom + 24f, 10f, x.theme.textSoft, bold = false, maxWidth = col)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(x, "battery")

    /**
     * Overrides the memory bar's reading when set; null means the live figure.
     */
    var sampleMemory: Float? = null
}
