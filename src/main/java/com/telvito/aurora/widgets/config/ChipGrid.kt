package com.telvito.aurora.widgets.config

import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.sp

internal class ChipGrid(
    private val codes: List<Pair<String, String>>,
    private val from: String,
    private val to: String,
    private val extra: MutableState<String>,
) {

    @Composable
    operator fun invoke() {
        // Local copies are captured by the per-chip lambda below instead of the properties.
        val codes = codes
        val from = from
        val to = to
        val extra = extra
        ChoiceGrid(codes, 4) { pair, mod ->
            val (code, label) = pair
            // Selected marks the code matching from.
            val same = code == from
            val onClick: () -> Unit = remember(code, to) {
                { if (code != to) extra.value = "$code,$to" } }
            FilterChip(selected = same, onClick = onClick,
                label = { Text(label, fontSize = 12.sp, maxLines = 1) }, modifier = mod)
        }
    }
}
