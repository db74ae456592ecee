/*
 * Works out a mood for the pet, turns it into a one-line message, and draws the pet on a Canvas. A
 * caller computes the mood once with mood() and passes that value to both message() and draw(), so
 * the text and the face match. draw() paints back to front: ground shadow, ears and legs, body,
 * belly and highlight, outline, eyes with blush, mouth, then a mood sign above the head. Every
 * length in draw() is a multiple of s, measured from (cx, cy). The object holds no state.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.data.Steps
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx

import java.util.Locale
import kotlin.math.max

/** The pet companion: its mood, its message and its drawing. */
object Pet {

    /**
     * Each mood picks both the message text and the face and prop drawn in draw().
     */
    enum class Mood { Happy, Asleep, Charging, Tired, Loved, Proud }

    // Mood from the pat, the hour, the battery and the day's steps.
    fun mood(x: PaintCtx, steps: Int, patted: Boolean): Mood {
        val hour = x.now.hour
        // Branch order is the priority. At 02:00 with the phone plugged in the result is Asleep,
        // not Charging. At 15% battery while plugged in the result is Charging, not Tired.
        return when {
            patted -> Mood.Loved                      // a pat always wins
            // The night window wraps past midnight and covers hours 23 to 5, so hour 6 is already
            // awake.
            hour >= 23 || hour < 6 -> Mood.Asleep
            // Any power state other than Unplugged counts as charging.
            x.battery.power != Power.Unplugged -> Mood.Charging
            x.battery.level < 20 -> Mood.Tired
            steps >= Steps.GOAL -> Mood.Proud
            else -> Mood.Happy
        }
    }

    fun message(mood: Mood, name: String, steps: Int, pats: Int): String = when (mood) {
        Mood.Asleep -> "Zzz… $name is asleep"
        Mood.Charging -> "Charging. So cosy!"
        Mood.Tired -> "Low battery, feeling sleepy"
        // Exactly one pat gets the singular thanks; any other count is written into the sentence.
        Mood.Loved -> if (pats == 1) "Thanks for the pat!" else "$pats pats today, thank you!"
        // The count is grouped for the default locale, so 12345 prints as "12,345" in English.
        Mood.Proud -> "%,d steps, great walk!".format(Locale.getDefault(), steps)
        Mood.Happy -> "Hi! Tap to pat me"
    }

    /**
     * The little pet: round body, soft belly, ears, eyes, nub legs. Centred at (cx,cy) and
     * scaled by s. Mood swaps the face and a prop only.
     */
    fun draw(c: Canvas, cx: Float, cy: Float, s: Float, base: Int, mood: Mood) {
        // body is the base colour lifted 42% toward white. bodyShade is the base pulled 18% toward
        // a dark ink. The two ends of the body gradient come from these.
        val body = ColorUtils.blendARGB(base, Color.WHITE, 0.42f)
        val bodyShade = ColorUtils.blendARGB(base, 0xFF1B1530.toInt(), 0.18f)
        val belly = Draw.alpha(Color.WHITE, 48)
        // The shadow's half-width is 0.42s, a little narrower than the body's 0.5s, so the shadow
        // tucks under the feet.
        val hw = s * 0.42f

        // Grounding shadow.
        c.drawOval(RectF(cx - hw, cy + s * 0.46f, cx + hw, cy + s * 0.58f), Draw.fill(0x33000000))

        val bodyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The vertical gradient runs from 0.55s above the centre to 0.5s below it. With CLAMP,
            // ear tips above that span keep the light top colour.
            shader = LinearGradient(0f, cy - s * 0.55f, 0f, cy + s * 0.5f, body, bodyShade, Shader.TileMode.CLAMP)
        }

        // Ears (behind body), slight lean, and nub legs.
        for (side in listOf(-1f, 1f)) {
            // save and restore limit the rotation to this ear, so the legs and everything drawn
            // later stay upright.
            c.save()
            val ex = cx + side * s * 0.3f
            // Canvas angles turn clockwise, so -22° on the left and +22° on the right tip both
            // ears outward about a pivot near the head top.
            c.rotate(side * 22f, ex, cy - s * 0.4f)
            c.drawOval(RectF(ex - s * 0.1f, cy - s * 0.58f, ex + s * 0.1f, cy - s * 0.26f), bodyPaint)
            c.drawOval(RectF(ex - s * 0.045f, cy - s * 0.52f, ex + s * 0.045f, cy - s * 0.34f),
                Draw.fill(Draw.alpha(0xFFFFB3C7.toInt(), 176)))           // inner ear
            c.restore()
            val lx = cx + side * s * 0.2f
            // The legs span 0.38s to 0.52s below the centre while the body ends at 0.48s, so only
            // their lower 0.04s shows.
            c.drawOval(RectF(lx - s * 0.12f, cy + s * 0.38f, lx + s * 0.12f, cy + s * 0.52f), Draw.fill(bodyShade))
        }

        // Body: one soft round rectangle.
        val bodyRect = RectF(cx - s * 0.5f, cy - s * 0.44f, cx + s * 0.5f, cy + s * 0.48f)
        // The corner radii of 0.44s and 0.42s are close to half the body's s by 0.92s size, which
        // makes a rounded blob rather than a box.
        c.drawRoundRect(bodyRect, s * 0.44f, s * 0.42f, bodyPaint)

        // Belly and a little highlight, secondary.
        c.drawOval(RectF(cx - s * 0.28f, cy + s * 0.06f, cx + s * 0.28f, cy + s * 0.44f), Draw.fill(belly))
        // The highlight sits on the upper-left of the body only.
        c.drawOval(RectF(cx - s * 0.36f, cy - s * 0.38f, cx - s * 0.06f, cy - s * 0.2f),
            Draw.fill(Draw.alpha(Color.WHITE, 85)))
        // Quiet edge around the body.
        c.drawRoundRect(bodyRect, s * 0.44f, s * 0.42f,
            Draw.stroke(Draw.alpha(Color.WHITE, 102), max(1f, s * 0.018f)))

