package com.telvito.aurora.widgets

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.telvito.aurora.widgets.theme.GlassTheme

/**
 * Wraps populateLazyList as a LazyListScope receiver lambda, so it can be passed directly as lazy
 * list content.
 */
private fun lazyListContent(
    list: List<*>,
    context: Context,
    state: MutableState<*>,
    intState: MutableIntState,
    state2: MutableState<*>,
    theme: GlassTheme,
): LazyListScope.() -> Unit = {
    populateLazyList(list, context, state, intState, state2, theme, this)
}
