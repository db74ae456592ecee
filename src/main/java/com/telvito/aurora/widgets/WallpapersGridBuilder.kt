package com.telvito.aurora.widgets

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.MutableState

/**
 * Adapts wallpapersGridContent to a plain one-argument function, holding every state so the grid
 * can be built from just its scope.
 */
class WallpapersGridBuilder(private val items: List<Wallpaper>, private val content: Function2<Any?,Any?,Any?>, private val selected: MutableState<Any?>, private val busy: MutableState<Any?>, private val blur: MutableState<Any?>, private val sharp: MutableState<Any?>, private val loaded: MutableState<Any?>, private val showPreview: MutableState<Any?>) : Function1<Any?,Any?> {
    override fun invoke(p: Any?): Any? {
        // The argument must be a LazyGridScope; anything else throws ClassCastException here.
        return wallpapersGridContent(items, content, selected, busy, blur, sharp, loaded, showPreview, p as LazyGridScope)
    }
}
