package com.telvito.aurora.widgets.painters

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.FillIcons
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.min

/**
 * Dock apps rendered as dot-matrix icons, laid out in an auto-fit grid
 * (at most 8 apps); tapping an icon launches its target.
 */
object DotDockPainter : WidgetPainter, Tappable {

    /** Two looks: rounded glass "tiles" behind the dots, or dots only on the wallpaper. */
    enum class Look(val label: String) {
        Tiles("Tiles"),
        Dots("Dots only");

        companion object {
            /**
             * Only a first segment equal to "Dots" (any case) selects Dots; anything else,
             * including an empty extra, falls back to Tiles.
             */
            fun of(extra: String): Look =
                if (extra.substringBefore('|').equals("Dots", ignoreCase = true)) Dots else Tiles
        }
    }

    /**
     * Extra string: "Tiles|phone,camera,…" or "Dots|…", with "|nolabels"
     * appended when labels are turned off.
     */
    fun format(look: Look, ids: List<String>, labels: Boolean): String =
        (if (look == Look.Dots) "Dots" else "Tiles") + "|" + ids.joinToString(",") + if (labels) "" else "|nolabels"

    /** One laid-out app: icon rect, optional label baseline, kind and cell width. */
    private class Cell(
        val icon: RectF,
        val labelY: Float?,
        val kind: AppKinds.Kind,
        val width: Float,
    )

    /**
     * One lay-out for both paint and spots, so a tap lands on the drawn icon.
     */
    private fun cells(x: PaintCtx): List<Cell> {
        val (_, kinds) = AppKinds.parse(x.state.extra, DEFAULT)
        /**
         * At most 8 apps are laid out, and the rest are ignored. Paint and spots both use this
         * same list.
         */
        val list = kinds.take(8)
        val n = list.size
        val pad = min(x.w, x.h) * 0.08f
        val box = RectF(pad, pad, x.w - pad, x.h - pad)

        // Pick the row count that gives the largest square cell; a larger
        // count only wins when it gains more than half a pixel.
        var rows = 1
        var best = 0f
        /**
         * With no apps this loop is skipped and mapIndexed below returns an empty list.
         */
        for (r in 1..n) {
            // Ceiling division gives the columns needed for n apps in r rows. For example, with 5
            // apps in a 300×100 box, one row gives 60px cells and two rows give 50px, so one row
            // wins.
            val cols = (n + r - 1) / r
            val side = min(box.width() / cols, box.height() / r)
            // Near-ties within half a pixel keep the smaller row count.
            if (side > best + 0.5f) {
                best = side
                rows = r
            }
        }
        val cols = (n + rows - 1) / rows
        val cw = box.width() / cols
        val ch = box.height() / rows

        // Labels only when enabled, when the cell has room below the icon,
        // and when every label fits the cell width.
        val wantLabels =
            AppKinds.labels(x.state.extra) &&
                (ch - min(cw, ch) * 0.70f >= 15f || ch >= 64f) &&
                list.all { Draw.measure(it.label, 10f) <= cw - 2f }

        // Icon size, capped at 72.
        val icon =
            min(
                cw * 0.74f,
                (if (wantLabels) ch - 16f else ch) * 0.86f,
            ).coerceAtMost(72f)
        /**
         * Cells fill row by row. A short last row stays left-aligned, so with 5 apps in 2×3 the
         * last two sit in columns 0 and 1.
         */
        return list.mapIndexed { i, kind ->
            val col = i % cols
            val row = i / cols
            val cx = box.left + cw * (col + 0.5f)
            val labelOff = if (wantLabels) 16f else 0f
            // The icon and its 16px label strip are centred together in the cell.
            val top = box.top + ch * row + (ch - icon - labelOff) / 2f
            val ic = RectF(cx - icon / 2, top, cx + icon / 2, top + icon)
            // The baseline sits 13px under the icon, inside the 16px strip reserved above.
            Cell(ic, if (wantLabels) ic.bottom + 13f else null, kind, cw)
        }
    }

