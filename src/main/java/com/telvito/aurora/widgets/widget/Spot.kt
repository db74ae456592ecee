package com.telvito.aurora.widgets.widget

import android.graphics.RectF

/** A tappable region within a blob, in blob-local pixels. */
class Spot(val rect: RectF, val action: SpotAction)
