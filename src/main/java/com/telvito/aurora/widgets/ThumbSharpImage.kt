/*
 * Draws the sharp bitmap over the whole available area inside an animated-visibility scope, once
 * the shared state holds one.
 */
package com.telvito.aurora.widgets

import android.graphics.Bitmap

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale

/** Shows the sharp bitmap, cropped to fill, once it is loaded. */
@Composable
internal fun AnimatedVisibilityScope.ThumbSharpImage(sharp: State<Bitmap?>) {
    // Reads the state on each recomposition, and draws nothing while it is null.
    sharp.value?.let {
        // Crop scales the bitmap to cover the area and cuts off any edges whose aspect ratio
        // differs.
        Image(
            it.asImageBitmap(), null,
            Modifier.fillMaxSize(), contentScale = ContentScale.Crop
        )
    }
}
