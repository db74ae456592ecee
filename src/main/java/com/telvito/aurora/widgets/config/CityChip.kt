package com.telvito.aurora.widgets.config

import androidx.compose.material3.FilterChip
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/**
 * One toggle chip in the multi-pick grid. At most four codes can be chosen,
 * and the last chosen code can't be cleared.
 */
internal class CityChip(
    private val chosen: List<String>,
    private val extraState: MutableState<String>,
) {
    @Composable
    operator fun invoke(
        pair: Pair<String, String>,
        mod: Modifier,
        ) {
        val code = pair.component1()
        val label = pair.component2()
        val on = code in chosen
        FilterChip(
            selected = on,
            onClick = {
                val next =
                    when {
                        // Clearing is checked before the cap, so a chosen chip can still be turned
                        // off when four are picked.
                        on -> chosen - code
                        chosen.size < 4 -> chosen + code
                        else -> chosen
                    }
                if (next.isNotEmpty()) extraState.value = next.joinToString(",")
            },
            label = {
                ChipLabel(label = label)()
            },
            modifier = mod,
        )
    }
}
