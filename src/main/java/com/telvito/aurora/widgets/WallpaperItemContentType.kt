/*
 * Maps a grid index to its wallpaper's content type through the item list.
 */
package com.telvito.aurora.widgets

private class WallpaperItemContentType(
    private val contentType: (Wallpaper) -> Any?,
    private val items: List<Wallpaper>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
