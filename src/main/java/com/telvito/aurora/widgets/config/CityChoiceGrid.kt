/*
 * Hands Stats.ids and 3 to ChoiceGrid; each cell the lambda is called for builds a CityChip
 * sharing one chosen list and one extra state.
 */
package com.telvito.aurora.widgets.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

import com.telvito.aurora.widgets.painters.Stats

/** Three-column grid of [CityChip]s over [Stats.ids]. */
internal class CityChoiceGrid(
    private val chosen: List<String>,
    private val extraState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        ChoiceGrid(
            Stats.ids,
            3,
        ) { pair, mod ->
            CityChip(
                chosen = chosen,
                extraState = extraState,
            )(pair, mod)
        }
    }
}
