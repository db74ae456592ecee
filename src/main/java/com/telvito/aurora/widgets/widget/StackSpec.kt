package com.telvito.aurora.widgets.widget

import android.graphics.Bitmap

/** A painted base, an optional top bitmap, its layers and an optional vector layer. */
class StackSpec(
    val base: Bitmap,
    val top: Bitmap?,
    val layers: List<LayerSpec>,
    val vector: VectorLayer? = null,
)
