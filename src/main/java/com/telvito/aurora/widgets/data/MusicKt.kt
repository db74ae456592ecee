@file:JvmName("MusicKt")

package com.telvito.aurora.widgets.data

import android.content.Context
import android.media.AudioManager
import android.view.KeyEvent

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
