package com.telvito.aurora.widgets.data

import android.content.ComponentName
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.service.notification.NotificationListenerService
import com.telvito.aurora.widgets.widget.WidgetUpdater
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Notification listener used to access the system's active media sessions
 * and refresh the music widgets when they change.
 */
class MediaListener : NotificationListenerService() {

    private var msm: MediaSessionManager? = null
    /**
     * Each controller and the callback registered on it, keyed by session token so a session
     * reported again is never registered twice.
     */
    private val watched = HashMap<MediaSession.Token, Pair<MediaController, MediaController.Callback>>()
    private var pending = false
    /** Wall-clock time of the last refresh, in ms -- see redraw(). */
    private var last = 0L

    private val sessionsChanged = MediaSessionManager.OnActiveSessionsChangedListener { ctrls ->
        watch(ctrls ?: emptyList())
    }

    override fun onListenerConnected() {
        super.onListenerConnected()
        val mgr = getSystemService(MEDIA_SESSION_SERVICE) as MediaSessionManager
        msm = mgr
        val cn = ComponentName(this, MediaListener::class.java)
        // getActiveSessions throws SecurityException without notification access; the widgets are
        // still redrawn below.
        runCatching {
            mgr.addOnActiveSessionsChangedListener(sessionsChanged, cn)
            watch(mgr.getActiveSessions(cn))
        }
        redraw()
    }

    override fun onListenerDisconnected() {
        runCatching { msm?.removeOnActiveSessionsChangedListener(sessionsChanged) }
        for ((c, cb) in watched.values) c.unregisterCallback(cb)
        // Forgetting the tokens lets the next connect register callbacks for every session again.
        watched.clear()
        super.onListenerDisconnected()
    }

    private fun watch(ctrls: List<MediaController>) {
        for (c in ctrls) {
            if (watched.containsKey(c.sessionToken)) continue
            val cb = object : MediaController.Callback() {
                override fun onMetadataChanged(metadata: MediaMetadata?) = redraw()
                override fun onPlaybackStateChanged(state: PlaybackState?) = redraw()
            }
            c.registerCallback(cb)
            watched[c.sessionToken] = c to cb
        }
        redraw()
    }

    /**
     * Throttled refresh of the music widgets: at most one refresh is pending,
     * and it runs no sooner than 300 ms after the previous one.
     */
    private fun redraw() {
        val ctx = applicationContext
        // If the last refresh was 100 ms ago, this waits 200 ms; beyond 300 ms it is 0.
        val remaining = (last + 300 - System.currentTimeMillis()).coerceAtLeast(0)
        // Calls during a pending refresh are dropped; that refresh reads session state when it
        // runs, so it shows the latest change.
        if (pending) return
        pending = true
        CoroutineScope(Dispatchers.Default).launch {
            delay(remaining)
            pending = false
            // Stamped when the refresh starts, which throttles the start of the next one.
            last = System.currentTimeMillis()
            WidgetUpdater.refreshWhere(ctx, "media", false) { it.id in MUSIC_WIDGETS }
        }
    }
}
