/*
 * Passes the code/label pairs and 4 to ChoiceGrid, which supplies a modifier for each cell. Every
 * cell gets a ChipContent built from the same from, to and extra values.
 */
package com.telvito.aurora.widgets.config

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class ChipGrid(
    private val codes: List<Pair<String, String>>,
    private val from: String,
    private val to: String,
    private val extra: MutableState<String>,
) {

    @Composable
    operator fun invoke() {
        // Locals let the cell lambda capture plain values instead of the ChipGrid instance.
        val codes = codes
        val from = from
        val to = to
        val extra = extra
        ChoiceGrid(codes, 4) { pair, mod ->
            ChipContent(from, to, extra)(pair, mod)
        }
    }
}
