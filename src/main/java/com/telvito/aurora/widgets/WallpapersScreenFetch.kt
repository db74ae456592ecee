/*
 * Suspends while the feed returns the wallpaper list for this context.
 */
package com.telvito.aurora.widgets

import android.content.Context

internal suspend fun fetchWallpapers(context: Context): List<Wallpaper> = WallpaperFeed.fetch(context)
