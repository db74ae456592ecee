package com.telvito.aurora.widgets.config

import android.content.Context

import androidx.compose.runtime.MutableIntState

import com.telvito.aurora.widgets.widget.WidgetUpdater

internal suspend fun refreshLocation(context: Context, locationTick: MutableIntState) {
    // A fresh device fix after location access changes, so the place shown is read again.
    WidgetUpdater.locateNow(context.applicationContext)
    // Incremented only after locateNow returns; if it throws, the tick stays unchanged.
    locationTick.intValue += 1
}
