package com.telvito.aurora.widgets.painters

import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Day progress — how much of today has passed. A full ring with hour ticks on
 * roomy tiles, a slim ribbon when wide.
 */
object DayProgressPainter : WidgetPainter {

  override fun paint(x: PaintCtx) {
    val c = x.c
    val nowMin = x.now.hour * 60 + x.now.minute
    // Integer division floors, so 18:00 gives 1080*100/1440 = 75 and the value never reaches 100;
    // 23:59 shows 99.
    val pct = nowMin * 100 / 1440
    // At 00:00 this is 1440, shown as "24h 0m left".
    val left = 1440 - nowMin
    val leftStr = "${left / 60}h ${left % 60}m left"
    val pad = min(x.w, x.h) * 0.10f

    // Ribbon: percentage and time-left beside 24 hour segments.
    if (x.w / x.h >= 2.4f) {
      val labelW = min(x.w * 0.32f, 120f)
      Draw.text(c, "$pct%", pad, x.h / 2f + 2f, min(x.h * 0.36f, 28f),
        x.theme.text, bold = true, maxWidth = labelW)
      Draw.text(c, leftStr, pad, x.h / 2f + 17f, 10.5f, x.theme.textSoft,
        bold = false, maxWidth = labelW)

      // 24 segments — the past ones solid, the current one dimmed.
      val trackL = pad + labelW + 8f
      val trackR = x.w - pad
      val seg = RectF(trackL, x.h / 2f - 9f, trackR, x.h / 2f + 9f)
      val segW = seg.width() / 24f
      for (hour in 0 until 24) {
        val r = RectF(seg.left + hour * segW + 1f, seg.top, seg.left + (hour + 1) * segW - 1f, seg.bottom)
        val col = when {
          hour < x.now.hour -> x.theme.accent
          hour == x.now.hour -> Draw.alpha(x.theme.accent, 153)
          else -> Draw.alpha(x.theme.glassTint, 38)
        }
        c.drawRoundRect(r, segW * 0.3f, segW * 0.3f, Draw.fill(col))
      }
      return
    }

    // Ring: 24 hour-ticks, the past ones solid.
    val r = min(x.w, x.h) / 2f - pad - 4f
    val cx = x.w / 2f
    val cy = x.h / 2f
    val stroke = r * 0.16f
    val rect = RectF(cx - r, cy - r, cx + r, cy + r)
    for (hour in 0 until 24) {
      // 15° per hour starting at -90°, so hour 0 begins at twelve o'clock and the hours run
      // clockwise.
      val deg = hour * 15f - 90f
      val col = when {
        hour < x.now.hour -> x.theme.accent
        hour == x.now.hour -> Draw.alpha(x.theme.accent, 153)
        else -> Draw.alpha(x.theme.glassTint, 42)
      }
      // Each hour is a 12° dash out of its 15°, leaving a small gap.
      c.drawArc(rect, deg + 1.5f, 12f, false,
        Draw.stroke(col, stroke, round = false))
    }
    // The "now" dot.
    val ang = Math.toRadians(-90.0 + (nowMin / 4.0))
    // 1440 minutes span 360°, so 4 minutes make a degree; 06:00 lands 90° past the top, on the
    // right.
    c.drawCircle(
      cx + (r * cos(ang)).toFloat(),
      cy + (r * sin(ang)).toFloat(),
      stroke * 0.7f, Draw.fill(x.theme.text)
    )
    Draw.textMid(c, "$pct%", cx, cy - r * 0.1f, r * 0.42f, x.theme.text, bold = true, maxWidth = r * 1.5f)
    val lefts = leftStr.let {
      // Drop "left" if it wouldn't fit.
      val tryBig = 0.15f * r
      // Measured at the same clamped size drawn below, so the fit check matches what is painted.
      if (Draw.measure(it, tryBig.coerceIn(9.5f, 12f)) <= r * 1.5f) it else it.removeSuffix(" left")
    }
    Draw.textMid(c, lefts, cx, cy + r * 0.30f, (0.15f * r).coerceIn(9.5f, 12f),
      x.theme.textSoft, bold = false, maxWidth = r * 1.5f)
  }
}
