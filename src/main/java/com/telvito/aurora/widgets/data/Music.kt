package com.telvito.aurora.widgets.data

import android.content.ComponentName
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.SystemClock
import android.provider.Settings
import android.view.KeyEvent

/**
 * "What's playing" via the system MediaSession.
 *
 * Reading the active sessions needs notification-listener access, granted to [MediaListener].
 */
object Music {

    /** When set, returned instead of reading the active media session. */
    var sample: NowPlaying? = null

    /** Intended playing state after a toggle and the elapsedRealtime it was set at. For 4 seconds
     *  [now] reports this intent while the session's own state still disagrees. */
    @Volatile private var expected: Pair<Boolean, Long>? = null   // intended playing, at

    class NowPlaying(
        val title: String,
        val artist: String,
        val art: Bitmap?,
        val playing: Boolean,
        val positionMs: Long,
        val durationMs: Long,
        val appPackage: String,
    )

    /**
     * Without listener access getActiveSessions throws, which becomes null here.
     */
    private fun controller(context: Context): MediaController? = runCatching {
        val mgr = context.getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
        val listener = ComponentName(context, MediaListener::class.java)
        val sessions = mgr.getActiveSessions(listener)
        /**
         * A playing session wins; otherwise the first with metadata, in the order the system lists
         * them.
         */
        sessions.firstOrNull { it.playbackState?.state == PlaybackState.STATE_PLAYING }
            ?: sessions.firstOrNull { it.metadata != null }
    }.getOrNull()

    /**
     * Play/pause ("toggle"), "prev" and "next", sent to the active session's transport controls.
     * Without a session, a media key is dispatched instead.
     */
    fun command(context: Context, cmd: String) {
        // Null also covers missing listener access, so the media key works without it.
        val c = controller(context)
        if (c == null) {
            // No session to drive: fall back to a system-routed media key.
            mediaKey(context, cmd); return
        }
        val t = c.transportControls
        when (cmd) {
            "prev" -> t.skipToPrevious()
            "next" -> t.skipToNext()
            "toggle" -> {
                val actuallyPlaying = c.playbackState?.let {
                    it.state == PlaybackState.STATE_PLAYING || it.state == PlaybackState.STATE_BUFFERING }
                // A missing playback state counts as not playing, so the toggle sends play.
                // Buffering counts as playing here, so toggling it pauses.
                val intendPlaying = actuallyPlaying != true
                // Remember the intent so a lagging playbackState doesn't flip the icon back.
                expected = intendPlaying to SystemClock.elapsedRealtime()
                if (actuallyPlaying == true) t.pause() else t.play()
            }
        }
    }

    fun hasAccess(context: Context): Boolean =
        sample != null || run {
            // The setting lists flattened component names joined by colons; a substring match
            // finds this listener.
            val flat = Settings.Secure.getString(context.contentResolver, "enabled_notification_listeners").orEmpty()
            flat.contains(ComponentName(context, MediaListener::class.java).flattenToString())
        }

    fun now(context: Context): NowPlaying? {
        sample?.let { return it }
        if (!hasAccess(context)) return null
        val c = controller(context) ?: return null
        val md = c.metadata ?: return null
        val ps = c.playbackState
        val title = md.getString(MediaMetadata.METADATA_KEY_TITLE)
            ?: md.getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE) ?: return null
        val artist = md.getString(MediaMetadata.METADATA_KEY_ARTIST)
            ?: md.getString(MediaMetadata.METADATA_KEY_ALBUM_ARTIST).orEmpty()
        val art = md.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: md.getBitmap(MediaMetadata.METADATA_KEY_ART)
        // Unlike the toggle, buffering is not reported as playing.
        val actuallyPlaying = ps?.state == PlaybackState.STATE_PLAYING
        // Within the grace window after a toggle, trust the intent over the session's flag.
        // Otherwise the session's value wins and `expected` is cleared.
        val nowMs = SystemClock.elapsedRealtime()
        val exp = expected
        // Example: a pause is sent at 1000 ms and the session still says playing at 3000 ms, so
        // false is reported. Once the session agrees or 4000 ms pass, the session's value is used
        // and the intent is cleared.
        val playing = if (exp != null && nowMs - exp.second < 4000L && exp.first != actuallyPlaying) exp.first
            else { expected = null; actuallyPlaying }
        // The session reports a position at its last update; extrapolate from then while playing.
        val base = ps?.position ?: 0L
        // Example: position 60000 ms, last updated 2000 ms ago at speed 1.0, gives 62000 ms.
        val pos = if (playing && ps != null && ps.lastPositionUpdateTime > 0)
            base + ((nowMs - ps.lastPositionUpdateTime) * ps.playbackSpeed).toLong() else base
        // Duration is 0 when the metadata has none.
        return NowPlaying(title, artist, art, playing, pos.coerceAtLeast(0),
            md.getLong(MediaMetadata.METADATA_KEY_DURATION), c.packageName)
    }
}

/** Widgets that show the current track. */
val MUSIC_WIDGETS = setOf("music", "fluxmusic", "hub", "dynamicbar")

internal fun mediaKey(ctx: Context, cmd: String) {
    val am = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    // Any command other than next or prev, including "toggle", sends play/pause.
    val code = when (cmd) {
        "next" -> KeyEvent.KEYCODE_MEDIA_NEXT
        "prev" -> KeyEvent.KEYCODE_MEDIA_PREVIOUS
        else -> KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
    }
    // A down then up event makes one full key press; failures are ignored.
    runCatching {
        am.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        am.dispatchMediaKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }
}
