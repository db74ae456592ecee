package com.telvito.aurora.widgets.config

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

/**
 * One option chip in a four-column choice grid. It is selected when its code
 * is [to]; tapping any code other than [from] stores `from,code` as the extra
 * setting.
 */
internal class ConfigChoiceChip(
    private val to: String,
    private val from: String,
    private val extraState: MutableState<String>,
) {
    /**
     * Draws one chip. [pair] holds the code first and the label second, and [mod] comes from the
     * grid cell.
     */
    @Composable
    operator fun invoke(
        pair: Pair<String, String>,
        mod: Modifier,
        ) {
        val code = pair.component1()
        val label = pair.component2()
        // Selection follows [to], not the tap itself. Tapping the [from] code does nothing.
        // Tapping b when from is a stores "a,b".
        FilterChip(
            selected = code == to,
            onClick = {
                if (code != from) extraState.value = "$from,$code"
            },
            label = {
                Text(
                    label,
                    fontSize = 12.sp,
                )
            },
            modifier = mod,
        )
    }
}
