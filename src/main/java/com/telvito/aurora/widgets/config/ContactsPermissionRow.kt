/*
 * Picks between a note on starred contacts and a request button from the granted flag passed in;
 * it never checks the permission itself, so the row only changes when it is built again with a new
 * flag.
 */
package com.telvito.aurora.widgets.config

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Contacts read access: a note about starred contacts when it is granted,
 * otherwise a button that requests it.
 */
internal class ContactsPermissionRow(
    private val granted: Boolean,
    private val contactsPermission: ManagedActivityResultLauncher<String, Boolean>,
) {
    @Composable
    operator fun invoke() {
        if (granted) {
            Text(
                "Shows your starred contacts. Star people in Contacts to add them.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
        } else {
            // A tap asks the launcher for READ_CONTACTS only; whether access was granted reaches
            // the launcher's registered callback, not this row.
            Button(
                onClick = {
                    contactsPermission.launch(Manifest.permission.READ_CONTACTS)
                },
                content = {
                    Text("Allow contacts access")
                },
                )
        }
    }
}
