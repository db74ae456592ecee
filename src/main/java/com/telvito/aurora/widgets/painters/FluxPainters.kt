package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

/** Whole-tile tap target, for painters with one action across their full bounds. */
internal fun whole(x: PaintCtx, target: String) =
    listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go(target)))
