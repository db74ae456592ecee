package com.telvito.aurora.widgets.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.telvito.aurora.widgets.painters.BatteryReading
import com.telvito.aurora.widgets.painters.BatteryState
import com.telvito.aurora.widgets.painters.MemoriesPainter
import com.telvito.aurora.widgets.render.BlobRenderer
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Fonts
import com.telvito.aurora.widgets.theme.GlassTheme
import java.time.LocalDateTime
import kotlin.math.roundToInt

/**
 * Renders one widget into a bitmap: the shaped backing, then the painter's content.
 */
object WidgetRenderer {

    /** [maxPx] caps the bitmap's longer side. */
    fun render(
        context: Context,
        def: WidgetDef,
        theme: GlassTheme,
        blob: BlobShape,
        city: String,
        wDp: Float,
        hDp: Float,
        now: LocalDateTime = LocalDateTime.now(),
        design: ClockDesign = ClockDesign.Classic,
        heading: Float? = null,
        note: String = "",
        state: ExtraState = ExtraState(),
        /** Animation progress, 0→1 over one cycle. */
        phase: Float = 0f,
        maxPx: Float = MAX_PX,
        part: Part = Part.Full,
        battery: BatteryReading? = null,
        topLayer: Boolean = false,
    ): Bitmap {
        Fonts.install(context)
        // Pixels per dp: the device density, lowered so the longer side fits maxPx. For example,
        // 400x200dp at density 3.5 caps to 1200/400 = 3, giving 1200x600px.
        val scale = minOf(context.resources.displayMetrics.density, maxPx / maxOf(wDp, hDp))
        // Each side is kept at least 1px, because createBitmap rejects zero sizes.
        val bmp = Bitmap.createBitmap(
            maxOf(1, (wDp * scale).roundToInt()), maxOf(1, (hDp * scale).roundToInt()),
            Bitmap.Config.ARGB_8888,
        )
        val canvas = Canvas(bmp)
        // From here on all drawing coordinates are in dp.
        canvas.scale(scale, scale)
        // Memories draws its photo inside the blob shape; when it does, the regular backing is skipped.
        val inShapeHandled = def.id == "memories" && !topLayer &&
            MemoriesPainter.drawInShape(
                canvas, context, state,
                BlobRenderer.shapePath(blob, wDp, hDp), wDp, hDp)
        // The top layer, bare widgets and a Memories photo already drawn in the shape all skip the
        // backing.
        if (!topLayer && !def.bare && !inShapeHandled) {
            BlobRenderer.draw(canvas, theme, blob, wDp, hDp)
        }
        // Dense widgets get an extra tinted fill over the backing.
        if (!topLayer && !def.bare && def.dense) {
            // Drawn after the backing, so it tints over it.
            canvas.drawPath(BlobRenderer.shapePath(blob, wDp, hDp),
                Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = Draw.alpha(theme.gradientEnd, 0x38)
                })
        }
        // Content layer, drawn inside the shape's insets.
        val inset = blob.contentInsets(wDp, hDp)
        // save and restore scope the inset translate to the content. When no battery reading is
        // passed, it is read live.
        canvas.save()
        canvas.translate(inset.left, inset.top)
        // The top layer always renders the full widget.
        def.painter.paint(PaintCtx(canvas, wDp - inset.left - inset.right, hDp - inset.top - inset.bottom,
            theme, now, context, city, design, heading,
            note,
            state, phase,
            if (topLayer) Part.Full else part,
            battery ?: BatteryState.read(context), blob))
        canvas.restore()
        // Notch shapes of widgets with a knob get the tap knob drawn on top.
        if (!topLayer && def.knob != null && blob == BlobShape.Notch) BlobRenderer.knob(canvas, theme, wDp, hDp)
        return bmp
    }

    // Upper bound on the bitmap's longer side, in px.
    private const val MAX_PX = 1200f
}
