package com.telvito.aurora.widgets

import android.content.Context
import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

/** Blurs the source bitmap by the current blur level. */
internal suspend fun blurredBitmap(source: Bitmap, blur: MutableState<Float>): Bitmap =
    Blur.apply(source, blur.value)

/** The full wallpaper image with the current blur applied; throws if it can't be loaded. */
internal suspend fun previewFull(context: Context, w: Wallpaper, blur: MutableState<Float>): Bitmap =
    blurredBitmap(loadBitmap(context, w)!!, blur)
