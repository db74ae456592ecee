/*
 * Chooses between a note and a request button using only the granted flag it was built with, so
 * the row switches only when its owner builds it again with a new flag.
 */
package com.telvito.aurora.widgets.config

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Calendar read access: a note when it is granted, otherwise a button that
 * requests it.
 */
internal class CalendarPermissionRow(
    private val granted: Boolean,
    private val calendarPermission: ManagedActivityResultLauncher<String, Boolean>,
) {
    @Composable
    operator fun invoke() {
        if (granted) {
            Text(
                "Calendar access is on.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
        } else {
            // Each tap asks the launcher for READ_CALENDAR alone; the Boolean result goes to the
            // callback the launcher was registered with, not to this class.
            Button(
                onClick = {
                    calendarPermission.launch(Manifest.permission.READ_CALENDAR)
                },
                content = {
                    Text("Allow calendar access")
                },
                )
        }
    }
}
