/*
 * Draws a chip's text at 12 sp with at most one line, so long labels don't wrap.
 */
package com.telvito.aurora.widgets.config

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

/** One chip's text, on a single line. */
internal class ChipLabel(
    private val label: String,
) {
    @Composable
    operator fun invoke() {
        Text(
            label,
            fontSize = 12.sp,
            maxLines = 1,
        )
    }
}
