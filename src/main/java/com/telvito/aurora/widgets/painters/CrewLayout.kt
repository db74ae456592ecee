package com.telvito.aurora.widgets.painters

import android.graphics.RectF

/** Where the crew art and its info text go, and whether the layout is wide. */
internal class CrewLayout(val art: RectF, val info: RectF, val wide: Boolean)
