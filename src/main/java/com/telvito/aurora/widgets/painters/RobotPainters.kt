package com.telvito.aurora.widgets.painters

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import kotlin.math.min

/**
 * Shared helpers for the robot widgets: layout, caption, lightning bolt and
 * the whole-tile tap spot.
 */

// ---------------------------------------------------------------- layout

/**
 * Split the tile into a robot box and a caption strip. Wide tiles go side
 * by side; other tiles stack robot over text (text only when tall enough).
 */
fun robotLayout(x: PaintCtx, textH: Float): RobotLayout {
    // The padding is 8% of the shorter side. A tile counts as wide at 1.5:1. With 300 × 150: pad
    // 12, side 115.9, cx 70, and the text starts at x ≈ 133.7.
    val pad = min(x.w, x.h) * 0.08f
    return if (x.w >= x.h * 1.5f) {
        // side by side: robot left, caption right
        val side = min(x.h - pad * 2, x.w * 0.42f) * 0.92f
        val cx = pad + side * 0.5f
        RobotLayout(cx, x.h / 2f, side, RectF(cx + side * 0.55f, pad, x.w - pad, x.h - pad), true)
    } else {
        // Below 110 px of height the text strip gets zero height, so caption draws nothing.
        val th = if (x.h >= 110f) textH else 0f
        val side = min(x.w - pad * 2, x.h - pad * 2 - th)
        val cx = x.w / 2f
        val cy = pad + (x.h - pad * 2 - th) / 2f
        RobotLayout(cx, cy, side, RectF(pad, x.h - pad - th, x.w - pad, x.h - pad), false)
    }
}

/** Caption: title over one quiet line, sized to the column. */
fun caption(x: PaintCtx, l: RobotLayout, title: String, line: String,
            titleColor: Int = x.theme.text) {
    val r = l.text
    // Skips layouts with no text room.
    if (r.height() <= 0f) return
    if (l.wide) {
        // The title is 20% of the tile height clamped to 16–34 px, and the second line sits 18 px
        // below it.
        val t = (x.h * 0.2f).coerceIn(16f, 34f)
        Draw.text(x.c, title, r.left, r.centerY() + t * 0.15f, t, titleColor, true, maxWidth = r.width())
        Draw.text(x.c, line, r.left, r.centerY() + t * 0.15f + 18f, (t * 0.45f).coerceIn(11f, 14f),
            x.theme.textSoft, false, maxWidth = r.width())
    } else {
        Draw.text(x.c, title, r.centerX(), r.bottom - 17f, 13.5f, titleColor, true,
            Paint.Align.CENTER, r.width())
        Draw.text(x.c, line, r.centerX(), r.bottom - 2f, 10.5f, x.theme.textSoft, false, Paint.Align.CENTER,
            r.width())
    }
}

private const val WHITE = 0xFFFFFFFF.toInt()
private const val SCREEN = 0xFF1C1733.toInt()
private const val BOLT_YELLOW = 0xFFFFD54A.toInt()
private const val LOW_RED = 0xFFFF5A5F.toInt()
private const val CHEEK = 0xFFFF7FA3.toInt()

/**
 * A six-point zigzag s tall (cy ± 0.5s) and 0.52s wide, point-symmetric about (cx, cy).
 */
fun bolt(c: Canvas, cx: Float, cy: Float, s: Float, color: Int) {
    val p = Path().apply {
        moveTo(cx + s * 0.12f, cy - s * 0.5f)
        lineTo(cx - s * 0.26f, cy + s * 0.08f)
        lineTo(cx - s * 0.02f, cy + s * 0.08f)
        lineTo(cx - s * 0.12f, cy + s * 0.5f)
        lineTo(cx + s * 0.26f, cy - s * 0.08f)
        lineTo(cx + s * 0.02f, cy - s * 0.08f)
        close()
    }
    c.drawPath(p, Draw.fill(color))
}