        // Face. Eyes + mouth carry the mood; the blush is constant.
        val eyeY = cy - s * 0.02f
        val eyeDx = s * 0.17f
        // Stroke widths have floors (1.2 px here, 1 px for the outline) so tiny pets still show
        // lines.
        val ink = Draw.stroke(0xFF2A2140.toInt(), max(1.2f, s * 0.035f))
        for (side in listOf(-1f, 1f)) {
            val ex = cx + side * eyeDx
            when (mood) {
                // Angles run clockwise from 3 o'clock. The span from 20° through 90° to 160° is
                // the bottom of the oval, which draws a downward curve for closed sleeping eyes.
                Mood.Asleep -> c.drawArc(RectF(ex - s * 0.07f, eyeY - s * 0.05f, ex + s * 0.07f, eyeY + s * 0.05f), 20f, 140f, false, ink)
                // The span from 200° through 270° to 340° is the top of the oval, which draws an
                // upturned arc for smiling shut eyes.
                Mood.Loved, Mood.Proud, Mood.Charging -> // closed happy arcs
                    c.drawArc(RectF(ex - s * 0.07f, eyeY - s * 0.04f, ex + s * 0.07f, eyeY + s * 0.08f), 200f, 140f, false, ink)
                Mood.Tired -> { // half-lidded, slow
                    // A filled lower half-oval under a straight lid line reads as a half-closed
                    // eye.
                    c.drawArc(RectF(ex - s * 0.055f, eyeY - s * 0.06f, ex + s * 0.055f, eyeY + s * 0.07f), 0f, 180f, true, Draw.fill(0xFF2A2140.toInt()))
                    c.drawLine(ex - s * 0.07f, eyeY, ex + s * 0.07f, eyeY, ink)
                }
                Mood.Happy -> { // soft dot eyes with a shine
                    c.drawOval(RectF(ex - s * 0.05f, eyeY - s * 0.07f, ex + s * 0.05f, eyeY + s * 0.07f), Draw.fill(0xFF2A2140.toInt()))
                    // The white shine sits up and to the right of each dot.
                    c.drawCircle(ex + s * 0.018f, eyeY - s * 0.03f, s * 0.02f, Draw.fill(Color.WHITE))
                }
            }
            // Blush cheeks go outside the eyes at 0.29s on each side and are the same for every
            // mood.
            c.drawCircle(cx + side * s * 0.29f, cy + s * 0.1f, s * 0.06f, Draw.fill(Draw.alpha(0xFFFF7FA3.toInt(), 128)))
        }

        // Mouth, centred under the eyes.
        val my = cy + s * 0.11f
        when (mood) {
            // Asleep and Tired share a flat mouth. Proud gets a filled open grin (the lower half,
            // 0° to 180°). Loved, Charging and Happy get a small smile arc.
            Mood.Asleep, Mood.Tired -> c.drawLine(cx - s * 0.04f, my + s * 0.01f, cx + s * 0.04f, my + s * 0.01f, ink)
            Mood.Proud -> c.drawArc(RectF(cx - s * 0.07f, my - s * 0.04f, cx + s * 0.07f, my + s * 0.08f), 0f, 180f, true, Draw.fill(0xFF2A2140.toInt()))
            else -> c.drawArc(RectF(cx - s * 0.06f, my - s * 0.05f, cx + s * 0.06f, my + s * 0.04f), 20f, 140f, false, ink)
        }

        // Moods wear their sign above the head, to the right.
        val by = cy - s * 0.42f
        when (mood) {
            Mood.Charging -> {
                // A six-point closed path forms a yellow lightning bolt.
                val path = Path()
                path.moveTo(cx + s * 0.56f, by - s * 0.12f)
                path.lineTo(cx + s * 0.46f, by + s * 0.04f)
                path.lineTo(cx + s * 0.52f, by + s * 0.04f)
                path.lineTo(cx + s * 0.48f, by + s * 0.18f)
                path.lineTo(cx + s * 0.6f, by - s * 0.01f)
                path.lineTo(cx + s * 0.54f, by - s * 0.01f)
                path.close()
                c.drawPath(path, Draw.fill(0xFFFFD54A.toInt()))
            }
            // Tired shows a single small light-blue drop.
            Mood.Tired -> c.drawOval(RectF(cx + s * 0.4f, by + s * 0.08f, cx + s * 0.47f, by + s * 0.2f), Draw.fill(0xFF9FD8FF.toInt()))
            Mood.Asleep -> {
                // A small "z" below and a larger "Z" above and to its right rise away from the
                // head.
                Draw.text(c, "z", cx + s * 0.48f, by + s * 0.12f, s * 0.16f, Color.WHITE, true)
                Draw.text(c, "Z", cx + s * 0.6f, by - s * 0.04f, s * 0.22f, Color.WHITE, true)
            }
            Mood.Loved -> {
                heart(c, cx + s * 0.5f, by, s * 0.2f, 0xFFFF5A8A.toInt())
                heart(c, cx + s * 0.66f, by - s * 0.16f, s * 0.13f, 0xFFFF8FB0.toInt())
            }
            Mood.Proud -> Draw.textMid(c, "★", cx + s * 0.54f, by, s * 0.24f, 0xFFFFD54A.toInt(), true)
            // Happy has no sign. This branch keeps every mood covered.
            Mood.Happy -> Unit
        }
    }
}
