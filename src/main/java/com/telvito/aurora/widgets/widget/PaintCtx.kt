package com.telvito.aurora.widgets.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import com.telvito.aurora.widgets.painters.BatteryReading
import com.telvito.aurora.widgets.painters.BatteryState
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign
import com.telvito.aurora.widgets.theme.GlassTheme
import java.time.LocalDateTime

/** Everything a painter needs to render one frame. */
class PaintCtx(
    val c: Canvas,
    val w: Float,            // widget width
    val h: Float,
    val theme: GlassTheme,
    val now: LocalDateTime,
    val context: Context,
    val city: String,
    /** The weather design this widget renders as. */
    val design: ClockDesign = ClockDesign.Classic,
    /** Compass heading for the Compass painter, if one was read. */
    val heading: Float? = null,
    /** The editable message for the Note widget. */
    val note: String = "",
    /** Free-form per-widget data (page, streak, next item, ...) for the
     *  many painters that differ by a count or two. */
    val state: ExtraState = ExtraState(),
    /** Where the animation loop stands, 0..1 (then repeats). Every moving
     *  thing keys off this. */
    val phase: Float = 0f,
    val part: Part = Part.Full,
    /** The full battery reading. */
    val battery: BatteryReading = BatteryState.read(context),
    /** The blob SILHOUETTE, user-chosen; painters that draw the shape use it. */
    val blob: BlobShape = BlobShape.Soft
) {
    /** Area of the canvas the painter draws into; null until set. */
    var region: RectF? = null

    /** The loop phase as an angle in radians. */
    val spin: Double
        get() = phase.toDouble() * 2.0 * Math.PI

    /**
     * The shorter side, so anything scaled by it fits either orientation; a 300x120 widget gives
     * 120.
     */
    val unit: Float get() = minOf(w, h)
    /**
     * Height at least 1.5 times width, e.g. 100x150. This and wide can never both be true, and a
     * near-square widget is neither.
     */
    val tall: Boolean get() = h / w >= 1.5f
    /**
     * Width at least 1.7 times height, e.g. 340x200 (exactly 1.7).
     */
    val wide: Boolean get() = w / h >= 1.7f
    /**
     * Both sides must be under 100, so a 90x300 widget is not tiny.
     */
    val tiny: Boolean get() = w < 100 && h < 100
}
