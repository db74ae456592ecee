/*
 * Runs WidgetUpdater.locateNow on the application context, then increments the counter so the
 * composables that read it recompose.
 */
package com.telvito.aurora.widgets

import android.content.Context
import androidx.compose.runtime.MutableIntState
import com.telvito.aurora.widgets.widget.WidgetUpdater

internal suspend fun locateWidgetsAndTick(context: Context, tick: MutableIntState) {
    WidgetUpdater.locateNow(context.applicationContext)
    tick.intValue += 1
}
