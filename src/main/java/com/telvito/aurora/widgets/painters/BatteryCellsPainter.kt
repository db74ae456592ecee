package com.telvito.aurora.widgets.painters

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.os.BatteryManager
import android.os.Build

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * Battery — a glass cell split into five bars, one per 20% of charge, with
 * the percentage and a status line.
 *
 * Below 20% and not charging the bars turn red. While charging a bright
 * light sweeps the lit bars left→right and `soak` pulses; otherwise they
 * pulse softly.
 *
 * **Layout adapts to shape.** Square → the cell is centred with the
 * percentage above and the status underneath; wide → the cell moves RIGHT
 * and the percentage takes the LEFT, so a horizontal strip wastes no
 * vertical space.
 */
object BatteryCellsPainter : WidgetPainter {

    private const val RED = 0xFFFF5A5F.toInt()
    private const val CELLS = 5

    /** Accent normally; red when under 20% and not charging. */
    private fun colour(x: PaintCtx) =
        if (x.battery.level < 20 && !x.battery.charging) RED else x.theme.accent

    /** Where the cell, the percentage and the status line go for the widget's shape. */
    private class Layout(
        val body: RectF,
        val headX: Float, val headY: Float, val head: Float, val headAlign: Paint.Align,
        val infoX: Float, val infoY: Float, val infoAlign: Paint.Align,
    )

    private fun layout(w: Float, h: Float): Layout {
        val pad = minOf(w, h) * 0.13f
        val strip = w / h >= 1.7f
        if (strip) {
            // Cell sits on the RIGHT; the % takes the LEFT of the strip.
            val head = minOf(h * 0.34f, 30f)
            val maxBW = w * 0.5f
            val bh = minOf(h * 0.5f, maxBW * 0.42f)
            val right = w - pad
            // Shifting the body 0.04·maxBW left of the padding leaves room for the nub, which
            // reaches 0.05·width past body.right.
            val body = RectF(right - maxBW * 1.04f, (h - bh) / 2f, right - maxBW * 0.04f, (h + bh) / 2f)
            return Layout(body,
                headX = pad * 1.2f, headY = h * 0.5f, head = head, headAlign = Paint.Align.LEFT,
                infoX = pad * 1.2f, infoY = h * 0.5f + head * 0.75f + 4f,
                infoAlign = Paint.Align.LEFT)
        }
        // Square/tall: % on top, cell in the middle, status underneath.
        val head = minOf(h * 0.17f, 26f)
        val cx = w * 0.5f
        val bw = w * 0.64f
        val bh = minOf(h * 0.3f, bw * 0.46f)
        val cellCy = h * 0.53f
        /**
         * The centred cell is shifted left by 0.02·bw to balance the nub on its right.
         */
        val body = RectF(cx - bw / 2f - bw * 0.02f, cellCy - bh / 2f,
            cx + bw / 2f - bw * 0.02f, cellCy + bh / 2f)
        return Layout(body,
            headX = w / 2f, headY = pad + head * 0.72f,
            head = head, headAlign = Paint.Align.CENTER,
            infoX = w / 2f, infoY = h - pad * 0.95f, infoAlign = Paint.Align.CENTER)
    }

    /**
     * Cell rects + each fill fraction: CELLS cells, one per 20% of charge.
     * A partly filled cell is drawn shorter, never below 30% of full height.
     */
    private fun cells(body: RectF, level: Int): List<Pair<RectF, Float>> {
        val padX = body.height() * 0.15f      // inner left/right band
        val gap = body.width() * 0.035f
        val fillW = (body.width() - padX * 2f - gap * (CELLS - 1)) / CELLS
        // padX comes from the height and serves as both side and top/bottom inset, so a full
        // cell's top sits at body.top + 0.15·height.
        val full = body.height() - padX * 2f   // fill region, spans the band
        return buildList {
            for (i in 0 until CELLS) {
                // Each cell takes one 20% slice: at level 47, 47/20 = 2.35 gives cells 0–1 full,
                // cell 2 at 0.35 and cells 3–4 empty.
                val fill = (level / 20f - i).coerceIn(0f, 1f)
                // A partial cell gets 30% of full height plus 70% scaled by its fill, so 0.35
                // gives 0.545 of full.
                val rect = RectF(
                    body.left + padX + i * (fillW + gap),
                    body.bottom - padX - if (fill >= 1f) full else full * (0.3f + 0.7f * fill),
                    body.left + padX + i * (fillW + gap) + fillW,
                    body.bottom - padX,
                )
                add(rect to fill)
            }
        }
    }

