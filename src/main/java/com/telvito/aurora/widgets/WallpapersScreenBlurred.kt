package com.telvito.aurora.widgets

import android.graphics.Bitmap

import androidx.compose.runtime.MutableState

/** Blurs the source bitmap by the current blur level. */
internal suspend fun blurredBitmap(source: Bitmap, blur: MutableState<Float>): Bitmap =
    Blur.apply(source, blur.value)
