/*
 * Paints today's screen time from the Usage summary. It shows a notice through needs when usage
 * access is missing or no summary exists. Otherwise it draws a header label, the minutes as
 * dot-matrix digits and, unless the surface is tiny or short, a 12-segment meter and an unlocks
 * footer. spots uses the same access check as paint, sending taps to "wellbeing" once access is
 * granted and to "usage_access" before.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.data.Usage
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.min

/**
 * Screen time, painted from [Usage] — today's total in dot glyphs, with a cell
 * bar beneath that measures today against the phone's usual day.
 */
object DotScreenTimePainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        if (!Usage.hasAccess(x.context)) { needs(x, "Screen time", "Allow usage access"); return }
        val s = Usage.summary(x.context) ?: run { needs(x, "Screen time", "No data yet"); return }
        val pad = x.unit * 0.11f

        // Integer division drops seconds, so 125 minutes becomes "2H 5M" and 45 minutes becomes
        // "45M".
        val mins = s.today.screenMs / 60_000L
        val digits = if (mins >= 60) "${mins / 60}H ${mins % 60}M" else "${mins}M"

        x.label("Screen time", pad, pad + 9f, 10.5f, maxWidth = x.w * 0.6f)
        val usual = s.usualScreenMs
        // Over only when a usual value exists and today is strictly above it; equalling it is not
        // over.
        val over = usual != null && s.today.screenMs > usual
        if (over) x.signal(x.w - pad - 3f, pad + 5f)

        // A tiny context, or any height under 100, drops the meter and footer and gives all the
        // height to the digits.
        val tiny = x.tiny || x.h < 100f
        val meterH = if (tiny) 0f else 30f
        val pitch = DotMatrix.pitchFor(digits, x.w - pad * 2, x.h - pad * 2 - 20f - meterH)
        // Centres the seven-row glyph block (7 × pitch) in the space left below the 18-unit header
        // and above the meter.
        val top = pad + 18f + (x.h - pad * 2 - 20f - meterH - 7 * pitch) / 2f
        DotMatrix.draw(x.c, digits, pad, top, pitch, x.theme.text, ghostColor = x.ghost())
        if (tiny) return

        // With no usual value, or a usual of zero, the ratio is 0 and the meter stays empty.
        val ratio = if (usual != null && usual > 0) (s.today.screenMs.toFloat() / usual) else 0f
        // A usual day fills 6 of 12 segments and twice usual fills all 12. For example, ratio 1.5
        // gives 9 segments. The bar is capped at 150 wide.
        DotMatrix.meter(x.c, pad, x.h - pad - 20f, min(x.w - pad * 2, 150f), segments = 12,
            filled = (ratio * 6).toInt().coerceIn(0, 12), color = x.theme.text,
            empty = x.soft(), alert = if (over) DOT_RED else null)

        // Footer: unlock count, and the usual daily screen time when it is known.
        val usualLabel = usual?.let {
            // Uses lower-case h/m, unlike the upper-case digits above.
            val m = it / 60_000L
            if (m >= 60) "${m / 60}h ${m % 60}m" else "${m}m"
        }
        x.label("${s.today.unlocks} unlocks" + (if (usualLabel != null) "  ·  usual $usualLabel" else ""),
            pad, x.h - pad, 10f, maxWidth = x.w - pad * 2)
    }

    override fun spots(x: PaintCtx): List<Spot> =
        whole(x, if (Usage.hasAccess(x.context)) "wellbeing" else "usage_access")
}
