package com.telvito.aurora.widgets.painters

import android.graphics.RectF

/** Where a composite layout reserved its body region and text block. */
class RobotLayout(val cx: Float, val cy: Float, val s: Float, val text: RectF, val wide: Boolean)
