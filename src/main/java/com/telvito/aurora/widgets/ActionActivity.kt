/*
 * Turns a target string from the launching intent into a ranked list of intents and opens the
 * first one that starts. onCreate reads the extra and may start a helper service first. candidates
 * splits "kind:arg" and builds the list, passing "open:" targets on to apps. Small helpers build
 * or filter single intents, dropping any that cannot work on this device. A toast tells the user
 * if nothing launched, or gives a hint after a toggle target opens its settings screen. Every path
 * ends in finish, so the activity never stays open.
 */
package com.telvito.aurora.widgets

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.ContentUris
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.provider.ContactsContract
import android.provider.MediaStore
import android.provider.Settings
import android.provider.Telephony
import android.widget.Toast

import com.telvito.aurora.widgets.widget.StepService
import com.telvito.aurora.widgets.widget.ToggleWatch

/**
 * Opens the target named in [EXTRA_TARGET]. Tries a prioritized list of
 * intents and stops on the first that launches; if none does, a toast says so.
 */
class ActionActivity : Activity() {

    /**
     * EXTRA_TARGET is the key callers use for the target string; the two package constants are
     * used only to build the lens and search candidates.
     */
    companion object {
        const val EXTRA_TARGET = "target"
        private const val GOOGLE = "com.google.android.googlequicksearchbox"
        private const val LENS = "com.google.ar.lens"
    }

