package com.telvito.aurora.widgets.painters

import android.graphics.Path
import android.graphics.RectF

import androidx.core.graphics.ColorUtils

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * The Boo ghost as a battery gauge: the ghost's body fills from the bottom
 * with the charge level, and its face, arms and extras follow the power
 * state — a raised arm and a bolt while charging, sparkles when full, a
 * worried face and a red tint when low.
 */
object BooBatteryPainter : WidgetPainter, Tappable {

    /** The whole shape maps to the "battery" spot. */
    override fun spots(x: PaintCtx): List<Spot> = whole(x, "battery")

    override fun paint(x: PaintCtx) {
        val level = x.battery.level
        val power = x.battery.power
        // Unlike BatteryReading.charging, this is also true for Plugged and Full, so the raised
        // arm, bolt and happy face show whenever the device is plugged.
        val charging = power != Power.Unplugged   // any plugged state
        // Full also covers any plugged state at level 100 or more.
        val full = power == Power.Full || (charging && level >= 100)
        val low = level < 20 && !charging
        // Order matters here: full beats charging, and low can only apply when unplugged.
        val mood = when {
            full -> "Fully charged!"
            charging -> "Charging, boo-yah!"
            low -> "Boo… I'm fading"
            level >= 60 -> "Spooky strong"
            else -> "Floating fine"
        }

        val r = robotLayout(x, 36f)
        val s = r.s
        val cx = r.cx
        val cy = r.cy
        // Red when low, otherwise the theme accent blended toward mint.
        val brim = if (low) 0xFFFF5A5F.toInt()
            else ColorUtils.blendARGB(x.theme.accent, 0xFF8DF5D2.toInt(), 0.55f)
        // Aura behind the ghost, dimmer when low.
        halo(x.c, cx, cy, s * 0.60f, Draw.alpha(brim, if (low) 48 else 72))
        // Ground shadow.
        x.c.drawOval(RectF(cx - s * 0.22f, cy + s * 0.45f, cx + s * 0.22f, cy + s * 0.50f),
            Draw.fill(0x2A000000))

        // Arms: the right one is raised while charging.
        val armY = cy - s * 0.02f
        // -0x1 is opaque white as an ARGB Int, and the alpha sets the arms' opacity.
        val arm = Draw.fill(Draw.alpha(-0x1, if (low) 160 else 238))
        x.c.drawOval(RectF(cx - s * 0.42f, armY - s * 0.05f, cx - s * 0.28f, armY + s * 0.05f), arm)
        if (charging) {
            // The raised arm sits about 0.15 s higher and is slightly narrower, 0.12 s against
            // 0.14 s.
            x.c.drawOval(RectF(cx + s * 0.28f, armY - s * 0.20f, cx + s * 0.40f, armY - s * 0.06f), arm)
        } else {
            x.c.drawOval(RectF(cx + s * 0.28f, armY - s * 0.05f, cx + s * 0.42f, armY + s * 0.05f), arm)
        }

        val top = cy - s * 0.42f
        // bot lies below the lowest lobe point, about 0.40 s under cy, so the gradient and fill
        // run a little past the body.
        val bot = cy + s * 0.44f
        val ghost = buildGhostPath(cx, cy, s)
        // White body gradient, fainter when low.
        x.c.drawPath(ghost, vgrad(top, bot,
            Draw.alpha(-0x1, if (low) 176 else 244),
            Draw.alpha(-0x1, if (low) 112 else 200)))

        // Charge-level fill: a horizontal waterline rising from the bottom
        // of the body toward the top with the level.
        val fillTop = bot + (top - bot) * (level / 100f).coerceIn(0.05f, 1f)
        // The fill uses the 0.86 s span from top to bot with at least 5%, so level 50 puts the
        // waterline 0.01 s below cy.
        x.c.save()
        // Clip to the ghost so the fill stays inside the body.
        x.c.clipPath(ghost)
        // The rectangle is 2 s wide, wider than the body, and the clip trims it to the ghost.
        x.c.drawRect(cx - s, fillTop, cx + s, bot,
            vgrad(fillTop, bot,
                Draw.alpha(brim, 144),
                Draw.alpha(brim, 224),
            ),
        )
        // Bright line along the waterline.
        x.c.drawLine(cx - s, fillTop, cx + s, fillTop,
            Draw.stroke(Draw.alpha(-0x1, 170), maxOf(1f, s * 0.018f)))
        // The clip is restored before the outline so the clip does not cut the stroke in half.
        x.c.restore()

        // White outline around the ghost.
        x.c.drawPath(ghost, Draw.stroke(Draw.alpha(-0x1, 204),
            maxOf(0.8f, 0.012f * s)))

        // Highlight on the upper left of the head.
        x.c.drawOval(RectF(cx - s * 0.20f, top + s * 0.06f, cx - s * 0.07f, top + s * 0.12f),
            Draw.fill(Draw.alpha(-0x1, 192)))

        val eyeT = top + s * 0.30f
        val dark = 0xFF241B3D.toInt()
        // sgn mirrors every x offset, placing the eyes at cx ± 0.11 s.
        for (sgn in listOf(-1f, 1f)) {
            val d = sgn * s
            val ex = cx + 0.11f * d
            if (!full && !charging) {
                // Open eyes: dark oval with one white glint.
                x.c.drawOval(RectF(ex - s * 0.04f, eyeT - s * 0.055f,
                    ex + s * 0.04f, eyeT + s * 0.055f), Draw.fill(dark))
                x.c.drawCircle(ex - s * 0.012f, eyeT - s * 0.022f, s * 0.014f, Draw.fill(0xFFFFFFFF.toInt()))
                if (low) // worried brow for the drained ghost
                    // Because the ends use d, each brow has its inner end higher than its outer
                    // end on both sides.
                    x.c.drawLine(ex - d * 0.05f, eyeT - s * 0.10f,
                        ex + d * 0.03f, eyeT - s * 0.075f,
                        Draw.stroke(dark, maxOf(1f, 0.02f * s)))
            } else {
                // Happy closed eyes: short upward arcs.
                x.c.drawArc(RectF(ex - s * 0.05f, eyeT - s * 0.03f, ex + s * 0.05f, eyeT + s * 0.05f),
                    200f, 140f, false, Draw.stroke(dark, maxOf(1.2f, s * 0.028f)))
            }
            // One pink cheek per side.
            val chx = ex + d * 0.03f
            // Each cheek sits 0.03 s outward of its eye.
            x.c.drawOval(RectF(chx - s * 0.04f, eyeT + s * 0.07f,
                chx + s * 0.04f, eyeT + s * 0.10f), Draw.fill(Draw.alpha(0xFFFF8FB1.toInt(), 176)))
        }

        // Mouth: small "o" when low, a rounder "o" when content, a filled
        // open smile when charging or full.
        val mouthT = eyeT + s * 0.13f
        if (low) {
            val orad = 0.03f * s
            x.c.drawOval(RectF(cx - orad, mouthT - s * 0.02f, cx + orad, mouthT + s * 0.04f),
                Draw.fill(dark))
        } else if (!full && !charging) {
            val orad = 0.035f * s
            x.c.drawOval(RectF(cx - orad, mouthT - s * 0.03f, cx + orad, mouthT + s * 0.045f),
                Draw.fill(dark))
        } else {
            // The sweep from 0° to 180° is the lower half, and useCenter fills it as a half disc.
            x.c.drawArc(RectF(cx - s * 0.07f, mouthT - s * 0.06f, cx + s * 0.07f, mouthT + s * 0.05f),
                0f, 180f, true, Draw.fill(dark))
        }

        // Status extras: a bolt while charging, sparkles when full.
        if (charging)
            bolt(x.c, cx + s * 0.30f, top + s * 0.08f, s * 0.20f, 0xFFFFD54A.toInt())
        if (full)
            for ((gx, gy) in listOf(-0.44f to -0.30f, 0.46f to -0.12f))
                // The sparkles sit at fixed offsets, in units of s, up-left and right of the head.
                sparkle(x.c, cx + gx * s, cy + gy * s, s * 0.06f, 0xFFFFD86B.toInt())

        // Caption: the level plus the mood line, red when low.
        caption(x, r, "$level%", if (r.wide) "Boo · $mood" else mood,
            if (low) 0xFFFF5A5F.toInt() else x.theme.text)
    }

