package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
