package com.telvito.aurora.widgets

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.widget.WidgetDef

/**
 * Wraps populateLazyList as a LazyListScope receiver lambda, so it can be passed directly as lazy
 * list content.
 */
internal fun lazyListContent(
    widgets: List<WidgetDef>,
    context: Context,
    themeId: MutableState<String>,
    refresh: MutableIntState,
    folder: MutableState<String>,
    theme: GlassTheme,
): LazyListScope.() -> Unit = {
    populateLazyList(widgets, context, themeId, refresh, folder, theme, this)
}

/**
 * The Widgets tab's list: the banner, the header with the theme strip, the folder chips, then the
 * folder's widgets two to a row.
 */
private fun populateLazyList(
    widgets: List<WidgetDef>,
    context: Context,
    themeId: MutableState<String>,
    refresh: MutableIntState,
    folder: MutableState<String>,
    theme: GlassTheme,
    scope: LazyListScope,
) = with(scope) {
    item { ExtensionsBanner() }
    item {
        WidgetsHeader(context, refresh.intValue)
        ThemeStripItem(context, themeId, refresh)
    }
    item { FolderChips(folder.value) { folder.value = it } }
    // Two tiles per row; keyed by folder and the row's first widget
    val rows = widgets.chunked(2)
    // Rows from chunked are never empty, so first() always exists; an odd count leaves a
    // single tile last, e.g. 5 widgets give rows of 2, 2 and 1.
    items(rows.size, key = { "${folder.value}${rows[it].first().id}" }) { r ->
        WidgetRow(rows[r], theme, refresh.intValue)
    }
}
