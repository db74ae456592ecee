package com.telvito.aurora.widgets.painters

import android.graphics.BlurMaskFilter
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import androidx.core.graphics.PathParser
import com.telvito.aurora.widgets.R
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.VectorFx
import com.telvito.aurora.widgets.widget.VectorLayer
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * "Hello" glimmer: a cursive salutation drawn as one stroked path, swept by a travelling linear colour
 * band so the word shimmers, with a soft blurred glow beneath the stroke.
 *
 * Also offers the palette as hex, the word-art's ink bounds and a view box around it.
 */
object HelloPainter : WidgetPainter, VectorFx {

    const val LOOP_MS = 6000

    /** Stroke width in design units. */
    const val PEN = 9f

    /** The loose script "Hello" as SVG path data. */
    const val SCRIPT =
        "M6,80 C18,74 30,58 38,40 C46,22 44,8 36,10 C28,12 26,30 25,50 C24,66 23,78 22,86 " +
        "C26,70 34,58 44,58 C54,58 54,70 53,80 C52,86 56,88 62,85 C72,80 84,72 86,64 C88,56 80,52 74,56 " +
        "C66,61 64,76 72,84 C80,90 94,86 104,78 C114,70 124,52 128,36 C132,20 128,8 122,10 C114,12 112,32 112,52 " +
        "C112,70 112,82 118,86 C124,89 132,84 138,78 C148,70 158,52 162,36 C166,20 162,8 156,10 C148,12 146,32 146,52 " +
        "C146,70 146,82 152,86 C158,89 166,84 172,78 C176,70 180,60 190,57 C202,54 210,64 206,76 C202,88 186,90 180,80 " +
        "C175,70 184,58 196,58 C206,58 214,62 226,58"

    /**
     * Parsed once. Each paint transforms a copy, so this path stays in design units.
     */
    private val script: Path by lazy { PathParser.createPathFromPathData(SCRIPT) }

    private val INK = RectF(6f, 8f, 226f, 90f)   // bounds of the path's coordinates

    /**
     * The shimmer palette (coral → amber → yellow → mint → sky → violet → pink → return).
     * Repeating the leading colour at the end keeps the loop seamless.
     */
    private val COLOURS = intArrayOf(
        0xFFFF7A7A.toInt(), // coral
        0xFFFFB45C.toInt(), // amber
        0xFFFFE27A.toInt(), // yellow
        0xFF7BE3A0.toInt(), // mint
        0xFF6CC8FF.toInt(), // sky blue
        0xFFA98BFF.toInt(), // violet
        0xFFFF86C8.toInt(), // pink
        0xFFFF7A7A.toInt(), // loop
    )

    private class Layout(val scale: Float, val dx: Float, val dy: Float, val strip: Float?) {
        val box: RectF get() = RectF(
            INK.left * scale + dx, INK.top * scale + dy,
            INK.right * scale + dx, INK.bottom * scale + dy,
        )
    }

    private fun layout(x: PaintCtx): Layout {
        // Only a tall, non-tiny tile keeps room below the word for the date strip, placed at 0.84
        // of the height.
        val hasStrip = x.h >= 110f && !x.tiny
        val band = if (hasStrip) x.h * 0.76f else x.h        // region reserved for the word-art
        // The smaller fit wins, so the word fits both across and down. With INK at 220×82 and a
        // 300×100 tile (no strip), this gives min(300·0.74/220 ≈ 1.01, 100·0.72/82 ≈ 0.88) = 0.88.
        val scale = minOf(x.w * 0.74f / INK.width(), band * 0.72f / INK.height())
        val dx = x.w / 2f - INK.centerX() * scale
        val dy = band * (if (hasStrip) 0.54f else 0.5f) - INK.centerY() * scale
        return Layout(scale, dx, dy, if (hasStrip) x.h * 0.84f else null)
    }

