package com.telvito.aurora.widgets.config

import android.content.Context
import android.content.Intent
import android.provider.Settings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every system permission or special access a widget might depend on, with a
 * short title and the reason it is needed.
 */
enum class Access(
    val title: String,
    val why: String,
    val widgets: Set<String>,
) {
    Bluetooth(
        "Nearby devices",
        "Battery of your watch and earbuds",
        setOf("devbat", "headphones", "dotbattery", "fluxdevices"),
    ),
    /**
     * Activity and Health list the same widgets, so each of those widgets shows both accesses.
     */
    Activity(
        "Physical activity",
        "Counts your steps",
        setOf(
            "steps",
            "dotsteps",
            "petsteps",
            "dashboard",
            "rings",
            "potion",
            "cashhud",
            "stepweek",
            "calring",
            "activitydots",
            "daystats",
        ),
    ),
    Health(
        "Health Connect",
        "Steps that match Samsung Health and your watch",
        setOf(
            "steps",
            "dotsteps",
            "petsteps",
            "dashboard",
            "rings",
            "potion",
            "cashhud",
            "stepweek",
            "calring",
            "activitydots",
            "daystats",
        ),
    ),
    Notifications(
        "Notification access",
        "What is playing, with working controls",
        setOf("music", "fluxmusic", "hub"),
    ),
    UsageAccess(
        "Usage access",
        "Screen time and unlocks",
        setOf("screentime", "unlocks", "dotscreen", "screenweek", "unlockline", "daystats"),
    ),

    /**
     * This semicolon ends the entry list so members can follow.
     */
    ;

    /** The runtime permission behind [granted], when there is one on this Android version. */
    val runtimePermission: String? get() = when (this) {
        // BLUETOOTH_CONNECT exists only from API 31; older versions grant this access at install
        // time, so there is nothing to request.
        Bluetooth -> if (android.os.Build.VERSION.SDK_INT >= 31) {
            android.Manifest.permission.BLUETOOTH_CONNECT
        } else {
            null
        }
        // ACTIVITY_RECOGNITION became a runtime permission in API 29.
        Activity -> if (android.os.Build.VERSION.SDK_INT >= 29) {
            android.Manifest.permission.ACTIVITY_RECOGNITION
        } else {
            null
        }
        // Special accesses have no runtime dialog; the settings page has to open
        // instead, see [settingsIntent]. Health has none either: its dialog is
        // Health Connect's own screen, not the system's.
        Notifications, UsageAccess, Health -> null
    }

    /** Whether this access is currently held. */
    fun granted(c: Context): Boolean = when (this) {
        Bluetooth -> com.telvito.aurora.widgets.data.DeviceBatteries.hasPermission(c)
        Activity -> com.telvito.aurora.widgets.data.Steps.hasPermission(c)
        Notifications -> com.telvito.aurora.widgets.data.Music.hasAccess(c)
        UsageAccess -> com.telvito.aurora.widgets.data.Usage.hasAccess(c)
        Health -> com.telvito.aurora.widgets.data.HealthSteps.granted(c)
    }

    /**
     * Whether this access can be offered on this device. Health is offered only
     * when Health Connect is available or can still be installed.
     */
    fun offered(c: Context): Boolean =
        this != Health || com.telvito.aurora.widgets.data.HealthSteps.available(c) ||
            com.telvito.aurora.widgets.data.HealthSteps.needsInstall(c)

    /** The special-access screen that grants it, when there is one. */
    fun settingsIntent(): Intent? = when (this) {
        Notifications -> Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS)
        UsageAccess -> Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
        else -> null
    }

    companion object {
        /**
         * Re-checks Health Connect access after it may have changed, pulls fresh
         * step data when it is granted, then refreshes the step widgets.
         * [then] runs on the main thread once the refresh has finished.
         */
        fun afterHealthChange(context: Context, then: () -> Unit) {
            // Only the application context is captured, because the coroutine below is tied to no
            // lifecycle and may outlive the caller's context.
            val app = context.applicationContext
            CoroutineScope(Dispatchers.Main).launch {
                withContext(Dispatchers.IO) {
                    // Only pull fresh step data when Health Connect confirms the grant.
                    if (com.telvito.aurora.widgets.data.HealthSteps.checkGranted(app)) {
                        com.telvito.aurora.widgets.data.Steps.refreshHealth(app, true)
                    }
                    // This runs whether or not the grant was confirmed, so the step widgets also
                    // redraw when access was revoked. The id set matches the widgets of Activity
                    // and Health and has to be kept in step with them.
                    com.telvito.aurora.widgets.widget.WidgetUpdater.refreshWhere(app, "health", false) { def ->
                        def.id in setOf(
                            "steps", "dotsteps", "petsteps", "dashboard", "rings", "potion",
                            "cashhud", "stepweek", "calring", "activitydots", "daystats",
                        )
                    }
                }
                // Reached only after the IO block has returned, and on the main thread.
                then()
            }
        }

        /** The accesses the given widget depends on. */
        fun forWidget(id: String): List<Access> = entries.filter { id in it.widgets }

        /**
         * The Health Connect permissions to request. Background read is left out
         * where the device does not support it.
         */
        fun healthPermissions(context: Context): Set<String> =
            if (com.telvito.aurora.widgets.data.HealthSteps.backgroundReadSupported(context)) {
                com.telvito.aurora.widgets.data.HealthSteps.PERMISSIONS
            } else {
                // Only the background-read permission is dropped; if the set lacks it, the set is
                // returned unchanged.
                com.telvito.aurora.widgets.data.HealthSteps.PERMISSIONS -
                    "android.permission.health.READ_HEALTH_DATA_IN_BACKGROUND"
            }
    }
}
