/*
 * Binds an outlined text field to the cities state: the field shows the state's string and each
 * edit writes the new string back.
 */
package com.telvito.aurora.widgets.config

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

/** Free-text field for the Cities setting. */
internal class CitiesField(
    private val citiesState: MutableState<String>,
) {
    @Composable
    operator fun invoke() {
        OutlinedTextField(
            value = citiesState.value,
            onValueChange =
                androidx.compose.runtime.remember {
                    // Remembered so the same handler is kept across recompositions; it stores the
                    // raw text with no splitting, trimming or checking, so "Oslo, ,Rome" is kept
                    // as typed.
                    object : Function1<String, Unit> {
                        override fun invoke(s: String) {
                            citiesState.value = s
                        }
                    }
                },
            modifier = Modifier.fillMaxWidth(),
            label = {
                Text("Cities")
            },
            supportingText = {
                Text("Separate with commas")
            },
            )
    }
}
