/*
 * Shows a chosen photo cropped into a shape, or a prompt when no usable photo is set. drawInShape
 * decodes the stored photo through PhotoStore at a size taken from the shape's screen size, scales
 * it to cover the shape's bounds, and places it vertically by photoPos. It then paints through a
 * BitmapShader along the path and adds a faint white outline. paint draws only the placeholder
 * messages, for a blank name or a file missing from filesDir/photos. spots gives one "gallery"
 * target once a photo name is set, and none otherwise.
 */
package com.telvito.aurora.widgets.painters

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.telvito.aurora.widgets.data.PhotoStore
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.ExtraState
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import java.io.File

import kotlin.math.max

/**
 * A photo frame: the chosen photo drawn inside a shape. When no photo is set
 * it invites you to pick one.
 */
object MemoriesPainter : WidgetPainter, Tappable {

    private fun load(context: Context, name: String, w: Float, h: Float): Bitmap? {
        // Decode at screen density, clamped to 256..1440 px.
        val dim = (max(w, h) * context.resources.displayMetrics.density).toInt().coerceIn(256, 1440)
        return PhotoStore.load(context, name, dim)
    }

    /** Draw the photo inside an arbitrary shape path, cropped to fill it. */
    fun drawInShape(canvas: Canvas, context: Context, state: ExtraState, shape: Path, w: Float, h: Float): Boolean {
        // Returns false with nothing drawn when there is no photo name or decoding yields null.
        if (state.photo.isBlank()) return false
        val bmp = load(context, state.photo, w, h) ?: return false
        val b = android.graphics.RectF(); shape.computeBounds(b, true)
        // The larger ratio makes the bitmap cover both dimensions; the overflow on the other axis
        // is cut off by the path.
        val s = max(b.width() / bmp.width, b.height() / bmp.height)
        val dx = b.left + (b.width() - bmp.width * s) / 2f
        val slack = b.height() - bmp.height * s
        // "top" pins the top edge, "bottom" pins the bottom edge (negative slack moves the image
        // up), and any other value centres it.
        val dy = b.top + when (state.photoPos) { "top" -> 0f; "bottom" -> slack; else -> slack / 2f }
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val shader = BitmapShader(bmp, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        // Scaling comes before translating, so dx and dy are in shape coordinates.
        val m = Matrix(); m.setScale(s, s); m.postTranslate(dx, dy); shader.setLocalMatrix(m)
        paint.shader = shader
        canvas.drawPath(shape, paint)
        canvas.drawPath(shape, Draw.stroke(Draw.alpha(0xFFFFFFFF.toInt(), 85), 1f))
        return true
    }

    override fun paint(x: PaintCtx) {
        if (x.state.photo.isBlank()) { needs(x, "Choose a photo", "Tap to pick one"); return }
        val file = File(File(x.context.filesDir, "photos"), x.state.photo)
        // A name that points to a missing file gets its own hint.
        if (!file.exists()) { needs(x, "Photo not found", "Choose it again in settings") }
    }

    override fun spots(x: PaintCtx): List<Spot> = if (x.state.photo.isBlank()) emptyList() else whole(x, "gallery")
}