    /** A quiet row of the surrounding days with today filled — grounds the word in the date. */
    private fun strip(x: PaintCtx, cy: Float) {
        val c = x.c
        val today = x.now.toLocalDate()
        val wide2 = x.w >= 250f
        val n = if (wide2) 7 else 5
        val slot = minOf(x.w * (if (wide2) 0.09f else 0.17f), 30f)
        val size = (slot * 0.42f).coerceIn(9f, 12.5f)
        for (i in 0 until n) {
            // Offsets run from -n/2 to n/2 (-3..3 for 7 days), which puts today in the centre
            // slot.
            val off = i - n / 2
            val day = today.plusDays(off.toLong())
            val cx = x.w / 2f + off * slot
            if (day == today) {
                c.drawCircle(cx, cy, size * 0.95f, Draw.fill(x.theme.accent))
                Draw.textMid(c, "${day.dayOfMonth}", cx, cy, size, Draw.onColor(x.theme.accent), bold = true)
            } else {
                val past = day.isBefore(today)
                val col = Draw.alpha(x.theme.text, if (past) 128 else 200)
                Draw.textMid(c, "${day.dayOfMonth}", cx, cy, size, col, false)
            }
        }
    }

    /** The shimmer palette as "#RRGGBB", in placement order. */
    val COLOUR_HEX: List<String> get() = COLOURS.map { String.format("#%06X", it and 0xFFFFFF) }

    /** The word-art's bare ink bounds (design space). */
    val INK_BOX: RectF get() = RectF(INK)
    /** A view around the word: the bare ink plus a margin. */
    val VIEW: RectF get() = RectF(INK).apply { inset(-PEN * 1.6f, -PEN * 1.6f) }

    override fun paint(x: PaintCtx) {
        val c = x.c
        val lay = layout(x)
        val box = lay.box
        val w = PEN * lay.scale                     // stroke width, scaled with the word
        // the word-art's bounds plus the glow, reported as the painted region
        x.region = RectF(box).apply { inset(-w * 1.6f, -w * 1.6f) }

        // the date strip is left off the effect layer
        if (x.part != Part.Layer) lay.strip?.let { strip(x, it) }
        // Base draws only the date strip, Layer only the word, and any other part draws both.
        if (x.part == Part.Base) return

        // the script, mapped into the reserved box
        val path = Path(script).apply {
            // Scale first, then translate, so dx/dy stay in pixels and the path lands exactly on
            // Layout.box.
            val m = Matrix()
            m.setScale(lay.scale, lay.scale)
            m.postTranslate(lay.dx, lay.dy)
            transform(m)
        }

        // ONE linear gradient whose palette only slides with the phase (REPEAT tile keeps it 1:1, never compressed),
        // so the iridescence is a single travelling current.
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = w
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            val g = LinearGradient(box.left, 0f, box.right, 0f, COLOURS, null, Shader.TileMode.REPEAT)
            // Shifting by box width × phase slides the band without stretching it. With REPEAT, a
            // shift of one full width (phase 1) gives the same picture as phase 0, and the
            // matching first and last colours hide the seam.
            g.setLocalMatrix(Matrix().apply { setTranslate(box.width() * x.phase, 0f) })   // slide, never stretch
            shader = g
        }
        // Copying the stroke paint keeps the same width, caps and phase-shifted shader, so the
        // glow shimmers with the stroke.
        val glow = Paint(paint).apply {
            alpha = 106                                  // ~42%
            maskFilter = BlurMaskFilter(w * 1.1f, BlurMaskFilter.Blur.NORMAL)
        }
        // The glow goes first so the sharp stroke sits on top of it.
        c.drawPath(path, glow)
        c.drawPath(path, paint)
    }

    override fun fx(x: PaintCtx): VectorLayer {
        val lay = layout(x)
        val view = VIEW
        // This is the same design-to-pixel mapping as Layout.box, applied to the wider VIEW.
        val r = RectF(
            view.left * lay.scale + lay.dx, view.top * lay.scale + lay.dy,
            view.right * lay.scale + lay.dx, view.bottom * lay.scale + lay.dy,
        )
        return VectorLayer(r, R.layout.fx_hello)
    }
}
