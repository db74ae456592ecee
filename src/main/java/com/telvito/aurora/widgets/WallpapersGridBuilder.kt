package com.telvito.aurora.widgets

import android.graphics.Bitmap
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * Adapts wallpapersGridContent to a plain one-argument function, holding every state so the grid
 * can be built from just its scope.
 */
class WallpapersGridBuilder(private val items: List<Wallpaper>, private val content: @Composable () -> Unit, private val selected: MutableState<Wallpaper?>, private val busy: MutableState<String?>, private val blur: MutableState<Float>, private val sharp: MutableState<Bitmap?>, private val loaded: MutableState<Bitmap?>, private val showPreview: MutableState<Boolean>) : Function1<Any?,Any?> {
    override fun invoke(p: Any?): Any? {
        // The argument must be a LazyGridScope; anything else throws ClassCastException here.
        return wallpapersGridContent(items, content, selected, busy, blur, sharp, loaded, showPreview, p as LazyGridScope)
    }
}

/**
 * The wallpaper grid: the header across both columns, then a thumbnail per wallpaper. A tap selects
 * the wallpaper and opens the preview with its state cleared (no blur, no image loaded yet, not busy).
 */
internal fun wallpapersGridContent(
    items: List<Wallpaper>,
    content: @Composable () -> Unit,
    selected: MutableState<Wallpaper?>,
    busy: MutableState<String?>,
    blur: MutableState<Float>,
    sharp: MutableState<Bitmap?>,
    loaded: MutableState<Bitmap?>,
    showPreview: MutableState<Boolean>,
    scope: LazyGridScope,
) = with(scope) {
    item(span = { GridItemSpan(2) }) { content() }
    items(items, key = { it.url }) { w ->
        Thumb(w) {
            selected.value = w
            busy.value = null; blur.value = 0f; sharp.value = null; loaded.value = null
            showPreview.value = true
        }
    }
}
