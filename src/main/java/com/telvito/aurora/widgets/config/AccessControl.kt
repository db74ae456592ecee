package com.telvito.aurora.widgets.config

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.health.connect.client.PermissionController
import com.telvito.aurora.widgets.PermissionRow
import com.telvito.aurora.widgets.runAccess

/**
 * One access a widget depends on: its title and reason, then "On" or a button that asks for it.
 * The grant is read again whenever [tick] changes; [onChanged] runs once a request has answered.
 */
@Composable
internal fun AccessControl(access: Access, tick: Int, onChanged: () -> Unit) {
    val context = LocalContext.current
    val simple = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { onChanged() }
    // Health answers with the granted set; the step widgets are refreshed before the change is
    // reported.
    val health = rememberLauncherForActivityResult(PermissionController.createRequestPermissionResultContract()) {
        Access.afterHealthChange(context, onChanged)
    }
    val granted = remember(tick) { access.granted(context) }
    PermissionRow(access.title, access.why, granted) { runAccess(access, context, health, simple) }
}
