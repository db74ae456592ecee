/*
 * On launch, compares the installed versionCode with the highest one stored in a private
 * preferences file. When it has risen, the new value is recorded and one notification is posted
 * with the newest entry in NOTES between the two versions. The version is recorded before notes or
 * permission are checked, so each version is handled at most once, even when nothing is shown or
 * posting fails. seen advances the same stored value without notifying.
 */
package com.telvito.aurora.widgets

import android.Manifest
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.pm.PackageInfoCompat

/**
 * After an update, tells the user what is new in a notification that opens the app. Fires once
 * per version, the first time the app runs on it, with the newest note since the last version
 * recorded.
 *
 * To announce something in a future release, add it to [NOTES].
 */
object UpdateNotes {
    /**
     * Both onUpdated and seen read and write this one preferences file.
     */
    private const val FILE = "updates"
    /**
     * Holds the highest versionCode already handled; when absent it reads as 0.
     */
    private const val KEY = "noted"
    private const val CHANNEL = "updates"
    /**
     * A fixed id means a newer note replaces one still showing instead of stacking beside it.
     */
    private const val NOTE_ID = 4301

    /**
     * Versions we have something to announce for. Keys are versionCode; values are the headline
     * and the line under it. Keep to user-visible things, never internals.
     */
    private val NOTES: Map<Int, Pair<String, String>> = mapOf(
        7 to (
            "5 new widgets are here" to
                "Meet Aura the pet, Step buddy, Dashboard, Month and To-do. Tap to add them."
            ),
        8 to (
            "7 new widgets are here" to
                "Meet the robots Bolt, Beep, Sunny and Memo, plus Rings, Fill type and Orbit. " +
                "Weather now in °C or °F."
            ),
        9 to (
            "5 Halloween widgets are here" to
                "Meet Jack the pumpkin clock, Boo the ghost battery, a Potion that brews as you walk, " +
                "Haunted night and the Spider countdown."
            ),
        10 to (
            "5 more new widgets are here" to
                "A Dynamic bar, a Ticket clock, Live weather, a Currency converter and a Control center. " +
                "Tap to add them."
            ),
        11 to (
            "Place your widgets your way" to
                "New Position and Size in every widget's settings. On Niagara Launcher, widgets now keep " +
                "the size you pick."
            ),
        13 to (
            "7 new widgets are here" to
                "Hello, Sweep clock, Battery cells, Month and events, Weather hours, an Icon set and a " +
                "Google bar. The Dock gets 7 new colourful styles."
            ),
        14 to (
            "7 new widgets are here" to
                "Meet the Neon Heist set: Dex clock, live Neon weather, Heat meter, Radar clock, " +
                "Sunset coast, Cash & health and Next mission."
            ),
        19 to (
            "11 new widgets are here" to
                "Meet Pulse: Step week, Calories, Water ring, Screen week, Unlocks, Activity, Battery dots, " +
                "Week ahead, Day stats and Today timeline, plus a Dotted dock."
            ),
        22 to (
            "7 Football widgets are here" to
                "Scoreboard clock, Stadium weather, Stamina bar, Pitch clock, Kick-off timer, Pitches " +
                    "walked and a Score pad. Tap to add them."
            ),
    )

    /**
     * getLongVersionCode puts versionCodeMajor in the upper 32 bits; toInt keeps only the lower
     * 32, the plain versionCode.
     */
    private fun versionCode(context: Context): Int =
        PackageInfoCompat.getLongVersionCode(
            context.packageManager.getPackageInfo(context.packageName, 0),
        ).toInt()

    /** Called on launch: notify once if this version is newer than the last one we have seen. */
    fun onUpdated(context: Context) {
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val current = versionCode(context)
        // On a first run nothing is stored, so last is 0 and the range below covers every note up
        // to the current version.
        val last = prefs.getInt(KEY, 0)
        // Already told the user about this version.
        if (current <= last) return
        // Recording first means a version with no note, or with notifications denied, is not
        // retried on the next launch; apply writes asynchronously.
        prefs.edit().putInt(KEY, current).apply()

        // Of the notes for versions after the last one recorded, up to this one, show only the newest.
        val newer = NOTES.filterKeys { it in (last + 1)..current }.maxByOrNull { it.key } ?: return
        val (title, body) = newer.value

        // Android 13+ asks before showing any notification; without it, stay silent.
        if (Build.VERSION.SDK_INT >= 33 &&
            context.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) return

        val nm = context.getSystemService(NotificationManager::class.java)
        // Posting needs the channel to exist; creating it again with the same id only updates its
        // name and description and keeps the user's settings.
        nm?.createNotificationChannel(
            NotificationChannel(CHANNEL, "What's new", NotificationManager.IMPORTANCE_DEFAULT)
                .apply { description = "New widgets and features, once after each update" },
        )
        // CLEAR_TOP brings an existing MainActivity forward instead of stacking a copy, and
        // IMMUTABLE stops other apps from filling in the intent.
        val open = PendingIntent.getActivity(
            context, 0,
            Intent(context, MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        // Collapsed, the notification shows the body on one line; BigTextStyle shows all of it
        // when expanded, and AutoCancel removes it once tapped.
        val note = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_notify)
            .setContentTitle(title)
            .setContentText(body)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setContentIntent(open)
            .setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()
        // Any exception from notify is swallowed so launch continues; since the version is already
        // recorded, a failed post is never retried.
        runCatching { NotificationManagerCompat.from(context).notify(NOTE_ID, note) }
    }

    /** Mark the current version as seen without notifying. */
    fun seen(context: Context) {
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val current = versionCode(context)
        // The stored value only ever rises, so calling seen after onUpdated, or after a downgrade,
        // writes nothing.
        if (prefs.getInt(KEY, 0) < current) prefs.edit().putInt(KEY, current).apply()
    }
}
