/*
 * Adapts a per-wallpaper span function into the index-based form a lazy grid expects, resolving
 * each index against the item list.
 */
package com.telvito.aurora.widgets

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class WallpaperItemSpan(
    private val span: (LazyGridItemSpanScope, Wallpaper) -> GridItemSpan,
    private val items: List<Wallpaper>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * An index outside the list throws IndexOutOfBoundsException.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan =
        span(scope, items[index])
}