    private fun glow(col: Int, a: Int, blur: Float) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Alpha is clamped to a valid byte, and the blur radius is held at least 1 because
        // BlurMaskFilter rejects a non-positive radius.
        color = ColorUtils.setAlphaComponent(col, a.coerceIn(0, 255))
        maskFilter = BlurMaskFilter(blur.coerceAtLeast(1f), BlurMaskFilter.Blur.NORMAL)
    }

    override fun paint(x: PaintCtx) {
        val c = x.c
        val l = layout(x.w, x.h)
        // Clamped so the % text and the cell fills stay within 0–100.
        val level = x.battery.level.coerceIn(0, 100)
        val col = colour(x)
        val body = l.body
        val cellRects = cells(body, level)

        // Region: the cell plus half its height all round.
        val ink = RectF(body); ink.inset(-body.height() * 0.5f, -body.height() * 0.5f)
        // The region grows by half the body height on every side, which holds the blurs drawn
        // here, whose radii reach at most 0.45×height.
        x.region = ink

        // Layer skips the static glass, cells and text, and Base skips the animated light below,
        // so any other part gets both.
        if (x.part != Part.Layer) {
            val rad = body.height() * 0.26f
            c.drawRoundRect(body, rad, rad, Draw.fill(Draw.alpha(x.theme.glassTint, 18)))
            c.drawRoundRect(body, rad, rad,
                Draw.stroke(Draw.alpha(x.theme.glassTint, 90), (body.height() * 0.035f).coerceAtLeast(1.2f)))
            // nub
            val nub = RectF(body.right + body.width() * 0.018f, body.centerY() - body.height() * 0.18f,
                body.right + body.width() * 0.05f, body.centerY() + body.height() * 0.18f)
            c.drawRoundRect(nub, nub.width() * 0.45f, nub.width() * 0.45f,
                Draw.fill(Draw.alpha(x.theme.glassTint, 90)))

            // ── underglow: the cells throw light onto the surface beneath ──
            for ((r, fill) in cellRects)
                // Underglow goes under lit cells only and is drawn before the cells so they sit on
                // top of it.
                if (fill > 0f)
                    c.drawRoundRect(r, r.width() * 0.24f, r.width() * 0.24f,
                        glow(col, 80, body.height() * 0.32f))

            // ── the cells: filled with a vertical gradient, or a faint ghost ──
            for ((r, fill) in cellRects) {
                val cr = r.width() * 0.24f
                // Empty cells are ghosted at full-cell height, since body.top + 0.15·height is the
                // same top a full cell gets.
                if (fill <= 0f) {
                    // unlit socket — barely-there glass
                    c.drawRoundRect(RectF(r.left, body.top + body.height() * 0.15f, r.right, r.bottom),
                        cr, cr, Draw.fill(Draw.alpha(x.theme.glassTint, 16)))
                } else {
                    c.drawRoundRect(r, cr, cr, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        // brighter at the meniscus, saturated toward the bottom
                        shader = LinearGradient(0f, r.top, 0f, r.bottom,
                            ColorUtils.blendARGB(col, 0xFFFFFFFF.toInt(), 0.3f), col,
                            Shader.TileMode.CLAMP)
                    })
                }
            }

            // ── head: % + status (placed per shape) ──
            head(x, l, level, col)
        }

        if (x.part != Part.Base) light(x, cellRects, body, col)
    }

    private fun head(x: PaintCtx, l: Layout, level: Int, col: Int) {
        val c = x.c
        val pctText = "$level%"
        val charging = x.battery.charging
        val ink = if (charging) col else x.theme.textSoft
        val pctW = Draw.measure(pctText, l.head, true)
        // The bolt and its gap depend on a label being present, not on the charging flag.
        val boltW = if (x.battery.label != null) l.head * 0.62f else 0f
        val gap = if (x.battery.label != null) l.head * 0.18f else 0f
        // center a (bolt + gap + %) group; for left-aligned just start at l.headX
        val groupLeft = if (l.headAlign == Paint.Align.CENTER)
            l.headX - (boltW + gap + pctW) / 2f else l.headX
        // A left-aligned headY is the strip's middle, so the baseline drops by 0.108·head (0.72 ×
        // 0.15); a centred headY is already the baseline.
        val baseline = if (l.headAlign == Paint.Align.CENTER) l.headY else l.headY + l.head * 0.72f * 0.15f

        if (x.battery.label != null)
            bolt(c, groupLeft + boltW / 2f, baseline - l.head * 0.72f / 2f, l.head * 0.95f, ink)
        Draw.text(c, pctText, groupLeft + boltW + gap, baseline, l.head, x.theme.text, bold = true)

        if (!x.tiny) {
            Draw.text(c, info(x, level), l.infoX, l.infoY,
                (minOf(x.h * 0.085f, 12f)).coerceAtLeast(9.5f), x.theme.textSoft,
                bold = false, align = l.infoAlign, maxWidth = x.w * 0.9f)
        }
    }

    private fun bolt(c: Canvas, cx: Float, cy: Float, h: Float, col: Int) {
        val w = h * 0.62f
        val path = Path().apply {
            moveTo(cx + w * 0.12f, cy - h / 2f)
            lineTo(cx - w * 0.42f, cy + h * 0.06f)
            lineTo(cx - w * 0.02f, cy + h * 0.06f)
            lineTo(cx - w * 0.12f, cy + h / 2f)
            lineTo(cx + w * 0.42f, cy - h * 0.06f)
            lineTo(cx + w * 0.02f, cy - h * 0.06f)
            close()
        }
        c.drawPath(path, Draw.fill(col).apply { strokeJoin = Paint.Join.ROUND })
    }

    private fun info(x: PaintCtx, level: Int): String {
        val b = x.battery
        // computeChargeTimeRemaining needs API 28. Any failure becomes -1, which falls through to
        // the label, the same as the platform's -1 for unknown.
        if (b.charging && Build.VERSION.SDK_INT >= 28) {
            val ms = runCatching {
                (x.context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
                    .computeChargeTimeRemaining()
            }.getOrDefault(-1L)
            if (ms > 60_000) {
                // Only estimates over a minute are shown: 5,400,000 ms is 90 min, shown as "1h
                // 30m".
                val mins = (ms / 60_000).toInt()
                val t = if (mins >= 60) "${mins / 60}h ${mins % 60}m" else "${mins}m"
                return "Full in $t"
            }
        }
        return b.label ?: if (level < 20) "Low battery" else "On battery"
    }

    private fun light(x: PaintCtx, cells: List<Pair<RectF, Float>>, body: RectF, col: Int) {
        val c = x.c
        val lit = cells.filter { it.second > 0f }
        if (lit.isEmpty()) return
        // (1 − cos 2π·phase)/2 is 0 at phase 0 and 1 and peaks at 1 at 0.5, so the pulse loops
        // without a jump.
        val soak = (1f - Math.cos(x.phase.toDouble() * Math.PI * 2).toFloat()) * 0.5f

        if (x.battery.charging) {
            // a bright seam of light rides left→right over the filled cells
            val left = lit.first().first.left - body.height()
            val right = lit.last().first.right + body.height()
            val sweep = left + (right - left) * x.phase
            val band = body.height() * 0.9f
            for ((r, _) in lit) {
                val cr = r.width() * 0.24f   // match the cell's rounding exactly
                // Save and restore per cell so each rounded clip applies only to its own cell and
                // clips don't accumulate.
                c.save()
                val clip = Path().apply { addRoundRect(r, cr, cr, Path.Direction.CW) }
                c.clipPath(clip)
                c.drawRect(r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(sweep - band, 0f, sweep + band, 0f,
                        intArrayOf(0x00FFFFFF, 0x8CFFFFFF.toInt(), 0x00FFFFFF), floatArrayOf(0f, 0.5f, 1f),
                        Shader.TileMode.CLAMP)
                })
                c.restore()
            }
            // soak pulse rides all of them
            for ((r, _) in lit) {
                val cr = r.width() * 0.24f
                // The charging glow alpha runs 24–72; the resting pulse below runs 16–72.
                c.drawRoundRect(r, cr, cr, glow(col, 24 + (48 * soak).toInt(),
                    body.height() * 0.4f))
            }
        } else {
            // resting pulse — the power page almost hums
            for ((r, _) in lit) {
                val cr = r.width() * 0.24f
                c.drawRoundRect(r, cr, cr, glow(col, 16 + (56 * soak).toInt(),
                    body.height() * 0.45f))
            }
        }
    }
}
