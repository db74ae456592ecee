package com.telvito.aurora.widgets.widget

import android.graphics.Bitmap
import android.graphics.RectF

/**
 * One sprite layer composited over the widget surface: the [frames] shown
 * within [region], switching every [intervalMs].
 */
class LayerSpec(
    val region: RectF,
    val frames: List<Bitmap>,
    /** Milliseconds per frame. */
    val intervalMs: Int,
)
