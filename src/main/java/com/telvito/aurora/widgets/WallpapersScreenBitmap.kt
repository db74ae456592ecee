package com.telvito.aurora.widgets

import android.content.Context
import android.graphics.Bitmap

/** Loads the full wallpaper image (size limit 3200), or null if it can't be loaded. */
internal suspend fun loadBitmap(context: Context, w: Wallpaper): Bitmap? =
    Net.bitmap(context, w.url, 3200)