    /**
     * Rasterizes the app's fill icon at 104px and samples it into a 13×13 mask
     * (8×8 pixel blocks) of lit dots; cached per app id.
     */
    fun grid(id: String): BooleanArray = synchronized(grids) {
        // The cache is a plain HashMap, so every read and write happens under this lock. Each id
        // is rasterized only once.
        grids.getOrPut(id) {
            val bmp = Bitmap.createBitmap(104, 104, Bitmap.Config.ARGB_8888)
            val size = 104f
            FillIcons.draw(Canvas(bmp), id, size / 2f, size / 2f, size, -1)
            // 104 = 13 × 8, so the 8px blocks tile the bitmap exactly. Changing GRID means
            // changing 104 as well.
            val px = IntArray(104 * 104)
            bmp.getPixels(px, 0, 104, 0, 0, 104, 104)
            val mask = BooleanArray(GRID * GRID)
            for (i in 0 until GRID * GRID) {
                val col = i % GRID
                val row = i / GRID
                var sum = 0
                for (py in row * 8 until (row + 1) * 8) {
                    for (pxl in col * 8 until (col + 1) * 8) {
                        sum += Color.alpha(px[py * 104 + pxl])
                    }
                }
                // A dot is lit when the block's mean alpha exceeds 34%, about 5549 of 16320. For
                // example, 22 opaque pixels light it and 21 do not.
                mask[i] = sum / (64 * 255f) > 0.34f
            }
            // The mask holds no pixel data, so the bitmap can be freed right away.
            bmp.recycle()
            mask
        }
    }

    override fun paint(x: PaintCtx) {
        val style = Look.of(x.state.extra)
        val c = x.c
        for (cell in cells(x)) {
            val icon = cell.icon
            val icSize = icon.width()
            if (style == Look.Tiles) {
                // Glass tile behind the dots.
                c.drawRoundRect(icon, icSize * 0.28f, icSize * 0.28f, Draw.fill(Draw.alpha(x.theme.glassTint, 30)))
                // Insetting by 0.5 keeps the 0.8px stroke, which straddles its path, inside the
                // icon rect.
                val stroke = RectF(icon).apply { inset(0.5f, 0.5f) }
                c.drawRoundRect(stroke, icSize * 0.28f, icSize * 0.28f, Draw.stroke(Draw.alpha(x.theme.glassTint, 70), 0.8f))
            }
            // The dot grid spans 74% of a tile, 92% of the icon without one.
            val span = icSize * (if (style == Look.Tiles) 0.74f else 0.92f)
            val dot = span / GRID
            val gx = icon.centerX() - span / 2
            val gy = icon.centerY() - span / 2
            val grid = grid(cell.kind.id)

            val dc = Paint(Paint.ANTI_ALIAS_FLAG)
            dc.color = x.theme.text
            // Each lit dot gets a soft glow in the accent colour.
            dc.setShadowLayer(dot * 0.7f, 0f, 0f, Draw.alpha(x.theme.accent, 144))
            for (i in 0 until GRID * GRID) {
                if (!grid[i]) continue
                val dx = gx + dot * (i % GRID + 0.5f)
                val dy = gy + dot * (i / GRID + 0.5f)
                // A radius of 0.36 of the step leaves a gap of 0.28 step between neighbouring
                // dots.
                c.drawCircle(dx, dy, dot * 0.36f, dc)
            }
            cell.labelY?.let { y -> Draw.text(c, cell.kind.label, icon.centerX(), y, 10f, x.theme.text, false, Paint.Align.CENTER, cell.width - 2f) }
        }
    }

    override fun spots(x: PaintCtx): List<Spot> =
        cells(x).map { cell ->
            Spot(RectF(cell.icon).apply { inset(-4f, -4f) }, SpotAction.Go(cell.kind.target))
        }

    const val GRID = 13

    val DEFAULT: List<String> = listOf("phone", "whatsapp", "camera", "browser")

    private val grids = HashMap<String, BooleanArray>()
}
