/*
 * Handles a tap by calling switchTorch, then refresh with "toggles" for the same widget id.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import androidx.glance.GlanceId
import androidx.glance.action.ActionParameters
import androidx.glance.appwidget.action.ActionCallback

// ── Torch ────────────────────────────────────────────────────────────────────

class TorchCallback : ActionCallback {
    override suspend fun onAction(c: Context, id: GlanceId, p: ActionParameters) {
        // switchTorch finishes before refresh is called.
        switchTorch(c, id); refresh(c, id, "toggles")
    }
}
