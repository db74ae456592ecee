package com.telvito.aurora.widgets.widget

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.net.Uri
import com.telvito.aurora.widgets.ActionActivity
import com.telvito.aurora.widgets.render.BlobRenderer
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.theme.GlassTheme
import java.time.LocalDateTime

/** Computes where each tap does what. */
object Spots {
    /** The Intent that opens [target] through ActionActivity. */
    fun intent(context: Context, target: String): Intent =
        Intent(context, ActionActivity::class.java)
            .putExtra("target", target)
            .setData(Uri.parse("aurora://go/" + Uri.encode(target)))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY)

    /**
     * The spots in blob-local pixels: those a [Tappable] painter reports for a
     * throwaway 1x1 canvas, offset by the blob's [BlobShape.contentInsets],
     * followed by the notch knob's spot, if any.
     */
    fun of(
        context: Context,
        def: WidgetDef,
        theme: GlassTheme,
        blob: BlobShape,
        city: String,
        w: Float,
        h: Float,
        state: ExtraState,
        note: String,
    ): List<Spot> {
        // The knob spot exists only on a Notch blob whose def has a knob. Its half-size is at
        // least 22px, so r=10 gives 24. The right edge is clamped to w.
        val notch = def.knob?.takeIf { blob == BlobShape.Notch }?.let {
            val (cx, cy, r) = BlobRenderer.knobGeometry(w, h)
            val half = maxOf(r * 2.4f, 22f)
            Spot(RectF(cx - half, cy - half, minOf(w, cx + half), cy + half), SpotAction.Go(it))
        }
        // A painter that isn't Tappable contributes nothing beyond the knob spot.
        val painter = def.painter as? Tappable ?: return listOfNotNull(notch)
        val inset = blob.contentInsets(w, h)
        // The painter needs a PaintCtx to lay out its spots, but nothing drawn here is kept.
        val throwaway = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        // The painter sees only the inset content area. Its rects are copied, then shifted by the
        // left and top insets back into blob coordinates.
        val spots = painter.spots(
            PaintCtx(throwaway, w - inset.left - inset.right, h - inset.top - inset.bottom,
                theme, LocalDateTime.now(), context, city, note = note, state = state),
        ).map { Spot(RectF(it.rect).also { r -> r.offset(inset.left, inset.top) }, it.action) }
        // The knob spot goes last, after the painter's spots.
        return notch?.let { spots + it } ?: spots
    }
}
