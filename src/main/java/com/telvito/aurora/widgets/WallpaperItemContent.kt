/*
 * Renders one wallpaper grid cell: it looks up the item at the index, then shows its thumbnail
 * with a click handler that writes the wallpaper into the shared open state.
 */
package com.telvito.aurora.widgets

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

private class WallpaperItemContent(
    private val items: List<Wallpaper>,
    private val openState: MutableState<Wallpaper?>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val wallpaper = items[index]
        // Clicking a thumbnail marks its wallpaper as the opened one
        val onClick = remember(wallpaper) { { openState.value = wallpaper } }
        Thumb(wallpaper, onClick)
    }
}
