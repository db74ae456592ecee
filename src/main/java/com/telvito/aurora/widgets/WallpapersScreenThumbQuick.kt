package com.telvito.aurora.widgets

import android.content.Context
import android.graphics.Bitmap

/** Loads the small thumbnail image (size limit 600), or null if it can't be loaded. */
internal suspend fun loadQuickThumb(context: Context, w: Wallpaper): Bitmap? =
    Net.bitmap(context, w.thumb, 600)
