/*
 * Paints a step-count piece: a walk glyph and label, the day's count in large type, the goal
 * beneath, and a bar filling toward the goal. When steps cannot be shown it paints a prompt
 * through needs() instead. Its pet mood depends only on the hour and whether the goal is reached,
 * not on battery or pats. On roomy pieces the pet sits in the bottom-right corner, and the number
 * and bar shrink to leave it space.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.util.Locale
import kotlin.math.max
import kotlin.math.min

/** The step count with the pet beside it and a goal bar underneath. */
object PetStepsPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        // The "no sensor" prompt appears only when there is no sensor and steps also cannot be
        // shown. If canShow is true, painting carries on even without a sensor.
        if (!Steps.hasSensor(x.context) && !Steps.canShow(x.context)) {
            needs(x, "No step counter", "This phone has no step sensor"); return
        }
        // Reaching here means a sensor exists, so the only thing missing is permission.
        if (!Steps.canShow(x.context)) {
            needs(x, "Count your steps", "Allow activity access"); return
        }

        val steps = stepsToday(x)
        val goal = Steps.GOAL
        // The float division avoids integer truncation, and the clamp holds the fraction at 1 once
        // the goal is passed, so half the goal gives 0.5.
        val frac = (steps / goal.toFloat()).coerceIn(0f, 1f)
        val hour = x.now.hour
        // Uses the same 23:00–05:59 night window as Pet.mood.
        val mood = if (hour >= 23 || hour < 6) Pet.Mood.Asleep
        else if (steps >= Steps.GOAL) Pet.Mood.Proud else Pet.Mood.Happy

        // The padding is 9% of the shorter side, kept between 8 and 16.
        val pad = (min(x.w, x.h) * 0.09f).coerceIn(8f, 16f)
        // && binds tighter than ||, so this reads as (w ≥ 110 and h ≥ 100) or w ≥ 2.2h. When it is
        // false, petSize is 0, which drops the pet's share from the later sizes.
        val wide = x.w >= 110f && x.h >= 100f || x.w >= x.h * 2.2f
        val petSize = if (wide) min(x.h * 0.5f, x.w * 0.42f) else 0f

        // Pet in the bottom-right corner when there is room.
        if (wide) Pet.draw(x.c, x.w - pad - petSize * 0.52f, x.h - pad - petSize * 0.56f, petSize, x.theme.accent, mood)

        // The label row: a drawn walk glyph, then the word.
        val labelSize = (x.h * 0.08f).coerceIn(10f, 14f)
        Glyphs.walk(x.c, pad + labelSize * 0.5f, pad + labelSize * 0.45f, labelSize * 1.3f, x.theme.accent)
        Draw.text(x.c, "Steps", pad + labelSize * 1.3f, pad + labelSize * 0.72f + 1f,
            labelSize, x.theme.textSoft, true)

        // For 200×150, pad is 13.5 and petSize is 75. That gives min(39, 119.5 × 0.3 = 35.85), so
        // the number is 35.85, and it never drops below 12.
        val numSize = min(x.h * 0.26f, (x.w - pad * 2 - petSize * 0.9f) * 0.3f).coerceAtLeast(12f)
        val numY = pad + labelSize * 1.6f + numSize * 0.72f
        Draw.text(x.c, "%,d".format(Locale.getDefault(), steps), pad - numSize * 0.03f, numY, numSize, x.theme.text, true, maxWidth = x.w - pad * 2)

        val subSize = (numSize * 0.32f).coerceIn(10f, 14f)
        // The "of goal" line is skipped on pieces shorter than 90.
        if (x.h >= 90f) {
            Draw.text(x.c, "of %,d".format(Locale.getDefault(), goal), pad, numY + subSize * 1.6f, subSize, x.theme.textSoft, false)
        }

        // Goal bar along the bottom.
        val barY = x.h - pad - max(6f, x.h * 0.05f)
        val barH = max(6f, x.h * 0.05f)
        // On wide pieces the bar stops 1.08× petSize short of the right edge so it clears the pet.
        val barRight = x.w - pad - if (wide) petSize * 1.08f else 0f
        // The bar is left out when the track would be 30 px wide or less.
        if (barRight - pad > 30f) {
            val track = RectF(pad, barY - 4f, barRight, barY + barH - 4f)
            x.c.drawRoundRect(track, barH / 2f, barH / 2f, Draw.fill(Draw.alpha(x.theme.glassTint, 0x33)))
            // The fill is never narrower than barH, so zero steps still shows a round dot. At frac
            // 0.5 on a 120 px track the fill is 60 px wide.
            val fill = RectF(track.left, track.top, track.left + max(barH, track.width() * frac), track.bottom)
            val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                // The gradient spans the whole track, from a lightened accent on the left to the
                // full accent on the right, so a part-filled bar shows only its lighter start.
                shader = LinearGradient(track.left, 0f, track.right, 0f,
                    ColorUtils.blendARGB(x.theme.accent, 0xFFFFFFFF.toInt(), 0.35f), x.theme.accent, Shader.TileMode.CLAMP)
            }
            x.c.drawRoundRect(fill, barH / 2f, barH / 2f, fillPaint)
        }
    }

    /**
     * The tap target passed to whole() is "health" when steps can be shown, otherwise "app".
     */
    override fun spots(x: PaintCtx) = whole(x, if (Steps.canShow(x.context)) "health" else "app")
}
