package com.telvito.aurora.widgets

import android.app.WallpaperManager
import android.content.Context

import androidx.compose.runtime.MutableState

/** Sets the (blurred) preview as wallpaper for the given `which` flags. */
internal suspend fun applyPreview(
    context: Context, which: Int, w: Wallpaper, blur: MutableState<Float>
): Boolean = runCatching {
    // A null crop hint uses the whole bitmap. Any failure, including loading or blurring, gives
    // false.
    WallpaperManager.getInstance(context).setBitmap(previewFull(context, w, blur), null, true, which)
}.isSuccess
