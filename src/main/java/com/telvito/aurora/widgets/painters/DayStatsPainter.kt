/*
 * Builds four figures (steps, screen time, unlocks, battery level) and draws each in a rounded
 * tile of a one- or two-column grid, with a label, an icon, a bold value and, where a usual value
 * exists, a chip showing the percentage change. Steps are read only when Steps.canShow allows it,
 * and screen time and unlocks come from Usage.summary, so a missing source shows "—" and no chip.
 * spots makes the whole widget a single tap target.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.RectF
import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.data.Usage
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Today in numbers — steps, screen time, unlocks, battery — set against your
 * usual.
 */
object DayStatsPainter : WidgetPainter, Tappable {

  override fun paint(x: PaintCtx) {
    val c = x.c
    val pad = pad(x)

    val steps = if (Steps.canShow(x.context)) Steps.cached(x.context) else null
    // The last history entry is left out and negative counts are dropped; an empty result later
    // means no step baseline and no chip.
    val days = steps?.history?.dropLast(1)?.map { it.second }?.filter { it >= 0 }.orEmpty()
    val usage = Usage.summary(x.context)

    val stats = listOf(
      Stat("Steps",
        steps?.let { fmt(it.steps) } ?: "—",
        steps?.let { pct(it.steps.toDouble(), days.takeIf(List<Int>::isNotEmpty)?.average()) },
        Glyph::feet),
      Stat("Screen time",
        usage?.let { hm(it.today.screenMs) } ?: "—",
        usage?.let { pct(it.today.screenMs.toDouble(), it.usualScreenMs?.toDouble()) },
        Glyph::phone),
      Stat("Unlocks",
        usage?.today?.unlocks?.toString() ?: "—",
        usage?.let { pct(it.today.unlocks.toDouble(), it.usualUnlocks?.toDouble()) },
        Glyph::lock),
      Stat("Battery",
        "${x.battery.level}%",
        null,
        Glyph::bolt),
    )

    // Two columns when wide or landscape, otherwise a single column.
    val cols = when {
      x.wide || x.w >= x.h -> 2
      else -> 1
    }
    // Ceiling division: four stats in two columns give two rows, and in one column give four.
    val rows = (stats.size + cols - 1) / cols
    val gap = pad * 0.6f
    val cellW = (x.w - 2 * pad - (cols - 1) * gap) / cols
    // Rows share the height left after the padding and the gaps between rows.
    val cellH = (x.h - 2 * pad - (rows - 1) * gap) / rows

    stats.forEachIndexed { i, s ->
      val col = i % cols
      val row = i / cols
      val left = pad + col * (cellW + gap)
      val top = pad + row * (cellH + gap)
      val tile = RectF(left, top, left + cellW, top + cellH)
      // The first figure takes the accent.
      tile(x, tile, cellH / 2f, if (i == 0) x.theme.accent else null)

      val inPad = cellH * 0.32f
      val labelSp = (cellH * 0.20f).coerceIn(9f, 12f)
      val valueSp = (cellH * 0.36f).coerceIn(13f, 22f)
      // Label top-left, icon top-right, value below the label.
      val textLeft = left + inPad
      val innerRight = left + cellW - inPad
      val mid = top + cellH * 0.38f

      Draw.text(c, s.label, textLeft, mid, labelSp, x.theme.textSoft,
        bold = false, maxWidth = cellW * 0.6f)
      s.icon(c, innerRight - labelSp * 0.3f, top + cellH * 0.30f, labelSp * 1.1f, x.theme.text)
      Draw.text(c, s.value, textLeft - 1f, top + cellH * 0.80f, valueSp,
        x.theme.text, bold = true, maxWidth = cellW * 0.55f)

      // Change against the usual, as a chip after the value.
      s.change?.let { ch ->
        val txt = (if (ch >= 0) "↑ " else "↓ ") + abs(ch) + "%"
        val sp = labelSp * 0.9f
        // Capped at 0.55 of the cell width, the same limit the value was drawn with, so the chip
        // follows the visible text.
        val valW = Draw.measure(s.value, valueSp, bold = true).coerceAtMost(cellW * 0.55f)
        val chipW = Draw.measure(txt, sp, bold = true) + sp * 1.4f
        // The chip sits 8 px past the value but is pulled left so its right edge never passes
        // innerRight.
        val chipLeft = (textLeft + valW + 8f).coerceAtMost(innerRight - chipW)
        val chip = RectF(
          chipLeft,
          top + cellH * 0.80f - sp * 1.45f,
          chipW + chipLeft,
          top + cellH * 0.80f + sp * 0.3f,
        )
        c.drawRoundRect(chip, chip.height() / 2f, chip.height() / 2f,
          Draw.stroke(Draw.alpha(x.theme.glassTint, 96), 0.8f))
        Draw.textMid(c, txt, chip.centerX(), chip.centerY(), sp, x.theme.text, bold = true)
      }
    }
  }

  // One tap area for the whole widget.
  override fun spots(x: PaintCtx): List<Spot> = whole(x, "app")

  /**
   * Gives null when there is no usual value or it is not positive, which avoids dividing by zero;
   * now 1200 against usual 1000 gives 20, and 750 gives -25.
   */
  private fun pct(now: Double, usual: Double?): Int? =
    usual?.takeIf { it > 0 }?.let { ((now - it) / it * 100).roundToInt() }

  /**
   * change is null for battery, so that tile never shows a chip.
   */
  private class Stat(
    val label: String,
    val value: String,
    val change: Int?,
    val icon: (Canvas, Float, Float, Float, Int) -> Unit,
  )
}
