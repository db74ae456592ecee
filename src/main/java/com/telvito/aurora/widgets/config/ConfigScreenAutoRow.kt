/*
 * Draws the controls for choosing a place either automatically or by hand. The switch writes
 * autoState, and when it is turned on without location permission it also starts a coarse-location
 * request. While autoState is true, the screen shows the place found by Places.hereWithSource and
 * how it was found. Otherwise it shows a text field bound to cityState. All three state holders
 * belong to the caller, so the caller must change locationTick for the automatic lookup to run
 * again.
 */
package com.telvito.aurora.widgets.config

import android.Manifest
import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.data.DeviceLocation
import com.telvito.aurora.widgets.data.Places

internal class ConfigScreenAutoRow(
    private val context: Context,
    private val locationPermission: ManagedActivityResultLauncher<String, Boolean>,
    private val autoState: MutableState<Boolean>,
    private val locationTick: MutableIntState,
    private val cityState: MutableState<String>,
) {
    @Composable
    fun Content() {

        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            // autoState is set before the permission check, so the automatic view appears even if
            // the request is later denied; nothing here handles the request's result.
            Switch(checked = autoState.value, onCheckedChange = { on ->
                autoState.value = on
                // Ask for location access when switching to automatic detection
                if (on && !DeviceLocation.hasPermission(context)) {
                    locationPermission.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
                }
            })
            Text("Detect automatically", color = MaterialTheme.colorScheme.onSurface)
        }
        Spacer(Modifier.height(10.dp))
        if (autoState.value) {
            // Reading intValue during composition subscribes this block to the tick, so any change
            // to it recomposes the block and gives remember a new key.
            val tick = locationTick.intValue
            // Recomputed whenever the location tick changes
            val (place, source) = remember(tick) { Places.hereWithSource(context) }
            // Because this when is used as an expression, it must cover every Places.Source value,
            // so a new source needs its own note here.
            val note = when (source) {
                Places.Source.Device -> "from your location"
                Places.Source.Network -> "from your network; allow location for an exact place"
                Places.Source.TimeZone -> "a guess from your time zone; allow location"
            }
            Text("Using ${place.name} ($note)", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        } else {
            // Each keystroke is stored as typed, without trimming or checks. Switching to
            // automatic only hides the field, so cityState keeps its text.
            OutlinedTextField(value = cityState.value, onValueChange = { new -> cityState.value = new },
                modifier = Modifier.fillMaxWidth(), label = { Text("Place to track") }, singleLine = true)
        }
    }
}
