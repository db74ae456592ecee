/*
 * Draws a water glass that fills with the cups logged today, plus a count caption. paint treats a
 * stored count from any other day as 0, turns it into a fill fraction and picks a tiny, wide or
 * default layout. Each layout sizes the glass and hands it to paintGlass, which records the glass
 * bounds in x.region before drawing the cup, the clipped wavy water and the outline.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.WaterCallback
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.LocalDate

import kotlin.math.PI
import kotlin.math.sin

object WaterPainter : WidgetPainter {

    /**
     * Sets x.region to the glass box grown by 2 px on each side, even for Part.Base, which then
     * gets nothing drawn. The cup is gw wide at the top and 76% of that at the bottom, with
     * corners of radius 8% of gw; for gw = 50 that is an inset of 19 either side of gx and a
     * radius of 4.
     */
    private fun paintGlass(x: PaintCtx, frac: Float, gx: Float, gtop: Float, gw: Float, gh: Float) {
        val l = gx - gw / 2f
        val rt = gx + gw / 2f
        val b = gtop + gh
        x.region = RectF(l - 2f, gtop - 2f, rt + 2f, b + 2f)
        if (x.part == Part.Base) return
        // Rounded-bottom cup outline, narrowing towards the base.
        val inset = 0.76f * gw / 2f
        val cr = gx + inset
        val rad = 0.08f * gw
        val bend = b - rad
        val cl = gx - inset
        val cup = Path().apply {
            moveTo(l, gtop); lineTo(rt, gtop)
            lineTo(cr, bend)
            quadTo(cr, b, cr - rad, b)
            lineTo(rad + cl, b)
            quadTo(cl, b, cl, bend)
            close()
        }
        x.c.drawPath(cup, Draw.fill(Draw.alpha(x.theme.glassTint, 34)))
        // Clipping to the cup lets the water path run wider than the glass. restore comes before
        // the outline so the clip does not cut the stroke.
        x.c.save(); x.c.clipPath(cup)
        // Wavy water surface.
        val waterY = b - gh * frac
        // The surface is sampled every 2 px from gx - gw to gx + gw, so the clipped edges stay
        // filled. Two sine terms of 1.4% and 0.6% of gh move with x.spin; with frac 0.5 and gh
        // 100, the mean level is 50 px above the bottom.
        val p = Path()
        var px = gx - gw
        p.moveTo(px, b); p.lineTo(px, waterY)
        while (px <= gx + gw) {
            val phase = (px - gx) / gw * 2.0 * PI
            p.lineTo(px, waterY + gh * 0.014f * sin(phase * 2 + x.spin).toFloat() +
                    gh * 0.006f * sin(phase * 3 - x.spin * 2).toFloat())
            px += 2f
        }
        p.lineTo(gx + gw, waterY); p.lineTo(gx + gw, b); p.close()
        x.c.drawPath(p, Draw.fill(Draw.alpha(0xFF4FC3F7.toInt(), 208)))
        x.c.restore()
        x.c.drawPath(cup, Draw.stroke(Draw.alpha(x.theme.glassTint, 170), maxOf(1f, gw * 0.04f)))
    }

    override fun paint(x: PaintCtx) {
        val today = LocalDate.now().toString()
        // The stored day is compared with today's ISO date string, so a count saved on an earlier
        // day shows as 0.
        val count = if (x.state.countDay == today) x.state.count else 0
        val w = x.w; val h = x.h
        // coerceIn keeps a count past the goal at a full glass; a count of half WATER_GOAL gives
        // 0.5.
        val frac = (count.toFloat() / WaterCallback.WATER_GOAL).coerceIn(0f, 1f)
        when {
            x.tiny -> {
                val gw = w * 0.40f
                val gh = h * 0.62f
                val gx = w / 2f
                paintGlass(x, frac, gx, h * 0.14f, gw, gh)
                Draw.text(x.c, "$count/8", w / 2f, h * 0.92f, 11f, x.theme.text, true, Paint.Align.CENTER)
            }
            x.wide -> {
                // Shorter glass so the stack fits cleanly beside the text.
                val gw = h * 0.7f
                val gh = h * 0.7f
                val gx = h * 0.55f
                // The glass is drawn at 60% of gw, so 0.42 h wide and centred at 0.55 h. That
                // leaves the text at 1.05 h clear of it.
                paintGlass(x, frac, gx, h * 0.15f, gw * 0.6f, gh)
                val tx = 1.05f * h
                val maxW = w - tx - h * 0.3f
                Draw.text(x.c, "$count / 8 cups", tx, h * 0.5f, minOf(h * 0.22f, 24f),
                    x.theme.text, true, maxWidth = maxW)
                Draw.text(x.c, if (count >= WaterCallback.WATER_GOAL) "Goal reached" else "Tap to add a cup", tx, h * 0.5f + minOf(h * 0.2f, 20f),
                    minOf(h * 0.14f, 13f), x.theme.textSoft, maxWidth = maxW)
            }
            else -> {
                // The glass + caption block is centred vertically in the cell;
                // the glass height is also capped by the width.
                val marg = x.unit * 0.12f
                val captionH = 40f
                // With w 150, h 200 and marg 18: gh = min(124, 135) = 124 and gtop = (200 - 164) /
                // 2 = 18. The two caption lines fall inside the 40 px band below the glass.
                val gh = minOf(h - 2f * marg - captionH, w * 0.9f)
                val gw = gh * 0.62f
                val total = gh + captionH
                val gtop = (h - total) / 2f
                val gx = w / 2f
                paintGlass(x, frac, gx, gtop, gw, gh)
                val cx = w / 2f
                val maxW = w * 0.9f
                Draw.text(x.c, "$count / 8 cups", cx, gtop + gh + 18f, 14f, x.theme.text, true, Paint.Align.CENTER,
                    maxWidth = maxW)
                Draw.text(x.c, if (count >= WaterCallback.WATER_GOAL) "Goal reached" else "Tap to add a cup", cx, gtop + gh + 33f,
                    10f, x.theme.textSoft, false, Paint.Align.CENTER, maxW)
            }
        }
    }
}
