package com.telvito.aurora.widgets.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.theme.GlassTheme
import kotlin.math.cos
import kotlin.math.sin

/**
 * Draws analog clock faces onto a [Canvas] in the colours of the active [GlassTheme].
 *
 * Hands and ticks are placed by trigonometry around the face centre, with 0° pointing at
 * 12 o'clock and angles growing clockwise.
 */
object ClockFace {

    /** Upright serif for the Roman numerals. */
    private val serif: Typeface = Typeface.create(Typeface.SERIF, Typeface.NORMAL)

    /** Medium-weight sans for the Arabic numerals and the digital readout. */
    private val sansMedium: Typeface get() = Fonts.medium

    /**
     * Render to a new bitmap. [hour] is 0–23 (12-hour cycle), [minute] is 0–59.
     */
    fun render(theme: GlassTheme, sizePx: Int, hour: Int, minute: Int,
               design: ClockDesign = ClockDesign.Classic): Bitmap {
        // Bitmap.createBitmap throws when sizePx is 0 or negative. Using 0.96 of the half-size
        // leaves a margin for the rim stroke, which straddles the radius. For example, sizePx 200
        // gives r = 96.
        val bmp = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888)
        val c = sizePx / 2f
        draw(Canvas(bmp), theme, c, c, c * 0.96f, hour, minute, design)
        return bmp
    }

    /**
     * Draw the [design] face centred at (cx, cy) with outer radius [r]. Canvas units are
     * arbitrary (pixels for the face bitmap, dp for the preview).
     */
    fun draw(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
             hour: Int, minute: Int, design: ClockDesign) {
        when (design) {
            ClockDesign.Classic -> classic(canvas, theme, cx, cy, r, hour, minute)
            ClockDesign.Bold -> bold(canvas, theme, cx, cy, r, hour, minute)
            ClockDesign.Minimal -> minimal(canvas, theme, cx, cy, r, hour, minute)
            ClockDesign.Roman -> roman(canvas, theme, cx, cy, r, hour, minute)
            ClockDesign.Dots -> dots(canvas, theme, cx, cy, r, hour, minute)
            ClockDesign.Rings -> rings(canvas, theme, cx, cy, r, hour, minute)
        }
    }

    /**
     * Draw the face, then, when [phase] (0..1) is above 0, a glass glint whose position
     * across the face follows [phase]; 0 draws the plain static face.
     */
    fun draw(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
             hour: Int, minute: Int, design: ClockDesign = ClockDesign.Classic,
             phase: Float = 0f) {
        // With eight arguments this call resolves to the overload above, since Kotlin prefers the
        // candidate that needs no default value, so it does not recurse. Callers passing eight
        // arguments reach that overload too and never get a glint.
        draw(canvas, theme, cx, cy, r, hour, minute, design)
        // A phase of 0 or below skips the glint entirely.
        if (phase > 0f) glint(canvas, theme, cx, cy, r, phase)
    }

    /** Shared hand geometry: converts the clock time to the two hand bearings (degrees). */
    private fun hourAngle(hour: Int, minute: Int): Float =
        (hour % 12) * 30f + minute * 0.5f

    /**
     * 6° per minute, so minute 45 points at 9 o'clock (270°).
     */
    private fun minuteAngle(minute: Int): Float = minute * 6f

    /** Glass face: a [GlassTheme.glassTint] disc with a thin rim ring of the same tint. */
    private fun disc(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                     fillAlpha: Int, ringAlpha: Int) {
        // Interior: low-alpha tint so the wallpaper shows through.
        val face = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // The given alpha replaces any alpha already in glassTint.
            color = ColorUtils.setAlphaComponent(theme.glassTint, fillAlpha)
        }
        canvas.drawCircle(cx, cy, r, face)
        // Glass rim. Faint, so the face reads as glass rather than a sticker.
        canvas.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // The stroke is centred on the circle, so 0.0075r of it falls outside r.
            strokeWidth = 0.015f * r
            color = ColorUtils.setAlphaComponent(theme.glassTint, ringAlpha)
        })
    }

    /**
     * Bold face: a denser glass dial with all twelve hour numerals (solid ticks when small),
     * thick hands and an accent jewel at the centre.
     */
    private fun bold(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                     hour: Int, minute: Int) {
        // A denser, deeper glass tile than the default face so the dial reads as a solid object.
        disc(canvas, theme, cx, cy, r, 0x40, 0x88)
        // Numerals at every hour when there is room; the quarters are drawn in the stronger text colour.
        if (r >= 28f) {
            for (h in 1..12) {
                // h = 12 gives 360°, which is the same position as 0°.
                val (nx, ny) = point(cx, cy, h * 30f, r * 0.76f)
                numeral(canvas, h.toString(), nx, ny, r * 0.23f,
                    if (h % 3 == 0) theme.text else theme.textSoft, sansMedium)
            }
        } else {
            // Tiny tile: just the 12 solid ticks. Numerals at this size are glyph blobs.
            for (h in 0 until 12) {
                line(canvas, cx, cy, h * 30f, r * 0.76f, r * 0.9f, r * 0.07f, theme.textSoft)
            }
        }
        // Thick hands.
        line(canvas, cx, cy, hourAngle(hour, minute), 0f, r * 0.40f, r * 0.12f, theme.text)
        line(canvas, cx, cy, minuteAngle(minute), 0f, r * 0.62f, r * 0.08f, theme.text)
        // Accent jewel instead of a bare center dot.
        canvas.drawCircle(cx, cy, r * 0.09f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = theme.accent })
        // Forcing alpha to 255 keeps the jewel opaque even if gradientStart carries transparency.
        canvas.drawCircle(cx, cy, r * 0.035f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ColorUtils.setAlphaComponent(theme.gradientStart, 255) })
    }

    /** Rings face: minute and hour progress arcs, with the digital time in the centre. */
    private fun rings(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                      hour: Int, minute: Int) {
        // With this stroke the outer ring reaches 0.915r and the two rings keep a gap from 0.675r
        // to 0.805r.
        val stroke = r * 0.11f
        val track = ColorUtils.setAlphaComponent(theme.glassTint, 0x44)
        // Outer ring = minutes (full turn per 60), inner ring = hours (full turn per 12 hours).
        ring(cx, cy, canvas, stroke, track, r * 0.86f, minute * 360f / 60f, theme.accent)
        val hour12 = hour % 12
        // This is half a degree per minute over 12 hours. For example, 9:30 gives 570 * 360 / 720
        // = 285°.
        ring(cx, cy, canvas, stroke, track, r * 0.62f, (hour12 * 60 + minute) * 360f / 720f, theme.text)
        // The digital time in the open center — the one readout of this face.
        if (r >= 26f) {
            // Hour 0 (midnight or noon) is shown as 12, so 0:05 reads "12:05".
            val h = if (hour12 == 0) 12 else hour12
            numeral(canvas, "$h:" + "%02d".format(minute), cx, cy, r * 0.3f, theme.text, sansMedium)
        }
    }

    /** One arc ring: a dim full track under a [sweep]° arc starting at 12 o'clock. */
    private fun ring(cx: Float, cy: Float, canvas: Canvas, stroke: Float, track: Int,
                     radius: Float, sweep: Float, color: Int) {
        val oval = RectF(cx - radius, cy - radius, cx + radius, cy + radius)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; strokeWidth = stroke
        }
        paint.color = track
        // The full track is drawn first so the progress arc paints over it.
        canvas.drawArc(oval, 0f, 360f, false, paint)
        // A hairline of sweep still shows the dot of "now" at minute 0 rather than an empty ring.
        paint.color = color
        paint.strokeCap = Paint.Cap.ROUND
        // Canvas arcs start at 3 o'clock, so -90 starts the sweep at 12. Sweeps below 2° are
        // raised to 2°, and the round cap turns that into a dot.
        canvas.drawArc(oval, -90f, sweep.coerceAtLeast(2f), false, paint)
    }

    private fun roman(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                      hour: Int, minute: Int) {
        disc(canvas, theme, cx, cy, r, 0x22, 0x77)
        // Inner chapter ring — a hairline inset rule.
        val chapterR = r * 0.9f
        canvas.drawCircle(cx, cy, chapterR, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = 0.01f * r
            color = ColorUtils.setAlphaComponent(theme.glassTint, 0x55)
        })
        // Roman numerals at every hour when there is room; otherwise plain hour ticks.
        if (r >= 28f) {
            // The list order must match angle h * 30, so index 0 is 12 o'clock.
            val numerals = listOf("XII", "I", "II", "III", "IIII", "V", "VI", "VII", "VIII", "IX", "X", "XI")
            for (h in 0 until 12) {
                val (x, y) = point(cx, cy, h * 30f, r * 0.74f)
                numeral(canvas, numerals[h], x, y, r * 0.17f, theme.text, serif)
            }
            // Fine minute ticks between the hour numerals.
            for (m in 0 until 60) {
                // Multiples of 5 are skipped because the numerals occupy those positions.
                if (m % 5 != 0) line(canvas, cx, cy, m * 6f, r * 0.93f, r * 0.96f, r * 0.012f, theme.textSoft)
            }
        } else {
            for (h in 0 until 12) {
                line(canvas, cx, cy, h * 30f, r * 0.8f, chapterR, r * 0.05f, theme.textSoft)
            }
        }
        // Tapered hands.
        val ha = hourAngle(hour, minute)
        val hw = r * 0.12f
        taperedHand(canvas, cx, cy, ha, r * 0.46f, hw, r * 0.1f, theme.text)
        // The minute hand reuses hw as its tail length, tying its tail to the hour hand's base
        // width.
        taperedHand(canvas, cx, cy, minuteAngle(minute), r * 0.68f, r * 0.085f, hw, theme.text)
        cap(canvas, theme, cx, cy, r, 0.055f)
    }

    /** A hand with a pointed tip and a short tail behind the centre, pointing along [angle]. */
    private fun taperedHand(canvas: Canvas, cx: Float, cy: Float, angle: Float,
                            length: Float, baseWidth: Float, tailLen: Float, color: Int) {
        // This uses the same 12-o'clock, clockwise convention as point(). (cos, sin) points toward
        // the tip and (-sin, cos) is perpendicular to it.
        val rad = Math.toRadians((angle - 90.0))
        val cos = cos(rad).toFloat()
        val sin = sin(rad).toFloat()
        // Tail back-points by tailLen opposite the tip; the spade widens to baseWidth before it.
        val path = Path().apply {
            moveTo(cx - cos * tailLen - sin * baseWidth * 0.35f, cy - sin * tailLen + cos * baseWidth * 0.35f)
            lineTo(cx - sin * baseWidth * 0.5f, cy + cos * baseWidth * 0.5f)
            lineTo(cx + cos * length, cy + sin * length)   // the pointed tip
            lineTo(cx + sin * baseWidth * 0.5f, cy - cos * baseWidth * 0.5f)
            lineTo(cx - cos * tailLen + sin * baseWidth * 0.35f, cy - sin * tailLen - cos * baseWidth * 0.35f)
            close()
        }
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // FILL_AND_STROKE with a round join blunts the tip and corners and widens the outline
            // by half the stroke width.
            this.color = color; style = Paint.Style.FILL_AND_STROKE
            strokeJoin = Paint.Join.ROUND; strokeWidth = baseWidth * 0.12f
        })
    }

    /** Dots face: twelve hour dots, larger at the quarters, with an accent minute hand. */
    private fun dots(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                     hour: Int, minute: Int) {
        disc(canvas, theme, cx, cy, r, 0x1E, 0x55)
        val trackR = r * 0.84f
        for (h in 0 until 12) {
            val (dx, dy) = point(cx, cy, h * 30f, trackR)
            val isQuarter = h % 3 == 0
            val dot = if (isQuarter) r * 0.065f else r * 0.04f
            canvas.drawCircle(dx, dy, dot, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = if (isQuarter) theme.text else theme.textSoft
            })
        }
        line(canvas, cx, cy, hourAngle(hour, minute), 0f, r * 0.42f, r * 0.13f, theme.text)
        // The minute hand takes the accent colour.
        line(canvas, cx, cy, minuteAngle(minute), 0f, r * 0.62f, r * 0.09f, theme.accent)
        canvas.drawCircle(cx, cy, r * 0.07f,
            Paint(Paint.ANTI_ALIAS_FLAG).apply { color = ColorUtils.setAlphaComponent(theme.gradientEnd, 255) })
        canvas.drawCircle(cx, cy, r * 0.03f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = theme.text })
    }

    private fun classic(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                        hour: Int, minute: Int) {
        // Compact faces keep ONLY the 12 hour ticks; at that size the 60 minute ticks fuse into
        // a spiky star that reads as a glitch, not a clock.
        val compact = r < 30f
        disc(canvas, theme, cx, cy, r, 0x26, 0x66)

        // Minute and hour ticks around the rim.
        for (m in 0 until 60) {
            val isHour = m % 5 == 0
            if (compact && !isHour) continue
            // On a full face the quarter positions carry numerals instead of ticks.
            if (!compact && m % 15 == 0) continue
            // Every tick ends at 0.92r. For example, at r = 100 an hour tick spans 82–92 and a
            // minute tick 87.5–92.
            val inner = r * 0.92f - r * (if (isHour) 0.10f else 0.045f)
            line(canvas, cx, cy, m * 6f, inner, r * 0.92f,
                r * (if (isHour) 0.035f else 0.018f), theme.textSoft)
        }
        // Arabic numerals at the cardinal points only — the four that matter at a glance. On a
        // compact chip they are left out (labels there are illegible blobs).
        if (!compact) {
            // These degrees follow point()'s convention, with 0 at 12 o'clock and clockwise
            // growth.
            val labels: List<Pair<String, Int>> = listOf("12" to 0, "3" to 90, "6" to 180, "9" to 270)
            for ((label, deg) in labels) {
                val (nx, ny) = point(cx, cy, deg.toFloat(), r * 0.74f)
                numeral(canvas, label, nx, ny, r * 0.27f, theme.text, sansMedium)
            }
        }
        line(canvas, cx, cy, hourAngle(hour, minute), 0f, r * 0.42f, r * 0.085f, theme.text)
        line(canvas, cx, cy, minuteAngle(minute), 0f, r * 0.66f, r * 0.055f, theme.text)
        cap(canvas, theme, cx, cy, r)
    }

    /** Minimal face: a faint disc, small hour dots (a larger accent dot at 12) and slim hands. */
    private fun minimal(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                        hour: Int, minute: Int) {
        disc(canvas, theme, cx, cy, r, 0x14, 0x55)   // dimmer than classic's field
        // Hour dots; the one at 12 is the largest and takes the accent colour.
        for (h in 0 until 12) {
            val (dx, dy) = point(cx, cy, h * 30f, r * 0.84f)
            val quarter = h % 3 == 0
            val mark = when {
                // h == 0 must be tested before quarter, because 0 % 3 == 0 would otherwise give 12
                // o'clock the quarter size.
                h == 0 -> r * 0.045f
                quarter -> r * 0.032f
                else -> r * 0.020f
            }
            canvas.drawCircle(dx, dy, mark, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = if (h == 0) theme.accent else theme.textSoft
            })
        }
        line(canvas, cx, cy, hourAngle(hour, minute), 0f, r * 0.46f, r * 0.05f, theme.text)
        line(canvas, cx, cy, minuteAngle(minute), 0f, r * 0.70f, r * 0.03f, theme.text)
        canvas.drawCircle(cx, cy, r * 0.045f, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = theme.accent })
    }

    private fun point(cx: Float, cy: Float, degrees: Float, dist: Float): Pair<Float, Float> {
        // cos and sin put 0° at 3 o'clock, so subtracting 90 moves it to 12. Because screen y
        // grows downward, rising angles then turn clockwise. For example, 90° gives (cx + dist,
        // cy), which is 3 o'clock.
        val radians = Math.toRadians((degrees - 90).toDouble()) // 0° = 12 o'clock
        return Pair(
            (cx + dist * cos(radians)).toFloat(),
            (cy + dist * sin(radians)).toFloat(),
        )
    }

    private fun line(canvas: Canvas, cx: Float, cy: Float, degrees: Float,
                     fromDist: Float, toDist: Float, strokeWidth: Float, color: Int) {
        val (x0, y0) = point(cx, cy, degrees, fromDist)
        val (x1, y1) = point(cx, cy, degrees, toDist)
        canvas.drawLine(x0, y0, x1, y1, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.strokeWidth = strokeWidth
            strokeCap = Paint.Cap.ROUND
        })
    }

    private fun numeral(canvas: Canvas, label: String, x: Float, y: Float, size: Float,
                        color: Int, typeface: Typeface) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            textAlign = Paint.Align.CENTER
            textSize = size
            this.typeface = typeface
        }
        // Center the glyph vertically on (x, y).
        val fm = paint.fontMetrics
        // fontMetrics ascent is negative and descent positive, so this shifts the baseline to
        // centre the font's line box on y, not the glyph's ink. For example, ascent -20 and
        // descent 6 put the baseline at y + 7.
        canvas.drawText(label, x, y - (fm.ascent + fm.descent) / 2f, paint)
    }

    private fun cap(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float,
                    ratio: Float = 0.065f) {
        canvas.drawCircle(cx, cy, r * ratio, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = theme.accent })
    }

    /**
     * A soft highlight band clipped to the disc, tilted by 35° and slid across the face by
     * [phase]; it fades to transparent on both sides.
     */
    private fun glint(canvas: Canvas, theme: GlassTheme, cx: Float, cy: Float, r: Float, phase: Float) {
        val half = r * 0.5f
        // save/restore scopes the clip and rotation so they do not leak into later drawing on this
        // canvas.
        canvas.save()
        val clip = Path().apply { addCircle(cx, cy, r * 0.98f, Path.Direction.CW) }
        // The clip uses 0.98r so the highlight stays inside the rim stroke.
        canvas.clipPath(clip)
        canvas.rotate(35f, cx, cy)   // tilt the band diagonally
        val transparent = ColorUtils.setAlphaComponent(theme.glassTint, 0)
        val lit = ColorUtils.setAlphaComponent(theme.glassTint, 56)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            // In the rotated frame the band centre runs from cx - 1.3r at phase 0 to cx + 1.3r at
            // phase 1, with a half-width of 0.5r. CLAMP keeps everything outside the band at the
            // transparent end colour. Only x varies, so the gradient runs across the tilted band.
            shader = LinearGradient(cx + (phase - 0.5f) * 2.6f * r - half, 0f,
                cx + (phase - 0.5f) * 2.6f * r + half, 0f,
                intArrayOf(transparent, lit, transparent), floatArrayOf(0f, 0.5f, 1f), Shader.TileMode.CLAMP)
        }
        // This rect is 4r on a side, so it still covers the clipped disc after the 35° rotation.
        canvas.drawRect(cx - r * 2f, cy - r * 2f, cx + r * 2f, cy + r * 2f, paint)
        canvas.restore()
    }
}
