package com.telvito.aurora.widgets.data

import java.time.ZoneId

/** A named place: label, coordinates and IANA time zone. */
data class Place(
    val name: String,
    val lat: Double,
    val lon: Double,
    val tz: String,
) {
    /**
     * An unknown or malformed tz falls back to the device zone instead of throwing.
     */
    val zone: ZoneId get() = runCatching { ZoneId.of(tz) }.getOrDefault(ZoneId.systemDefault())
}
