package com.telvito.aurora.widgets.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.view.View
import android.widget.RemoteViews
import com.telvito.aurora.widgets.R
import com.telvito.aurora.widgets.painters.BatteryState
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign
import com.telvito.aurora.widgets.theme.GlassTheme
import java.time.LocalDateTime
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Animation planning: splits a painter's output into a static base plus animated
 * layers (kept within a memory frame budget), and builds the RemoteViews that
 * show them.
 */
object AnimStack {

    /**
     * frames per cycle, flip interval in ms, and an upper bound on bitmap pixels per dp.
     */
    private class Loop(val frames: Int, val intervalMs: Int, val maxPxPerDp: Float)

    /** Animated painters and their frame loops. */
    private val loops = mapOf(
        "sun" to Loop(frames = 56, intervalMs = 125, maxPxPerDp = 3f),
        "water" to Loop(frames = 48, intervalMs = 125, maxPxPerDp = 3f),
        "battery" to Loop(frames = 32, intervalMs = 125, maxPxPerDp = 3f),
        "batorb" to Loop(frames = 32, intervalMs = 125, maxPxPerDp = 3f),
        "novaweather" to Loop(frames = 24, intervalMs = 125, maxPxPerDp = 3f),
        "radar" to Loop(frames = 36, intervalMs = 100, maxPxPerDp = 3f),
    )

    /**
     * Byte ceiling for all frames of one layer at 4 bytes per ARGB_8888 pixel.
     */
    private const val LAYER_BUDGET_BYTES = 4_000_000f

    // Picks the flipper layout whose flip interval matches the loop.
    private fun flipLayout(intervalMs: Int) = when (intervalMs) {
        // Intervals other than 125, 100 and 175 ms get the 200 ms flipper, so a new interval needs
        // its own layout.
        125 -> R.layout.layer_flip_125
        100 -> R.layout.layer_flip_100
        175 -> R.layout.layer_flip_175
        else -> R.layout.layer_flip_200
    }

    private fun pxPerDp(context: Context, region: RectF, frames: Int, cap: Float): Float {
        // Example: a 100x50 dp region with 32 frames gives sqrt(4e6 / (5000 * 4 * 32)) = 2.5
        // px/dp. max(1f, ...) keeps an empty region from dividing by zero.
        val byMemory = sqrt(LAYER_BUDGET_BYTES / (max(1f, region.width() * region.height()) * 4f * frames))
        return min(min(context.resources.displayMetrics.density, cap), byMemory)
    }

    /** Whether this widget should be drawn through the animated stack path. */
    fun supports(def: WidgetDef): Boolean = def.id in loops || def.painter is VectorFx

