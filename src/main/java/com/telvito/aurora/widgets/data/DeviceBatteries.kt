/*
 * Reads the battery level of paired Bluetooth devices that are currently connected and sorts each
 * into a kind by its Bluetooth device class, then by its name. A call to bluetooth passes through
 * the preset sample, the permission check, an enabled adapter, then reflective per-device reads.
 * Devices whose reads fail are dropped rather than failing the list.
 */
package com.telvito.aurora.widgets.data

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

/** Best-effort read of paired Bluetooth devices (watch / buds / headset) and their battery. */
object DeviceBatteries {

    class Device(val name: String, val kind: Kind, val level: Int)
    enum class Kind { Phone, Watch, Buds, Headset, Other }

    /**
     * When non-null, bluetooth returns this list unchanged and hasPermission reports true, so the
     * adapter is never touched.
     */
    var sample: List<Device>? = null

    /** Live Bluetooth batteries when permitted (BLUETOOTH_CONNECT on 12+), else empty. */
    fun bluetooth(context: Context): List<Device> {
        sample?.let { return it }
        if (!hasPermission(context)) return emptyList()
        // Any exception while reading the adapter or the bonded devices turns the whole result
        // into an empty list.
        return runCatching {
            val bm = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
            val adapter = bm.adapter ?: return emptyList()
            if (!adapter.isEnabled) return emptyList()
            adapter.bondedDevices.mapNotNull { d ->
                // isConnected() and getBatteryLevel() are hidden methods, read reflectively.
                // Devices that aren't connected or report no level are skipped.
                val connected = runCatching {
                    d.javaClass.getMethod("isConnected").invoke(d) as Boolean
                }.getOrDefault(false)
                if (!connected) return@mapNotNull null
                val level = runCatching {
                    d.javaClass.getMethod("getBatteryLevel").invoke(d) as Int
                }.getOrDefault(-1)
                // A failed reflective read gives -1, so such devices are dropped here along with
                // any level outside 0..100.
                if (level !in 0..100) return@mapNotNull null
                val klass = d.bluetoothClass?.deviceClass
                // The class checks come before the name match, so a headphones-class device named
                // with "bud" is still Headset; only AUDIO_VIDEO_HANDSFREE maps to Buds by class.
                val kind = when {
                    klass == android.bluetooth.BluetoothClass.Device.WEARABLE_WRIST_WATCH -> Kind.Watch
                    klass == android.bluetooth.BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES ||
                        klass == android.bluetooth.BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET -> Kind.Headset
                    klass == android.bluetooth.BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE -> Kind.Buds
                    (d.name ?: "").contains("bud", true) ||
                        (d.name ?: "").contains("pods", true) -> Kind.Buds
                    else -> Kind.Other
                }
                Device(d.name ?: "Device", kind, level)
            }
        }.getOrDefault(emptyList())
    }

    /**
     * Below API 31, BLUETOOTH_CONNECT is not a runtime permission, so it counts as granted there.
     */
    fun hasPermission(context: Context): Boolean = sample != null ||
        Build.VERSION.SDK_INT < 31 ||
        context.checkSelfPermission(android.Manifest.permission.BLUETOOTH_CONNECT) ==
        PackageManager.PERMISSION_GRANTED
}
