package com.telvito.aurora.widgets.painters

/**
 * One snapshot of the battery's state: the level in percent, the classified
 * [power] state, whether the plug is wireless, and the raw plugged/status
 * extras it was classified from.
 */
class BatteryReading(
    val level: Int,
    val power: Power,
    val wireless: Boolean,
    // Diagnostics only: the raw plug code and status, shown by toString.
    val rawPlugged: Int = 0,
    val rawStatus: Int = -1,
) {
    /** True only when actively charging. */
    val charging: Boolean get() = power == Power.Charging

    /** The status label shown with the level (null = on battery, no label). */
    val label: String? get() = when (power) {
        Power.Charging -> "Charging"
        Power.Full -> "Full"
        Power.Plugged -> "Plugged in"
        // Null makes the wide battery layout fall back to "Battery" in the soft colour, and drops
        // the status line in the standard layout.
        Power.Unplugged -> null
    }

    // Readable diagnostics: "level=57 plugged=2 status=2 -> Charging".
    override fun toString() = "level=$level plugged=$rawPlugged status=$rawStatus -> $power"
}
