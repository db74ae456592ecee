package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import android.text.format.DateFormat

import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/**
 * Sunrise / sunset arc: a sun travels an arc between the two times.
 *
 * Three layouts: a compact card at tiny sizes, a wide strip, and the default
 * arc with sunrise / sunset under its ends. The arc and its glowing sun are
 * drawn by [paintArc].
 *
 * Arc math: CW from the left (canvas y grows down), so 0°..180° is the upper half.
 * `t` = time-of-day progress (0 = sunrise, 1 = sunset).
 */
object SunPainter : WidgetPainter {

    // Small sun mark: core plus eight short rays.
    private fun drawSmallSun(x: PaintCtx, cx: Float, cy: Float, r: Float) {
        x.c.drawCircle(cx, cy, r, Draw.fill(SUN))
        val rp = Draw.stroke(SUN, r * 0.38f)
        for (k in 0..7) {
            val ka = k * Math.PI / 4
            x.c.drawLine(cx + (cos(ka) * r * 1.5f).toFloat(), cy + (sin(ka) * r * 1.5f).toFloat(),
                cx + (cos(ka) * r * 2.1f).toFloat(), cy + (sin(ka) * r * 2.1f).toFloat(), rp)
        }
    }

    private fun paintArc(
        t: Float, x: PaintCtx, arcP: Paint,
        cx: Float, baseY: Float, rx: Float, ry: Float,
    ) {
        // t=0 puts the sun at the left end (cx - rx, baseY), t=0.5 at the apex (cx, baseY - ry),
        // and t=1 at the right end.
        val a = t * Math.PI
        val sx = (cx - cos(a) * rx).toFloat()
        val sy = (baseY - sin(a) * ry).toFloat()
        val sunR = 3f + min(ry, rx) * 0.16f
        // Strictly between sunrise and sunset only, so the ends get no redraw region and no glow.
        val live = t > 0f && t < 1f
        val pad = 2.6f * sunR   // covers the glow ring + the dot

        // Restrict the redraw region to the glow's bounding box, kept above the baseline.
        if (live) x.region = RectF(sx - pad, (sy - pad).coerceAtLeast(0f), sx + pad, (sy + pad).coerceAtMost(baseY - 1f))

        // Part.Layer skips the static dots, baseline and sun. Part.Base returns below before the
        // glow, and any other part draws both.
        if (x.part != Part.Layer) {
            // There are 29 dots from 0° to 180° inclusive, spaced 180/28° apart.
            for (i in 0..28) {
                val aa = i * Math.PI / 28
                x.c.drawCircle((cx - cos(aa) * rx).toFloat(), (baseY - sin(aa) * ry).toFloat(), 1.1f, arcP)
            }
            x.c.drawLine(cx - rx - 8f, baseY, cx + rx + 8f, baseY,
                Draw.stroke(Draw.alpha(x.theme.text, 0x55), 0.8f))
            x.c.drawCircle(sx, sy, sunR, Draw.fill(SUN))
        }

        if (!live || x.part == Part.Base) return
        // Live glow: a ring around the sun whose alpha breathes with the spin phase.
        val glowAlpha = (44 + 18 * sin(x.spin)).toInt()
        val r = 2.6f * sunR
        val composed = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // It is transparent out to 0.9·sunR, peaks at 1.15·sunR and fades out at 2.6·sunR. The
            // stops are 0, ≈0.35, ≈0.44 and 1.
            shader = RadialGradient(
                sx, sy, r,
                intArrayOf(0x00000000, 0x00000000, Draw.alpha(SUN, glowAlpha), 0x00000000),
                floatArrayOf(0f, 0.9f * sunR / r, 1.15f * sunR / r, 1f),
                Shader.TileMode.CLAMP,
            )
        }
        x.c.drawCircle(sx, sy, r, composed)
    }

    /**
     * Minutes since midnight, with seconds dropped.
     */
    private fun toMin(t: LocalTime) = t.hour * 60 + t.minute

    override fun paint(x: PaintCtx) {
        val st = WeatherRepo.sunTimes(x.context, x.city, x.now.toLocalDate())
        // Without sun times only the loading placeholder is drawn.
        if (st == null) { x.loading("sun times"); return }
        val (_, sr, ss) = st
        val w = x.w
        val h = x.h
        val cx = w / 2f

        // Follows the system 12/24-hour setting. The 12-hour pattern has no AM/PM marker.
        val fmt = DateTimeFormatter.ofPattern(if (DateFormat.is24HourFormat(x.context)) "HH:mm" else "h:mm", Locale.getDefault())
        val now = x.now.toLocalTime()
        // With sunrise 6:00, sunset 18:00 and now 12:00, this gives 360 / 720 = 0.5. The divisor
        // is at least 1, so equal times never divide by zero.
        val t = ((toMin(now) - toMin(sr)).toFloat() / (toMin(ss) - toMin(sr)).coerceAtLeast(1)).coerceIn(0f, 1f)
        val arcP = Draw.fill(Draw.alpha(x.theme.text, 0x88))

        when {
            x.tiny -> {
                val arcRy = w * 0.28f
                val arcBase = 0.60f * h
                // Compact event card: arc on top, then the next event clearly below.
                paintArc(t, x, arcP, cx, arcBase, w * 0.34f, arcRy)
                // Sunset is shown while it is still ahead, otherwise sunrise.
                val shownT = if (t < 1f && x.now.toLocalTime().isBefore(ss)) ss else sr
                Draw.text(x.c, shownT.format(fmt), cx, h * 0.88f, 13f, x.theme.text, bold = true, align = Paint.Align.CENTER)
            }
            x.wide -> {
                // Wide slim strip: label row with a mini sun, big times, arc with live sun between them.
                val pad = min(h * 0.20f, 20f)
                val oneLS = (h * 0.15f).coerceIn(10.5f, 14f)
                val timeS = (h * 0.24f).coerceIn(14f, 24f)
                val riseTxt = sr.format(fmt); val setTxt = ss.format(fmt)

                val labBase = pad + oneLS * 0.72f
                val coreR = oneLS * 0.32f                     // core radius
                val sbx = pad + coreR * 2.1f; val sby = labBase - oneLS * 0.72f / 2f
                drawSmallSun(x, sbx, sby, coreR)
                Draw.text(x.c, "Sunrise", pad + coreR * 4.2f + oneLS * 0.4f, labBase, oneLS, x.theme.textSoft)
                Draw.text(x.c, "Sunset", w - pad, labBase, oneLS, x.theme.textSoft, bold = false, align = Paint.Align.RIGHT)
                val tBase = h - pad
                Draw.text(x.c, riseTxt, pad, tBase, timeS, x.theme.text, bold = true)
                Draw.text(x.c, setTxt, w - pad, tBase, timeS, x.theme.text, bold = true, align = Paint.Align.RIGHT)

                // Arc between the two time texts, fitted to the space left.
                val arcBase = tBase - timeS * 0.72f * 0.45f
                val arcRy = (arcBase - labBase - 4f).coerceAtLeast(8f)
                // This mirrors paintArc's sun radius with ry capped at 60, widened by 1.6, so the
                // sun at either end keeps clear of the time texts.
                val sunEst = (3f + min(arcRy, 60f) * 0.16f) * 1.6f
                val arcLeft = pad + Draw.measure(riseTxt, timeS, true) + sunEst + 8f
                val arcRight = (w - pad) - Draw.measure(setTxt, timeS, true) - sunEst - 8f
                val arcRx = ((arcRight - arcLeft) / 2f).coerceAtLeast(10f)
                // The vertical radius is held to 0.62·rx so the arc stays flatter than a
                // half-circle.
                paintArc(t, x, arcP, (arcLeft + arcRight) / 2f, arcBase, arcRx, min(arcRy, arcRx * 0.62f))
            }
            else -> {
                val rx = min(w * 0.30f, h * 0.42f)
                val ry = min(h * 0.34f, rx * 0.95f)
                val timeS = min(rx * 0.30f, 22f)
                val labS = timeS * 0.60f
                // Center the arc + labels + times group vertically; the group spans
                // the arc apex down to the times baseline.
                val arcGap = 14f; val timeGap = 6f
                val groupH = ry + arcGap + labS + timeGap + timeS
                // With h=200, ry=50, labS=12 and timeS=20, groupH is 102, so the baseline sits at
                // 49 + 50 = 99.
                val arcBase = (h - groupH) / 2f + ry       // arc baseline
                paintArc(t, x, arcP, w / 2f, arcBase, rx, ry)
                Draw.text(x.c, "Sunrise", cx - rx, arcBase + arcGap + labS, labS, x.theme.textSoft, bold = false, align = Paint.Align.CENTER)
                Draw.text(x.c, sr.format(fmt), cx - rx, arcBase + arcGap + labS + timeGap + timeS, timeS, x.theme.text, bold = true, align = Paint.Align.CENTER)
                Draw.text(x.c, "Sunset", cx + rx, arcBase + arcGap + labS, labS, x.theme.textSoft, bold = false, align = Paint.Align.CENTER)
                Draw.text(x.c, ss.format(fmt), cx + rx, arcBase + arcGap + labS + timeGap + timeS, timeS, x.theme.text, bold = true, align = Paint.Align.CENTER)
            }
        }
    }
}
