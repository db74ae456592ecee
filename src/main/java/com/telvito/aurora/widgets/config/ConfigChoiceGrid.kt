/*
 * Hands the code and label pairs and 4 to ChoiceGrid; each cell builds a ConfigChoiceChip with the
 * same to, from and extra state.
 */
package com.telvito.aurora.widgets.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/** Four-column grid of [ConfigChoiceChip]s over [codes]. */
internal class ConfigChoiceGrid(
    private val codes: List<Pair<String, String>>,
    private val to: String,
    private val from: String,
    private val extraState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        ChoiceGrid(
            codes,
            4,
        ) { pair, mod ->
            ConfigChoiceChip(to = to, from = from, extraState = extraState)(pair, mod)
        }
    }
}
