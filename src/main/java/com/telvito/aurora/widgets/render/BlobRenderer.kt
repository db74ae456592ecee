/*
 * Paints glass-style widget backgrounds onto a Canvas, using a BlobShape outline and GlassTheme
 * colours. render makes an ARGB_8888 bitmap scaled so its shorter side spans 110 units. draw then
 * builds the outline with shapePath, which shrinks the area by glassInset so the shadow and rim
 * stay inside the canvas. draw paints in a fixed order: an offset blurred shadow, a gradient fill,
 * a sheen layer trimmed to the outline by cutOutside, and a gradient edge stroke. knob and
 * knobGeometry place a round control using the same inset and notchSpec geometry that the Notch
 * outline uses.
 */
package com.telvito.aurora.widgets.render

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RadialGradient
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.ColorUtils
import com.telvito.aurora.widgets.theme.GlassTheme
import kotlin.math.max
import kotlin.math.min

/** Shared vector renderer: shadow, gradient fill, glossy sheen and tinted glass rim. */
object BlobRenderer {
    /**
     * The blur is 2% of the shorter side, clamped to 0.8..2.2. A 60-unit side gives 1.2, a 30-unit
     * side gives 0.8, and render's 110-unit side gives the 2.2 cap.
     */
    private fun shadowBlur(w: Float, h: Float): Float =
        minOf(2.2f, min(w, h) * 0.020f).coerceAtLeast(0.8f)

    fun shapePath(shape: BlobShape, w: Float, h: Float, minBorder: Float = 0.75f): Path {
        val inset = glassInset(w, h, minBorder)
        return shape.buildPath(RectF(inset, inset, w - inset, h - inset))
    }

