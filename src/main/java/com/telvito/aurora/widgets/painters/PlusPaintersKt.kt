package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction

/**
 * One tap area covering the whole widget, opening target.
 */
private fun whole(x: PaintCtx, target: String): List<Spot> = listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go(target)))
