package com.telvito.aurora.widgets.config

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp

internal class SmallLabel(
    private val label: String,
) {

    @Composable
    operator fun invoke() {
        // Single line at 12 sp, so long labels are cut off.
        Text(label, fontSize = 12.sp, maxLines = 1)
    }
}