    /**
     * Plans one widget's animated stack. Returns null when its painter doesn't
     * animate.
     */
    @Suppress("LongParameterList")
    fun build(
        context: Context,
        def: WidgetDef,
        theme: GlassTheme,
        blob: BlobShape,
        city: String,
        w: Float,
        h: Float,
        design: ClockDesign,
        heading: Float?,
        note: String,
        state: ExtraState,
        now: LocalDateTime = LocalDateTime.now(),
    ): StackSpec? {
        // Read once so the base and every frame draw the same battery state.
        val battery = BatteryState.read(context)
        val fx = def.painter as? VectorFx
        // vector painters: one static base plus one vector layer, whose region
        // is offset from content space into widget space
        if (fx != null) {
            val bmp = WidgetRenderer.render(context, def, theme, blob, city, w, h, now, design, heading, note, state,
                part = Part.Base, battery = battery)
            val inset = blob.contentInsets(w, h)
            val cw = w - inset.left - inset.right
            val ch = h - inset.top - inset.bottom
            // The 1x1 canvas only lets the painter report its layer; its pixels are discarded.
            val dryCanvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
            val ctx = PaintCtx(dryCanvas, cw, ch, theme, now, context, city, design, heading, note, state,
                phase = 0f, part = Part.Layer, battery = battery)
            val vectorLayer = fx.fx(ctx)
            // Shifts the layer's own RectF in place, from content space to widget space.
            vectorLayer?.region?.offset(inset.left, inset.top)
            return StackSpec(bmp, null, emptyList(), vectorLayer)
        }
        val loop = loops[def.id] ?: return null

        // static base = the full widget
        val base = WidgetRenderer.render(context, def, theme, blob, city, w, h, now, design, heading, note, state,
            part = Part.Base, battery = battery)

        // probe pass on a throwaway canvas to find the animated region, using the
        // same content-space paint the frames use
        val dryCanvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        dryCanvas.scale(1f / w, 1f / h)
        val inset = blob.contentInsets(w, h)
        val cw = w - inset.left - inset.right
        val ch = h - inset.top - inset.bottom
        val dryCtx = PaintCtx(dryCanvas, cw, ch, theme, now, context, city, design, heading, note, state,
            phase = 0f, part = Part.Layer, battery = battery)
        // an empty layer stays fully static
        def.painter.paint(dryCtx)
        // A region 1 dp wide or tall or less counts as no animation.
        val region = dryCtx.region?.takeIf { it.width() > 1f && it.height() > 1f }
            ?: return StackSpec(base, null, emptyList())

        // the region is painter-relative; inset-offset so it indexes the final bitmap
        region.offset(inset.left, inset.top)
        // a painter must not animate outside the widget's bounds
        region.intersect(0f, 0f, w, h)
        // Computed after clipping, so the memory budget uses the clipped size.
        val scale = pxPerDp(context, region, loop.frames, loop.maxPxPerDp)
        // ceil keeps a fractional edge pixel inside the bitmap.
        val bmpW = ceil(region.width() * scale).toInt()
        val bmpH = ceil(region.height() * scale).toInt()
        val frames = List(loop.frames) { i ->
            val bmp = Bitmap.createBitmap(bmpW, bmpH, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            canvas.scale(scale, scale)
            canvas.translate(-region.left, -region.top)
            // Clip is set in widget space, before the inset shift below.
            canvas.clipRect(region)
            // painters assume content-rect space; the inset restores that frame
            canvas.translate(inset.left, inset.top)
            // phase runs from 0 up to just below 1, so the last frame never repeats the first when
            // the loop wraps.
            def.painter.paint(
                PaintCtx(canvas, cw, ch, theme, now, context, city, design, heading, note, state,
                    phase = i.toFloat() / loop.frames, part = Part.Layer, battery = battery),
            )
            bmp
        }
        return StackSpec(base, null, listOf(LayerSpec(region, frames, loop.intervalMs)))
    }

    /**
     * Assembles the RemoteViews for a planned stack: the base and optional top
     * bitmap, an optional vector layer in the first box, and for up to two bitmap
     * layers a flipper carrying one frame per step. Padding insets each box to
     * its region in widget dp.
     */
    @Suppress("LongParameterList")
    fun views(context: Context, spec: StackSpec, wDp: Float, hDp: Float): RemoteViews {
        // Regions are in dp; padding needs pixels.
        val density = context.resources.displayMetrics.density
        val v = RemoteViews(context.packageName, R.layout.anim_stack)
        v.setImageViewBitmap(R.id.stack_base, spec.base)
        // Hidden when absent so no empty image view takes space.
        if (spec.top != null) v.setImageViewBitmap(R.id.stack_top, spec.top) else v.setViewVisibility(R.id.stack_top, View.GONE)
        val boxes = intArrayOf(R.id.stack_box1, R.id.stack_box2)
        // Cleared first so each box holds only what this call adds.
        boxes.forEach { v.removeAllViews(it) }
        // a vector layer goes into the first box
        spec.vector?.let { vec ->
            val r = vec.region
            // Right and bottom padding are measured from the widget edge, e.g. wDp 200, right 150,
            // density 2 gives 100 px.
            v.setViewPadding(
                boxes[0],
                (r.left * density).toInt(),
                (r.top * density).toInt(),
                ((wDp - r.right) * density).toInt().coerceAtLeast(0),
                ((hDp - r.bottom) * density).toInt().coerceAtLeast(0),
            )
            v.addView(boxes[0], RemoteViews(context.packageName, vec.layout))
        }
        // build yields either one vector layer or at most one bitmap layer, never both, so box 0
        // is not shared.
        spec.layers.take(2).forEachIndexed { i, layer ->
            val r = layer.region
            v.setViewPadding(
                boxes[i],
                (r.left * density).toInt(),
                (r.top * density).toInt(),
                ((wDp - r.right) * density).toInt().coerceAtLeast(0),
                ((hDp - r.bottom) * density).toInt().coerceAtLeast(0),
            )
            // The flipper layout's interval must match the loop the frames were drawn for.
            val flipper = RemoteViews(context.packageName, flipLayout(layer.intervalMs))
            layer.frames.forEach { bmp ->
                val frame = RemoteViews(context.packageName, R.layout.layer_frame)
                frame.setImageViewBitmap(R.id.layer_img, bmp)
                flipper.addView(R.id.layer_flip, frame)
            }
            v.addView(boxes[i], flipper)
        }
        return v
    }
}
