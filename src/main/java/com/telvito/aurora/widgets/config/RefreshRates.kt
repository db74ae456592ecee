/*
 * Refreshes rates using the application context, then increments tick so composables reading it
 * recompose once the refresh returns.
 */
package com.telvito.aurora.widgets.config

import android.content.Context

import androidx.compose.runtime.MutableIntState

import com.telvito.aurora.widgets.data.Rates

internal suspend fun refreshRates(context: Context, tick: MutableIntState) {
    Rates.refresh(context.applicationContext)
    tick.intValue += 1
}
