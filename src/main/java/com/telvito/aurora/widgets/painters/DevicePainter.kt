/*
 * Each paint samples disk space on the data partition through StatFs and RAM through
 * ActivityManager.MemoryInfo. The two samples become used fractions and "used / total GB" strings.
 * A when block then chooses a layout by widget shape: it tests tiny, then wide at 2.5:1 or more,
 * then tall, and otherwise falls back to side by side. ring draws the arc gauge and its
 * percentage, and labeled wraps ring with a name and the GB text centred beneath.
 */
package com.telvito.aurora.widgets.painters

import android.app.ActivityManager
import android.content.Context
import android.graphics.Paint
import android.graphics.RectF
import android.os.Environment
import android.os.StatFs

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Combined device stats — storage and memory rings, with labels when there's room
 * and a single storage ring when it's tiny.
 */
object DevicePainter : WidgetPainter {

    /**
     * Divides by 2^30, so 1073741824 bytes becomes 1.0.
     */
    private fun gb(bytes: Long): Double = bytes / (1024.0 * 1024 * 1024)

    override fun paint(x: PaintCtx) {
        val stat = StatFs(Environment.getDataDirectory().path)
        val total = stat.blockCountLong * stat.blockSizeLong
        // availableBlocksLong counts only the blocks available to apps, so "used" also includes
        // any space the file system reserves.
        val free = stat.availableBlocksLong * stat.blockSizeLong
        val used = total - free

        val mem = ActivityManager.MemoryInfo()
        (x.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager)
            .getMemoryInfo(mem)
        val memUsed = mem.totalMem - mem.availMem
        val diskFrac = used.toFloat() / total
        val memFrac = memUsed.toFloat() / mem.totalMem
        // Storage is rounded to whole GB and memory to one decimal place, for example "51 / 119
        // GB" and "5.3 / 7.6 GB".
        val diskLabel = "%.0f / %.0f GB".format(gb(used), gb(total))
        val memLabel = "%.1f / %.1f GB".format(gb(memUsed), gb(mem.totalMem))

        val w = x.w
        val h = x.h
        // The branches are tested in order, so a tiny widget always gets the single storage ring,
        // and a wide widget under 2.5:1 falls through to the tall or side-by-side layouts.
        when {
            x.tiny -> ring(x, w / 2f, h / 2f, x.unit * 0.34f, diskFrac)
            x.wide && w / h >= 2.5f -> {
                // two ring + label columns
                val pad = h * 0.16f
                val colW = (w - pad * 2f) / 2f
                // For example, w=400 and h=120 give pad=19.2, colW=180.8 and rad=min(33.6,
                // 36.16)=33.6.
                val rad = minOf(h * 0.28f, colW * 0.20f)
                val cols = listOf(
                    Triple("Storage", diskFrac, diskLabel),
                    Triple("Memory", memFrac, memLabel),
                )
                cols.forEachIndexed { i, (name, frac, sub) ->
                    val cx = pad + colW * i + rad + 2f
                    val cy = h / 2f
                    ring(x, cx, cy, rad, frac)
                    val lx = cx + rad + h * 0.12f
                    Draw.text(
                        x.c, name, lx, h * 0.47f, minOf(h * 0.20f, 16f),
                        x.theme.text, true, maxWidth = pad + colW * (i + 1) - lx - 8f,
                    )
                    Draw.text(
                        x.c, sub, lx, h * 0.47f + minOf(h * 0.19f, 17f),
                        minOf(h * 0.15f, 12f),
                        x.theme.textSoft, maxWidth = pad + colW * (i + 1) - lx - 8f,
                    )
                }
            }
            x.tall -> {
                // The rings are stacked at 24% and 65% of the height, leaving space below each one
                // for labeled's two text lines.
                val r = minOf(w * 0.25f, h * 0.13f)
                val cx = w / 2f
                labeled(x, cx, h * 0.24f, r, diskFrac, "Storage", diskLabel)
                labeled(x, cx, h * 0.65f, r, memFrac, "Memory", memLabel)
            }
            else -> {
                val r = minOf(h * 0.25f, w * 0.14f)
                val cy = h * 0.40f
                labeled(x, w * 0.27f, cy, r, diskFrac, "Storage", diskLabel)
                labeled(x, w * 0.73f, cy, r, memFrac, "Memory", memLabel)
            }
        }
    }

    private fun ring(x: PaintCtx, cx: Float, cy: Float, r: Float, frac: Float) {
        val oval = RectF(cx - r, cy - r, cx + r, cy + r)
        // On Android, 135° is the lower-left and angles run clockwise, so the 270° track leaves a
        // gap at the bottom; it is drawn at alpha 68.
        x.c.drawArc(oval, 135f, 270f, false,
            Draw.stroke(Draw.alpha(x.theme.glassTint, 68), r * 0.22f))
        // The fraction is clamped to 0.01–1, so 0% still shows a sliver; for example, 0.5 sweeps
        // 135°.
        x.c.drawArc(oval, 135f, 270f * frac.coerceIn(0.01f, 1f), false,
            Draw.stroke(x.theme.accent, r * 0.22f))
        // The percentage is truncated rather than rounded, so 0.437 shows "43%".
        Draw.textMid(x.c, "${(frac * 100).toInt()}%", cx, cy, r * 0.55f, x.theme.text, true)
    }

    private fun labeled(
        x: PaintCtx, cx: Float, cy: Float, r: Float,
        frac: Float, label: String, sub: String,
    ) {
        ring(x, cx, cy, r, frac)
        val below = cy + r
        // The name is drawn in bold at 1.15 × (0.34r) and the GB text at 0.34r, with baselines at
        // 0.544r and 0.986r below the ring, capped at 2.6r and 2.8r wide.
        Draw.text(x.c, label, cx, below + r * 0.34f * 1.6f, r * 0.34f * 1.15f,
            x.theme.text, true, Paint.Align.CENTER, r * 2.6f)
        Draw.text(x.c, sub, cx, below + r * 0.34f * 2.9f, r * 0.34f,
            x.theme.textSoft, false, Paint.Align.CENTER, r * 2.8f)
    }
}
