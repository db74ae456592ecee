package com.telvito.aurora.widgets.widget

import android.graphics.RectF

/** A vector overlay drawn in [region] using the given [layout] mode. */
class VectorLayer(val region: RectF, val layout: Int)
