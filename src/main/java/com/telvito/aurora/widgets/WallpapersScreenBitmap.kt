package com.telvito.aurora.widgets

import android.content.Context
import android.graphics.Bitmap

/** Loads the full wallpaper image (size limit 3200). */
internal suspend fun previewBitmap(context: Context, w: Wallpaper): Bitmap =
    Net.bitmap(context, w.url, 3200)
