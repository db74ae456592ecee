/*
 * Shows the preview's busy message as white text inside an animated-visibility scope, and reads
 * the shared busy state again on each recomposition.
 */
package com.telvito.aurora.widgets

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** White busy status label, padded 10dp at the bottom. */
@Composable
internal fun AnimatedVisibilityScope.PreviewBusyText(busy: MutableState<String?>) {
    // A null busy value is shown as empty text instead of removing the label.
    Text(
        busy.value ?: "", color = Color.White,
        modifier = Modifier.padding(bottom = 10.dp)
    )
}
