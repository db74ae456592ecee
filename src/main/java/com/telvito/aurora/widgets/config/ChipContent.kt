/*
 * Renders one filter chip for a code/label pair, marked selected when its code equals from.
 * Clicking writes the chip's code and the fixed to value into the shared extra state.
 */
package com.telvito.aurora.widgets.config

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp

internal class ChipContent(
    private val from: String,
    private val to: String,
    private val extra: MutableState<String>,
) {

    @Composable
    operator fun invoke(pair: Pair<String, String>, mod: Modifier) {
        val (code, label) = pair
        // The chip whose code equals to does nothing when clicked; otherwise code "A" with to "B"
        // stores "A,B". The lambda is rebuilt only when code or to changes.
        val onClick: () -> Unit = remember(code, to) {
            { if (code != to) extra.value = "$code,$to" } }
        FilterChip(selected = code == from, onClick = onClick,
            label = { Text(label, fontSize = 12.sp, maxLines = 1) }, modifier = mod)
    }
}
