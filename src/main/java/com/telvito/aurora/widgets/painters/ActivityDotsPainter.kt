package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.DotMatrix
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.util.Locale

/** "ACTIVITY" — today's walking distance drawn as a dot-matrix hero number with a "km" unit,
 *  a header, and a footer caption ("Today's distance" far left, "Goal y km" far right).
 *  When wide, a vertical ruler (ticks + accent chevron) on the right shows progress toward the goal. */
object ActivityDotsPainter : WidgetPainter, Tappable {
    /** Assumed walking stride for the distance estimate (metres). */
    private const val StrideM = 0.762f
    /** The daily distance goal the ruler fills toward (km). */
    private const val GoalKm = 6.096f

    override fun spots(x: PaintCtx) = whole(x, "health")

    override fun paint(x: PaintCtx) {
        // Without permission, show a tap-to-allow prompt instead of the value.
        if (!Steps.canShow(x.context)) { needs(x, "Activity", "Tap to allow"); return }
        val c = x.c
        val left = pad(x)
        val today = Steps.cached(x.context)
        // With no cached reading the tile shows 0.0 km. For example, 8000 steps × 0.762 m = 6.096
        // km, which is exactly GoalKm.
        val steps = today?.steps ?: 0
        // km estimated from steps × stride (see [StrideM]).
        val km = steps * StrideM / 1000f

        header(x, "Activity", Glyph::pin)

        // The hero distance as a dot-matrix number. The dot size is capped by BOTH the available
        // height AND the column width minus the "km" unit, so the number never clips. When wide the
        // value sits in the left column (the right is reserved for the ruler); otherwise it is centred.
        // The decimal separator follows the locale's language ("5.4" vs "5,4").
        val sLabel = "%.1f".format(Locale.US, km).replace('.',
            if (setOf("de", "fr", "es", "it", "pt", "ru", "tr", "id", "nl")
                    .contains(Locale.getDefault().language)) ',' else '.')
        val rulerZone = if (x.wide) x.w * 0.20f else 0f   // right zone (ruler)
        val avail = x.w - left * 2 - (if (x.wide) rulerZone else 0f) - 40f   // -40 for the unit + breathing
        // The number is 7 dots tall, so x.h × 0.40 / 7 keeps it within 40% of the height. Dividing
        // avail by the width at size 1 treats width as proportional to s. The floor of 2 keeps
        // dots visible even when avail is tiny or negative.
        val s = minOf(x.h * 0.40f / 7f, avail / DotMatrix.width(sLabel, 1f)).coerceAtLeast(2f)
        val dotsW = DotMatrix.width(sLabel, s)
        // Centred in the left column when wide so the ruler gets the right side; otherwise
        // nudged a little left of centre to leave room for the "km" unit beside it.
        val numX = if (x.wide) left + (x.w - rulerZone - left * 2 - dotsW - 30f) / 2f
            else (x.w - dotsW) / 2f - 10f
        // s × 3.5 is half the 7-dot height, which centres the number vertically. The +4 nudges it
        // down.
        val numY = x.h / 2f - s * 3.5f + 4f
        DotMatrix.draw(c, sLabel, numX, numY, s, x.theme.text, ghostColor = Draw.alpha(x.theme.glassTint, 20))
        Draw.text(c, "km", numX + dotsW + 6f, numY + 7f * s, (s * 2.6f).coerceIn(10f, 14f), x.theme.text, true)

        // Footer caption: the label at the far-left end and the goal right-aligned at the far right.
        val capSize = (x.unit * .07f).coerceIn(9f, 11.5f)
        Draw.text(c, "Today's distance", left, x.h - left, capSize, x.theme.textSoft, bold = true, maxWidth = x.w * .50f)
        Draw.text(c, "Goal %.1f km".format(Locale.getDefault(), GoalKm), x.w - left, x.h - left, capSize,
            x.theme.textSoft, bold = false, align = Paint.Align.RIGHT, maxWidth = x.w * .40f)

        // Narrow tiles stop here, because rulerZone is 0 and the ruler has no room.
        if (!x.wide) return

        // Y AXIS — a ruler (ticks + accent chevron) filled by the day's distance-vs-goal progress:
        // a 0…GoalKm scale, the accent chevron riding up toward the goal.
        val progress = (km / GoalKm).coerceIn(0f, 1f)
        val rulerCx = x.w - left - rulerZone / 2f
        val topY = left + 6f
        val botY = x.h - left - capSize * 1.8f   // clear the caption row
        val rulerScale = 22
        for (i in 0..rulerScale) {
            val y = botY - (botY - topY) * i / rulerScale                 // growing UPWARD = nearer the goal
            // Every fifth tick (0, 5, 10, 15, 20) is major. The top tick, 22, is not.
            val major = i % 5 == 0
            val half = rulerZone * (if (major) .5f else .3f)
            // Ticks are 1/22 ≈ 0.045 apart, so the 0.07 window lights the two or three ticks
            // nearest progress. At 0.5 that is ticks 10 to 12.
            val atProgress = kotlin.math.abs(i / rulerScale.toFloat() - progress) < .07f   // tick at the current distance
            c.drawLine(rulerCx - half / 2, y, rulerCx + half / 2, y,
                Draw.stroke(Draw.alpha(x.theme.text,
                    if (atProgress) 240 else if (major) 144 else 80), if (atProgress) 1.8f else 1f))
        }
        val midY = botY - (botY - topY) * progress   // the accent chevron at progress
        val tri = rulerZone * .12f
        c.drawPath(Path().apply {
            moveTo(rulerCx + rulerZone * .34f, midY)
            // The apex sits on the left, toward the ticks, so the chevron points left. It is 1.6 ×
            // tri wide and 2 × tri tall.
            lineTo(rulerCx + rulerZone * .34f + tri * 1.6f, midY - tri); lineTo(rulerCx + rulerZone * .34f + tri * 1.6f, midY + tri); close()
        }, Draw.fill(x.theme.accent))
    }
}