    /** The ghost body: a round head over a robe ending in three scalloped lobes. */
    private fun buildGhostPath(cx: Float, cy: Float, s: Float) = Path().apply {
        val lobes = 3
        val bodyW = s * 0.64f
        val topY = cy - s * 0.42f
        val botY = cy + s * 0.34f
        val lobeW = bodyW / lobes
        val left = cx - bodyW / 2f
        val right = cx + bodyW / 2f
        val shoulderY = topY + bodyW / 2f
        moveTo(left, shoulderY)
        // The head is the upper half of a circle of diameter bodyW, starting and ending at
        // shoulder height.
        arcTo(RectF(left, topY, right, topY + bodyW), 180f, 180f)
        // Outward bulge of the sides, scaled with s.
        val bulge = s * 0.02f
        val dip = s * 0.12f
        val flare = s * 0.03f
        // The hem flares 0.03 s beyond the shoulders on each side.
        var prevX = right + flare
        quadTo(right + bulge, botY - dip, prevX, botY)
        // The lobes run right to left, each pulled down by a control point dip below botY. Inner
        // joins sit flare above botY and the last ends at left - flare, so the outer lobes are
        // wider by flare.
        for (i in 0 until lobes) {
            val last = i == lobes - 1
            val nx = right - (i + 1) * lobeW - (if (last) flare else 0f)
            quadTo((prevX + nx) / 2f, botY + dip, nx, botY - (if (last) 0f else flare))
            prevX = nx
        }
        // The left side mirrors the right, curving back up to meet the head at the shoulder.
        quadTo(left - bulge, botY - dip, left, shoulderY)
        close()
    }

}
