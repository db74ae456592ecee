package com.telvito.aurora.widgets.data

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.telvito.aurora.widgets.widget.WidgetUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Audio output connected/disconnected → refresh the audio widgets: immediately, then again
 * after 2.5 s and 6 s.
 */
class AudioRouteReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val app = context.applicationContext
        // goAsync keeps the broadcast pending after onReceive returns; finish sits in finally so
        // it runs even when a refresh throws.
        val pending = goAsync()
        CoroutineScope(Dispatchers.Default).launch {
            try {
                // Only the first pass is the immediate one.
                for (delayMs in listOf(0L, 2_500L, 6_000L)) {
                    if (delayMs > 0) delay(delayMs)
                    // A null action gives the tag "audio:null".
                    WidgetUpdater.refreshWhere(
                        app, "audio:${intent.action?.substringAfterLast('.')}", delayMs == 0L
                    ) { it.id in AUDIO_WIDGETS }
                }
            } finally {
                pending.finish()
            }
        }
    }

    companion object {
        /** Widget ids refreshed on audio route changes. */
        val AUDIO_WIDGETS = setOf("headphones", "devbat", "dotbattery", "fluxdevices")
    }
}
