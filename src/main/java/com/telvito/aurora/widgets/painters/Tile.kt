package com.telvito.aurora.widgets.painters

import android.content.Intent
import android.graphics.RectF

import androidx.glance.appwidget.action.ActionCallback

import com.telvito.aurora.widgets.widget.PaintCtx

/** One control; [paint] draws it into its grid cell. */
class Tile(
    val label: String,
    val intent: Intent?,
    val torch: Boolean = false,
    val callback: Class<out ActionCallback>? = null,
    val paint: (PaintCtx, RectF) -> Unit,
)
