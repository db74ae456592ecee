package com.telvito.aurora.widgets.data

import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

/**
 * Connected audio outputs (Bluetooth, wired and USB), with battery level and earbud kind taken
 * from paired Bluetooth devices ([DeviceBatteries.bluetooth]) matched by name.
 */
object Audio {
    class Headphones(
        val name: String,
        val link: Link,
        /** True for earbud-like devices. */
        val buds: Boolean,
        /** Battery level when known (from [DeviceBatteries]); null when unknown. */
        val level: Int?
    )

    enum class Link { Bluetooth, Wired, Usb }

    /** Channels value for [AudioManager.getDevices]: output devices. */
    private const val OUTPUTS = 2

    /**
     * Connected headphones right now, deduplicated by name, ordered as the system reports them.
     * Returns [sample] instead when it is set.
     */
    fun connected(context: Context): List<Headphones> {
        // A set sample skips the system query and the paired-device lookup entirely.
        sample?.let { return it }
        val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // If the device query throws, the result is an empty list.
        val devices = runCatching { am.getDevices(OUTPUTS).toList() }
            .getOrDefault(emptyList())
        // Paired Bluetooth devices, matched by name for battery level and kind.
        val batteries = DeviceBatteries.bluetooth(context)
        return devices
            .mapNotNull { device ->
                val link = when (device.type) {
                    in BLUETOOTH -> Link.Bluetooth
                    in WIRED -> Link.Wired
                    in USB -> Link.Usb
                    else -> return@mapNotNull null
                }
                // A missing or blank product name falls back to a per-link label, so name is never
                // empty.
                val name = device.productName?.toString()?.trim()
                    .orEmpty()
                    .ifEmpty {
                        when (link) {
                            Link.Bluetooth -> "Bluetooth audio"
                            Link.Wired -> "Wired headphones"
                            Link.Usb -> "USB headphones"
                        }
                    }
                // A wired output named after the phone's own model gets a generic label.
                val label = if (link == Link.Wired && name.equals(Build.MODEL, true)) {
                    "Wired headphones"
                } else {
                    name
                }
                // A paired device known as buds counts as earbuds; otherwise guess from the name.
                val paired = batteries.firstOrNull { it.name.equals(name, true) }
                val buds = paired?.kind == DeviceBatteries.Kind.Buds ||
                    BUD_HINTS.any { name.contains(it, true) }
                // level stays null when no paired device has a matching name.
                Headphones(label, link, buds, paired?.level)
            }
            // Drop duplicates by name, ignoring case.
            .distinctBy { it.name.lowercase() }
    }

    /** Name substrings that suggest earbuds. */
    private val BUD_HINTS = listOf("bud", "pods", "ear", "free", "tws")

    /**
     * Built once when the object initialises, so the SDK check runs once.
     */
    private val BLUETOOTH = buildSet {
        add(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
        add(AudioDeviceInfo.TYPE_HEARING_AID)
        // Bluetooth LE audio output types exist from API 31.
        if (Build.VERSION.SDK_INT >= 31) {
            add(AudioDeviceInfo.TYPE_BLE_HEADSET)
            add(AudioDeviceInfo.TYPE_BLE_SPEAKER)
        }
    }

    private val WIRED = setOf(AudioDeviceInfo.TYPE_WIRED_HEADPHONES, AudioDeviceInfo.TYPE_WIRED_HEADSET)
    private val USB = setOf(AudioDeviceInfo.TYPE_USB_HEADSET)

    /** When set, returned by [connected] instead of querying the system. */
    var sample: List<Headphones>? = null
}
