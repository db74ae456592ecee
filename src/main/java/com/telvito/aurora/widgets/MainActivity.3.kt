package com.telvito.aurora.widgets

import android.Manifest
import android.content.Context
import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.health.connect.client.PermissionController
import com.telvito.aurora.widgets.config.Access
import com.telvito.aurora.widgets.config.rememberAccessTick
import com.telvito.aurora.widgets.data.DeviceLocation
import com.telvito.aurora.widgets.data.HealthSteps
import com.telvito.aurora.widgets.data.Places
import com.telvito.aurora.widgets.painters.AgendaPainter
import com.telvito.aurora.widgets.painters.People
import com.telvito.aurora.widgets.ui.AuroraCard
import com.telvito.aurora.widgets.widget.WidgetUpdater

@Composable
fun PermissionsCard() {
    val ctx = LocalContext.current
    // Bumping this counter is the only way the remembered reads below are refreshed; every
    // launcher result ends up changing it.
    val tick = remember { mutableIntStateOf(0) }
    val scope = rememberCoroutineScope()

    // The location result goes to onPermissionResult with the coroutine scope, rather than only
    // bumping the tick like the other launchers.
    val multi = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) {
        onPermissionResult(scope, ctx, tick, it)
    }
    // Refresh the location once when the card opens, then bump the tick so the place and
    // the grants below are read again.
    LaunchedEffect(Unit) { WidgetUpdater.locateNow(ctx.applicationContext); tick.intValue = tick.intValue + 1 }
    // Pair of place and source, read again on every tick change.
    val here = remember(tick.intValue) { Places.hereWithSource(ctx) }
    val cal = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick.intValue = tick.intValue + 1 }
    val con = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick.intValue = tick.intValue + 1 }
    val simple = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { tick.intValue = tick.intValue + 1 }
    val healthLauncher = rememberLauncherForActivityResult(PermissionController.createRequestPermissionResultContract()) {
        onHealthPermissionsResult(ctx, tick, it)
    }
    val resumeTick = rememberAccessTick()

    val locGranted = remember(tick.intValue) { DeviceLocation.hasPermission(ctx) }
    val calGranted = remember(tick.intValue) { AgendaPainter.hasPermission(ctx) }
    val conGranted = remember(tick.intValue) { People.hasPermission(ctx) }

    AuroraCard {
        Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(14.dp)) {
            Text("Access", fontSize = 18.sp, fontWeight = FontWeight.Medium, color = MaterialTheme.colorScheme.onSurface)
            Text("Optional. Each one only switches on a widget feature.", fontSize = 13.sp, color = MaterialTheme.colorScheme.onSurfaceVariant)
            // Any source other than Places.Source.Device is labelled approximate.
            PermissionRow("Location", "Weather, prayer times and the world clock. Now: ${here.first.name}" + if (here.second == Places.Source.Device) "" else " (approximate)", locGranted) {
                multi.launch(Manifest.permission.ACCESS_COARSE_LOCATION)
            }
            PermissionRow("Calendar", "Today and Up next events", calGranted) {
                cal.launch(Manifest.permission.READ_CALENDAR)
            }
            PermissionRow("Contacts", "Starred people in Favorites", conGranted) {
                con.launch(Manifest.permission.READ_CONTACTS)
            }
            // One row for each further access this device offers.
            for (a in Access.entries) {
                // Keyed on nothing, so whether an access is offered is checked once and kept while
                // this card stays composed.
                if (!remember { a.offered(ctx) }) continue
                // Also keyed on resumeTick, so the grant is read again when that changes, even
                // without a launcher result.
                val granted = remember(tick.intValue, resumeTick) { a.granted(ctx) }
                PermissionRow(a.title, a.why, granted) { runAccess(a, ctx, healthLauncher, simple) }
            }
        }
    }
}

/**
 * Order matters: Health first checks whether an install is needed, then asks for Health
 * permissions. Others use a runtime permission if they have one, and otherwise open settings.
 */
private fun runAccess(
    a: Access,
    ctx: Context,
    healthLauncher: ManagedActivityResultLauncher<Set<String>, Set<String>>,
    simple: ManagedActivityResultLauncher<String, Boolean>,
) {
    val permission = a.runtimePermission
    when {
        a == Access.Health && HealthSteps.needsInstall(ctx) -> {
            // If the install screen cannot be started, the tap does nothing.
            runCatching { ctx.startActivity(HealthSteps.installIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
        a == Access.Health -> {
            healthLauncher.launch(Access.healthPermissions(ctx))
        }
        permission != null -> {
            simple.launch(permission)
        }
        else -> {
            // No settings intent means the tap does nothing. NEW_TASK lets this start from a
            // context that is not an activity.
            a.settingsIntent()?.let { ctx.startActivity(it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        }
    }
}
