package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.RectF
import android.text.format.DateFormat
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.VectorFx
import com.telvito.aurora.widgets.widget.VectorLayer
import com.telvito.aurora.widgets.widget.WidgetPainter
import kotlin.math.cos
import kotlin.math.sin

/**
 * Sweep clock — an analogue face with hour ticks, hour and minute hands, and an AM/PM mark in
 * 12-hour mode. At full size it also draws the seconds hand, and [fx] offers a vector layer
 * picked by the current second when the app ships one.
 */
object SweepClockPainter : WidgetPainter, VectorFx {

    const val HAND: Int = 0xFFFF9F2E.toInt()

    /** The watch square inside the body: ninety per cent of the short side, centred. */
    private fun dial(w: Float, h: Float): RectF {
        val s = minOf(w, h) * 0.9f
        return RectF((w - s) / 2f, (h - s) / 2f, (w + s) / 2f, (h + s) / 2f)
    }

    private fun hand(c: Canvas, cx: Float, cy: Float, deg: Float, len: Float, back: Float, width: Float, color: Int) {
        // Subtracting 90° makes 0° point at twelve, and angles grow clockwise because canvas y
        // grows downward.
        val r = Math.toRadians(deg - 90.0)
        val dx = cos(r).toFloat()
        val dy = sin(r).toFloat()
        // The hand also extends `back` past the centre as a short tail.
        c.drawLine(cx - dx * back, cy - dy * back, cx + dx * len, cy + dy * len, Draw.stroke(color, width))
    }

    // -- The vector layer for the current second, looked up by resource name. --

    override fun fx(x: PaintCtx): VectorLayer? {
        val res = x.context.resources
        // The second is padded to two digits, so the names run fx_sec_00 to fx_sec_59.
        val name = "fx_sec_%02d".format(x.now.second)
        val id = res.getIdentifier(name, "layout", x.context.packageName)
        // getIdentifier returns 0 when the app ships no such layout, so no layer is drawn.
        if (id == 0) return null
        return VectorLayer(dial(x.w, x.h), id)
    }

    override fun paint(x: PaintCtx) {
        val c = x.c
        val d = dial(x.w, x.h)
        val cx = d.centerX()
        val cy = d.centerY()
        val r = d.width() * 0.46f

        // Hour indices: the quarters longer, thicker and stronger.
        val tick = Draw.alpha(x.theme.text, 102)
        for (i in 0 until 12) {
            val a = Math.toRadians(i * 30.0 - 90.0)
            val big = i % 3 == 0
            // Quarter ticks start nearer the centre (0.80·r against 0.85·r), so they read longer.
            val r1 = r * (if (big) 0.80f else 0.85f)
            c.drawLine(
                cx + cos(a).toFloat() * (r * 0.94f), cy + sin(a).toFloat() * (r * 0.94f),
                cx + cos(a).toFloat() * r1, cy + sin(a).toFloat() * r1,
                Draw.stroke(if (big) Draw.alpha(x.theme.text, 153) else tick, r * (if (big) 0.03f else 0.022f)),
            )
        }
        // The 12-hour mark: a small AM/PM below the centre, only when the size gives it room.
        if (!android.text.format.DateFormat.is24HourFormat(x.context) && r > 40f) {
            Draw.textMid(c, if (x.now.hour < 12) "AM" else "PM", cx, cy + r * 0.45f, (r * 0.13f).coerceIn(8f, 13f), Draw.alpha(x.theme.text, 128), bold = false)
        }

        // The hour hand moves 0.5° per minute; for example, 3:30 gives 90 + 15 = 105°.
        val hh = (x.now.hour % 12) * 30f + x.now.minute * 0.5f
        // The minute hand creeps 0.1° per second, which is 6° over a full minute.
        val mm = x.now.minute * 6f + x.now.second * 0.1f
        hand(c, cx, cy, hh, r * 0.50f, r * 0.08f, r * 0.055f, x.theme.text)
        hand(c, cx, cy, mm, r * 0.78f, r * 0.08f, r * 0.040f, x.theme.text)
        // At full size, the seconds hand and a pivot in the hand colour.
        if (x.part == com.telvito.aurora.widgets.widget.Part.Full) {
            // Six degrees per second; the 0.20·r tail is longer than the other hands' tails.
            hand(c, cx, cy, x.now.second * 6f, r * 0.85f, r * 0.20f, r * 0.024f, HAND)
            c.drawCircle(cx, cy, r * 0.045f, Draw.fill(HAND))
        } else {
            // The pivot in the text colour.
            c.drawCircle(cx, cy, r * 0.05f, Draw.fill(x.theme.text))
        }
    }
}
