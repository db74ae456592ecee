/*
 * Paints the pet widget piece and makes the whole piece a pat button. A blank note falls back to
 * the name "Aura". Pat and step counts feed Pet.mood, and that one mood drives both Pet.message
 * and Pet.draw. Wide pieces put the pet on the left with the name, mood line and pat count to its
 * right. Other pieces centre the pet and add the name and line along the foot when there is room.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import androidx.glance.action.actionParametersOf

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.PetCallback
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.min

/**
 * The pet with its name and mood line: side by side when wide, otherwise the pet centred
 * with the name and line along the foot when there is room.
 */
object PetPainter : WidgetPainter, Tappable {

    override fun paint(x: PaintCtx) {
        // A note that is empty or only whitespace falls back to the name "Aura".
        val name = x.note.trim().ifEmpty { "Aura" }
        val pats = patsToday(x)
        val steps = stepsToday(x)
        val mood = Pet.mood(x, steps, recentlyPatted(x))
        val line = Pet.message(mood, name, steps, pats)
        // The padding is 8% of the shorter side, e.g. 14.4 for a 300×180 piece.
        val pad = min(x.w, x.h) * 0.08f

        // A piece is wide when its width is at least 1.5× its height. For 300×180, 1.5 × 180 = 270
        // ≤ 300, so it is wide.
        val wide = x.w >= x.h * 1.5f
        if (wide) {
            // For 300×180 the candidates are 151.2 and 108, so the smaller, 108 × 0.82 = 88.6,
            // becomes the pet size. It then sits at about x = 69.3, and the text column starts
            // near 138.4 with 147.2 of width.
            val petSize = min(x.h - pad * 2f, x.w * 0.36f) * 0.82f
            val petCx = pad + petSize * 0.62f
            Pet.draw(x.c, petCx, x.h / 2f, petSize, x.theme.accent, mood)

            val tx = petCx + petSize * 0.78f
            val tw = x.w - pad - tx
            // The name size is 17% of the height clamped to 14–26, so a height of 180 gives 30.6,
            // which is clamped to 26.
            val nameSize = (x.h * 0.17f).coerceIn(14f, 26f)
            Draw.text(x.c, name, tx, x.h / 2f - nameSize * 0.35f, nameSize, x.theme.text, true, maxWidth = tw)
            // The mood line is drawn only when its width measured at size 9 fits the text column;
            // otherwise it is left out.
            if (Draw.measure(line, 9f) <= tw) {
                Draw.text(x.c, line, tx, x.h / 2f + nameSize * 0.75f, (nameSize * 0.55f).coerceAtLeast(11f),
                    x.theme.textSoft, false, maxWidth = tw)
            }
            // The heart and pat count appear only on pieces at least 110 tall, and only after at
            // least one pat today.
            if (x.h >= 110f && pats > 0) {
                // Today's pat count beside a heart.
                val y2 = x.h / 2f + nameSize * 1.8f
                heart(x.c, tx + 6f, y2, 11f, 0xFFFF5A8A.toInt())
                Draw.textMid(x.c, "$pats", tx + 18f, x.h / 2f + nameSize * 1.8f, 12f,
                    x.theme.text, true, align = Paint.Align.LEFT)
            }
        } else {
            // statsRoom reserves 34 px at the foot for the name and line on pieces at least 110
            // tall and 100 wide; otherwise the pet takes all the height.
            val statsRoom = if (x.h >= 110f && x.w >= 100f) 34f else 0f
            // For 150×150, pad is 12 and statsRoom is 34, so the size is min(126, 92) × 0.78 ≈
            // 71.8, centred at y = 12 + 46 = 58.
            val size = min(x.w - pad * 2, x.h - pad * 2 - statsRoom) * 0.78f
            val cy = pad + (x.h - pad * 2 - statsRoom) / 2f
            Pet.draw(x.c, x.w / 2f, cy, size, x.theme.accent, mood)
            if (statsRoom > 0f) {
                val my = x.h - pad - 18f
                Draw.text(x.c, name, x.w / 2f, my, 13f, x.theme.text, true, align = Paint.Align.CENTER, maxWidth = x.w - pad * 2)
                Draw.text(x.c, line, x.w / 2f, x.h - pad - 3f, 10.5f, x.theme.textSoft, false,
                    align = Paint.Align.CENTER, maxWidth = x.w - pad * 2)
            }
        }
    }

    // Anywhere on the piece: tapping it is a pat.
    override fun spots(x: PaintCtx) = listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Run(PetCallback::class.java, actionParametersOf())))
}