    /**
     * The list is tried in order, so its order is its priority. A missing extra becomes the empty
     * string, which matches no branch in candidates, gives an empty list and goes straight to the
     * failure toast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val target = intent.getStringExtra(EXTRA_TARGET) ?: ""
        // Make sure the step service runs before a health app is opened.
        if (target == "health") StepService.ensure(this)
        // Any target with the toggle_ prefix calls ToggleWatch.ensure, even one candidates does
        // not know, such as "toggle_x", which still ends in the failure toast.
        if (target.startsWith("toggle_")) ToggleWatch.ensure(this)
        // name is only used in the failure message; intents may be empty, either from an unknown
        // target or because every optional candidate was dropped, for example "health" when none
        // of the three packages gives a launch intent.
        val (name, intents) = candidates(target)
        for (candidate in intents) {
            try {
                // addFlags changes the candidate itself and returns it. The new-task flag is set
                // on each attempt just before it is started.
                startActivity(candidate.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } catch (_: ActivityNotFoundException) {
                // No installed activity handles this intent, so the next candidate is tried.
                continue
            } catch (_: SecurityException) {
                // The handler exists but refuses this caller, so that counts as a miss too. Other
                // exceptions are not caught here and leave onCreate.
                continue
            }
            // note returns text only for the four toggle targets, so most successful launches show
            // no toast.
            note(target)?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
            // The return skips the failure toast below; without it a successful launch would also
            // report that nothing could open the target.
            finish()
            return
        }
        // Reached only when every candidate threw or the list was empty. An unknown target such as
        // "foo" gives the message with "foo" as its name.
        Toast.makeText(this, "No app on this phone can open $name", Toast.LENGTH_LONG).show()
        finish()
    }

    /**
     * Returns the name for the failure toast and the ranked intents. listOfNotNull is used where a
     * candidate can be null, because launch returns null for a package with no launch intent and
     * some entries are conditional; plain listOf holds intents that are always built.
     */
    private fun candidates(target: String): Pair<String, List<Intent>> {
        // substringBefore returns the whole string when there is no colon, so "battery" gives kind
        // "battery".
        val kind = target.substringBefore(':')
        // The empty default means targets without a colon get an empty arg. Example: "open:camera"
        // gives kind "open" and arg "camera"; "event:42" gives arg "42".
        val arg = target.substringAfter(':', "")
        // The last branch keeps the raw target as the name with no intents, so unknown targets
        // fall through to the failure toast.
        return when (kind) {
            "lens" -> "Google Lens" to listOfNotNull(
                ifResolves(Intent.makeMainActivity(
                    ComponentName(LENS, "com.google.vr.apps.ornament.app.lens.LensLauncherActivity")
                ).addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)),
                ifResolves(Intent(Intent.ACTION_VIEW, Uri.parse("googleapp://lens")).setPackage(GOOGLE)),
                ifResolves(Intent(Intent.ACTION_VIEW, Uri.parse("google://lens")).setPackage(GOOGLE)),
                ifResolves(Intent.makeMainActivity(
                    ComponentName(GOOGLE, "com.google.android.apps.search.lens.LensExportedActivity")
                )),
                launch(LENS),
                view("https://lens.google.com/"),
            )
            "health" -> "a health app" to listOfNotNull(
                launch("com.sec.android.app.shealth"),
                launch("com.google.android.apps.fitness"),
                launch("com.google.android.apps.healthdata"),
            )
            "weather" -> "the weather" to listOfNotNull(
                launch("com.sec.android.daemonapp"),
                view("https://www.google.com/search?q=weather"),
            )
            "search" -> "Google Search" to listOfNotNull(
                Intent().setClassName(GOOGLE, "$GOOGLE.SearchActivity"),
                Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", ""),
                view("https://www.google.com"),
            )
            "voice" -> "voice search" to listOfNotNull(
                Intent("android.speech.action.WEB_SEARCH")
                    .putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search"),
                Intent("android.speech.action.VOICE_SEARCH_HANDS_FREE"),
            )
            "toggle_airplane" -> "airplane mode settings" to listOf(
                Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS),
                Intent(Settings.ACTION_WIRELESS_SETTINGS),
            )
            "toggle_bluetooth" -> "Bluetooth settings" to listOfNotNull(
                // Only Bluetooth can be asked to turn on; the other toggles just open their settings.
                if (bluetoothOffAndAllowed()) Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE) else null,
                Intent(Settings.ACTION_BLUETOOTH_SETTINGS),
            )
            "toggle_wifi" -> {
                // The connectivity panel constant is used only at API level 29 and above; older
                // devices get just the Wi-Fi settings screen.
                val panel = if (Build.VERSION.SDK_INT >= 29)
                    Intent(Settings.Panel.ACTION_INTERNET_CONNECTIVITY) else null
                "Wi-Fi settings" to listOfNotNull(panel, Intent(Settings.ACTION_WIFI_SETTINGS))
            }
            "toggle_location" -> "location settings" to listOf(
                Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
            )
            "assistant" -> "an assistant" to listOfNotNull(
                Intent("android.intent.action.ASSIST"),
                Intent("android.intent.action.VOICE_COMMAND"),
                launch("com.google.android.apps.bard"),
            )
            "wellbeing" -> "Digital Wellbeing" to listOfNotNull(
                launch("com.samsung.android.forest"),
                launch("com.google.android.apps.wellbeing"),
                Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
            )
            "battery" -> "battery settings" to listOf(
                Intent(Intent.ACTION_POWER_USAGE_SUMMARY),
                Intent(Settings.ACTION_SETTINGS),
            )
            "storage" -> "storage settings" to listOf(
                Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS),
                Intent(Settings.ACTION_SETTINGS),
            )
            "notification_access" -> "notification access settings" to listOf(
                Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS),
            )
            "usage_access" -> "usage access settings" to listOf(
                Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS),
            )
            "bluetooth" -> "Bluetooth settings" to listOf(
                Intent(Settings.ACTION_BLUETOOTH_SETTINGS),
            )
            "app" -> "Glass Aurora" to listOf(
                Intent(this, MainActivity::class.java),
            )
            "open" -> apps(arg)
            "event" -> "this event" to listOfNotNull(
                arg.toLongOrNull()?.let {
                    // withAppendedId adds the numeric id to the events URI, so arg "42" gives the
                    // events URI ending in "/42". A non-numeric arg skips this entry and leaves
                    // only the calendar view at the current time.
                    Intent(Intent.ACTION_VIEW, ContentUris.withAppendedId(CalendarContract.Events.CONTENT_URI, it))
                },
                view("content://com.android.calendar/time/" + System.currentTimeMillis()),
            )
            "photo" -> "this photo" to listOf(
                Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(arg), "image/*")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
            )
            "gallery" -> "the gallery" to listOfNotNull(
                launch("com.sec.android.gallery3d"),
                launch("com.google.android.apps.photos"),
                Intent(Intent.ACTION_VIEW).setType("image/*"),
            )
            "calendar" -> {
                // A numeric arg is used as the time in the calendar URI; "calendar" with no arg,
                // or with text that is not a number, opens at the current time.
                val at = arg.toLongOrNull() ?: System.currentTimeMillis()
                "the calendar" to listOf(view("content://com.android.calendar/time/$at"))
            }
            "clock" -> "the clock" to clock()
            "media_app" -> "the music app" to listOfNotNull(launch(arg))
            else -> target to emptyList()
        }
    }

    /** True when an adapter exists, Bluetooth is off and the app may ask to enable it. */
    private fun bluetoothOffAndAllowed(): Boolean = runCatching {
        // Before API level 31 no runtime permission is checked; from 31 on, BLUETOOTH_CONNECT must
        // be granted.
        val granted = Build.VERSION.SDK_INT < 31 ||
            checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
        // The adapter is null on a device without Bluetooth. It is fetched whether or not
        // permission was granted, and any exception here or in isEnabled makes runCatching return
        // false.
        val adapter = (getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // All three must hold; otherwise the enable request is left out and the user gets only the
        // Bluetooth settings screen.
        granted && adapter != null && !adapter.isEnabled
    }.getOrDefault(false)

    /** Candidates for the "open:<kind>" targets. */
    private fun apps(which: String): Pair<String, List<Intent>> {
        // Same pattern as candidates: the name for the failure toast plus ranked intents, with an
        // unknown kind giving its own text and an empty list. For "timer", + binds tighter than
        // the infix to, so the timer screen is followed by the clock() candidates in one list.
        return when (which) {
            "sms_new" -> "a messaging app" to listOf(
                Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
            )
            "camera" -> "the camera" to listOfNotNull(
                Intent("android.media.action.STILL_IMAGE_CAMERA"),
                launch("com.sec.android.app.camera"),
                launch("com.google.android.GoogleCamera"),
            )
            "camera_selfie" -> "the camera" to listOf(
                Intent("android.media.action.STILL_IMAGE_CAMERA")
                    .putExtra("android.intent.extras.CAMERA_FACING", 1)
                    .putExtra("android.intent.extras.LENS_FACING_FRONT", 1)
                    .putExtra("android.intent.extra.USE_FRONT_CAMERA", true),
            )
            "camera_video" -> "the camera" to listOfNotNull(
                Intent("android.media.action.VIDEO_CAMERA"),
                Intent("android.media.action.STILL_IMAGE_CAMERA"),
            )
            "calculator" -> "a calculator" to listOfNotNull(
                mainCategory(Intent.CATEGORY_APP_CALCULATOR),
                launch("com.sec.android.app.popupcalculator"),
                launch("com.google.android.calculator"),
            )
            "settings" -> "settings" to listOf(Intent(Settings.ACTION_SETTINGS))
            "phone" -> "the phone app" to listOfNotNull(
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:")),
                launch("com.samsung.android.dialer"),
                launch("com.google.android.dialer"),
            )
            "recents" -> "recent calls" to listOfNotNull(
                Intent(Intent.ACTION_VIEW).setType("vnd.android.cursor.dir/calls"),
                Intent(Intent.ACTION_DIAL, Uri.parse("tel:")),
            )
            "contacts" -> {
                "contacts" to listOfNotNull(
                    mainCategory(Intent.CATEGORY_APP_CONTACTS),
                    view(ContactsContract.Contacts.CONTENT_URI.toString()),
                    launch("com.samsung.android.app.contacts"),
                )
            }
            "messages" -> {
                // getDefaultSmsPackage can return null when no default is set; runCatching also
                // turns an exception into null, and launch(null) then yields null, which
                // listOfNotNull drops.
                val defaultSms = runCatching {
                    Telephony.Sms.getDefaultSmsPackage(this)
                }.getOrNull()
                "a messaging app" to listOfNotNull(
                    launch(defaultSms),
                    launch("com.samsung.android.messaging"),
                    launch("com.google.android.apps.messaging"),
                    mainCategory(Intent.CATEGORY_APP_MESSAGING),
                    Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")),
                )
            }
            "chrome" -> "Chrome" to listOfNotNull(
                launch("com.android.chrome"),
                view("https://www.google.com"),
            )
            "browser" -> "a browser" to listOfNotNull(
                launch(defaultFor(view("https://www.google.com"))),
                mainCategory(Intent.CATEGORY_APP_BROWSER),
                launch("com.android.chrome"),
                launch("com.sec.android.app.sbrowser"),
                view("https://www.google.com"),
            )
            "maps" -> "maps" to listOfNotNull(
                mainCategory(Intent.CATEGORY_APP_MAPS),
                launch("com.google.android.apps.maps"),
                view("geo:0,0"),
            )
            "gphotos" -> "Google Photos" to listOfNotNull(
                launch("com.google.android.apps.photos"),
                view("https://photos.google.com"),
            )
            "youtube" -> "YouTube" to listOfNotNull(
                launch("com.google.android.youtube"),
                view("https://www.youtube.com"),
            )
            "gmaps" -> "Google Maps" to listOfNotNull(
                launch("com.google.android.apps.maps"),
                view("geo:0,0"),
            )
            "gmail" -> "Gmail" to listOfNotNull(
                launch("com.google.android.gm"),
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            )
            "mail" -> "a mail app" to listOfNotNull(
                mainCategory(Intent.CATEGORY_APP_EMAIL),
                launch("com.google.android.gm"),
                launch("com.samsung.android.email.provider"),
                launch("com.microsoft.office.outlook"),
                Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")),
            )
            "store" -> "the Play Store" to listOfNotNull(
                launch("com.android.vending"),
                launch("com.sec.android.app.samsungapps"),
                view("https://play.google.com/store"),
            )
            "clock" -> "the clock" to clock()
            "gcalendar" -> "Google Calendar" to listOfNotNull(
                launch("com.google.android.calendar"),
                mainCategory(Intent.CATEGORY_APP_CALENDAR),
            )
            "calendar" -> "the calendar" to listOfNotNull(
                mainCategory(Intent.CATEGORY_APP_CALENDAR),
                view("content://com.android.calendar/time/" + System.currentTimeMillis()),
            )
            "gallery" -> "the gallery" to listOfNotNull(
                mainCategory(Intent.CATEGORY_APP_GALLERY),
                launch("com.sec.android.gallery3d"),
                launch("com.google.android.apps.photos"),
            )
            "keep" -> "Google Keep" to listOfNotNull(
                launch("com.google.android.keep"),
                view("https://keep.google.com"),
            )
            "notes" -> "a notes app" to listOfNotNull(
                launch("com.samsung.android.app.notes"),
                launch("com.google.android.keep"),
                Intent("com.google.android.gms.actions.CREATE_NOTE").putExtra(Intent.EXTRA_TEXT, ""),
            )
            "music" -> "a music app" to listOfNotNull(
                mainCategory(Intent.CATEGORY_APP_MUSIC),
                launch("com.google.android.apps.youtube.music"),
                launch("com.spotify.music"),
                launch("com.sec.android.app.music"),
                Intent(MediaStore.INTENT_ACTION_MUSIC_PLAYER),
            )
            "video" -> "a video app" to listOfNotNull(
                launch("com.google.android.youtube"),
                view("https://www.youtube.com"),
            )
            "timer" -> "the clock" to listOf(Intent(AlarmClock.ACTION_SHOW_TIMERS)) + clock()
            "files" -> "a files app" to listOfNotNull(
                launch("com.sec.android.app.myfiles"),
                launch("com.google.android.apps.nbu.files"),
                launch("com.google.android.documentsui"),
                launch("com.android.documentsui"),
                Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.parse("content://com.android.externalstorage.documents/root/primary"),
                        "vnd.android.document/root"),
            )
            "drive" -> "Google Drive" to listOfNotNull(
                launch("com.google.android.apps.docs"),
                view("https://drive.google.com"),
            )
            "whatsapp" -> "WhatsApp" to listOfNotNull(
                launch("com.whatsapp"),
                launch("com.whatsapp.w4b"),
                view("https://web.whatsapp.com"),
            )
            else -> which to emptyList()
        }
    }

    // --- helpers -------------------------------------------------------------

    private fun view(uri: String) = Intent(Intent.ACTION_VIEW, Uri.parse(uri))

    /**
     * A null package name short-circuits to null. getLaunchIntentForPackage also gives null when
     * the package is missing or has no launcher activity, so a caller can list many packages and
     * keep only those present.
     */
    private fun launch(pkg: String?): Intent? =
        pkg?.let { packageManager.getLaunchIntentForPackage(it) }

    /**
     * Builds an implicit main-action intent for a category such as the calculator category, so
     * whatever app declares that category can answer it.
     */
    private fun mainCategory(cat: String) = Intent(Intent.ACTION_MAIN).addCategory(cat)

    /**
     * Shared by the "clock" target, "open:clock" and "open:timer". The show-alarms intent is
     * always first; the two package launch intents follow only when those packages give one.
     */
    private fun clock(): List<Intent> = listOfNotNull(
        Intent(AlarmClock.ACTION_SHOW_ALARMS),
        packageManager.getLaunchIntentForPackage("com.sec.android.app.clockpackage"),
        packageManager.getLaunchIntentForPackage("com.google.android.deskclock"),
    )

    /**
     * Finds the package that handles the intent by default, used by "open:browser" to try the
     * user's default browser first.
     */
    private fun defaultFor(intent: Intent): String? = runCatching {
        // takeIf runs on the result of getOrNull, so a failed lookup, no match, or the package
        // "android" all become null, and launch then adds nothing. The "android" package is what
        // the system chooser reports when no default is set.
        packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
    }.getOrNull().takeIf { it != null && it != "android" }

    /** Keeps the intent only when some activity resolves it. */
    private fun ifResolves(intent: Intent): Intent? =
        intent.takeIf { packageManager.resolveActivity(it, 0) != null }

    /** Hint shown after a toggle target opens its settings. */
    private fun note(target: String): String? = when (target) {
        "toggle_wifi" -> "Android lets apps open Wi-Fi, not switch it. Turn it on or off here."
        "toggle_bluetooth" -> "Turn Bluetooth on or off here."
        "toggle_airplane" -> "Android lets apps open airplane mode, not switch it. Turn it on or off here."
        "toggle_location" -> "Android lets apps open location, not switch it. Turn it on or off here."
        else -> null
    }
}