    /** Clears everything outside [shape] on the current layer. */
    fun cutOutside(canvas: Canvas, shape: Path) {
        // Inverse winding fills everything outside the outline, and CLEAR turns those pixels
        // transparent. draw calls this only inside its own saveLayer, so the shadow and fill
        // already on the canvas survive.
        val inv = Path(shape).apply { fillType = Path.FillType.INVERSE_WINDING }
        canvas.drawPath(inv, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        })
    }

    fun draw(canvas: Canvas, theme: GlassTheme, shape: BlobShape, w: Float, h: Float, minBorder: Float = 0.75f) {
        val s = min(w, h)
        val blur = shadowBlur(w, h)
        val border = max(minBorder, 0.006f * s)
        val path = shapePath(shape, w, h, minBorder)
        val tint = theme.glassTint

        // Shadow
        canvas.save()
        // Shifts the shadow down by half the blur radius. glassInset reserves this offset plus 1.6
        // × blur of spread.
        canvas.translate(0f, 0.5f * blur)
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x26000000
            maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
        })
        canvas.restore()

        // Gradient fill
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, 0f, w * 0.35f, h,
                ColorUtils.setAlphaComponent(theme.gradientStart, (theme.fillAlpha * 0.82f).toInt()),
                ColorUtils.setAlphaComponent(theme.gradientEnd, theme.fillAlpha),
                Shader.TileMode.CLAMP)
        })

        // The sheen, lower shade and inner glow go on an offscreen layer, so that cutOutside can
        // trim them to the outline.
        val sheen = canvas.saveLayer(0f, 0f, w, h, null)

        val frostH = h * 0.45f
        canvas.drawRect(0f, 0f, w, frostH, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, 0f, 0f, frostH,
                ColorUtils.setAlphaComponent(tint, 30), ColorUtils.setAlphaComponent(tint, 0), Shader.TileMode.CLAMP)
        })

        val spotlight = RadialGradient(w * 0.12f, 0f,
            s * 0.75f,
            ColorUtils.setAlphaComponent(tint, 34),
            ColorUtils.setAlphaComponent(tint, 0),
            Shader.TileMode.CLAMP)
        canvas.drawRect(0f, 0f, w, h, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = spotlight
        })

        val shadowTop = h * 0.55f
        canvas.drawRect(0f, shadowTop, w, h, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(0f, shadowTop, 0f, h, 0, 0x1C000000, Shader.TileMode.CLAMP)
        })

        // Rim inner glow
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            // A wide blurred stroke centred on the outline. Its outer half is erased by
            // cutOutside, which leaves a glow just inside the edge.
            strokeWidth = border * 4f
            color = ColorUtils.setAlphaComponent(theme.glassTint, 18)
            maskFilter = BlurMaskFilter(border * 1.5f, BlurMaskFilter.Blur.NORMAL)
        })

        cutOutside(canvas, path)
        canvas.restoreToCount(sheen)

        // Highlighted edge: stronger top-left and a restrained lower-right refraction.
        canvas.drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = border
            strokeJoin = Paint.Join.ROUND
            // The alpha goes from 180 at the top-left, down to 22 past the middle, and back up to
            // 102 at the lower-right.
            shader = LinearGradient(0f, 0f, w, h,
                intArrayOf(
                    ColorUtils.setAlphaComponent(tint, 180),
                    ColorUtils.setAlphaComponent(tint, 42),
                    ColorUtils.setAlphaComponent(tint, 22),
                    ColorUtils.setAlphaComponent(tint, 102)),
                floatArrayOf(0f, 0.38f, 0.62f, 1f),
                Shader.TileMode.CLAMP)
        })
    }

    /** Transparent inset that leaves space for the rim and the shadow blur. */
    fun glassInset(w: Float, h: Float, minBorder: Float = 0.75f): Float {
        val s = min(w, h)
        val border = max(minBorder, 0.006f * s)
        val blur = shadowBlur(w, h)
        val shadowOffset = 0.5f * blur
        val outerSpread = 1.6f * blur
        // Example at 110 × 110 with minBorder 0.75: border 0.75, blur 2.2, offset 1.1 and spread
        // 3.52, giving 0.75 + 0.5 + 3.52 + 1.1 = 5.87.
        return border + 0.5f + outerSpread + shadowOffset
    }

    /** Draws the round knob with its shadow, rim and chevron glyph. */
    fun knob(canvas: Canvas, theme: GlassTheme, w: Float, h: Float) {
        val (cx, cy, r) = knobGeometry(w, h)

        canvas.drawCircle(cx, cy + r * 0.12f, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = 0x22000000
            maskFilter = BlurMaskFilter(r * 0.25f, BlurMaskFilter.Blur.NORMAL)
        })
        canvas.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = LinearGradient(
                cx, cy - r, cx, cy + r,
                ColorUtils.setAlphaComponent(theme.gradientStart, 224),
                ColorUtils.setAlphaComponent(theme.gradientEnd, 224),
                Shader.TileMode.CLAMP)
        })
        canvas.drawCircle(cx, cy, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = max(0.7f, r * 0.08f)
            color = ColorUtils.setAlphaComponent(theme.glassTint, 140)
        })

        Glyphs.chevronRight(canvas, cx + r * 0.06f, cy, r * 1.5f, theme.text)
    }

    /** Centre and radius of the knob. */
    fun knobGeometry(w: Float, h: Float): Triple<Float, Float, Float> {
        // Rebuilds the rect that shapePath hands to buildPath with the default border and runs
        // notchSpec on its size. The result is then shifted back by the inset into canvas
        // coordinates.
        val inset = glassInset(w, h)
        val width = w - 2f * inset
        val height = h - 2f * inset
        val notch = notchSpec(width, height)
        return Triple(notch.knobX + inset, inset + notch.cy, notch.button)
    }

    fun render(theme: GlassTheme, shape: BlobShape, width: Int, height: Int): Bitmap {
        val bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        // Scale so the shorter side spans 110 units
        val unit = min(width, height) / 110f
        // Example: a 330 × 220 bitmap gives unit 2, so draw works in a 165 × 110 space where each
        // unit covers 2 pixels.
        c.scale(unit, unit)
        // Dividing by unit makes the drawing fill the whole bitmap after scaling. minBorder 1
        // keeps the rim at least one unit wide.
        draw(c, theme, shape, width / unit, height / unit, minBorder = 1f)
        return bmp
    }
}
