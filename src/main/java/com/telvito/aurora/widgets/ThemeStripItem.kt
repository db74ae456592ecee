/*
 * Shows the theme strip with the current selection. Picking a theme updates the shared theme
 * state, saves it as the default theme and bumps the refresh counter.
 */
package com.telvito.aurora.widgets

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.telvito.aurora.widgets.widget.AppPrefs

@Composable
internal fun LazyItemScope.ThemeStripItem(
    context: Context,
    themeId: MutableState<String>,
    refresh: MutableIntState,
) {
    val selected = themeId.value
    // The handler is remembered per context, so the strip gets the same handler across
    // recompositions.
    val onSelect =
        remember(context) {
            { id: String ->
                themeId.value = id
                AppPrefs.setDefaultTheme(context, id)
                refresh.intValue = refresh.intValue + 1
            }
        }
    ThemeStrip(selected, onSelect)
}
