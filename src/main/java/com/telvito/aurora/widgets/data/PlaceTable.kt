/*
 * A fixed list of Place values answers three queries. find compares names after norm, so "lahore,
 * Pakistan" and " LAHORE " both match Lahore. forTimeZone reads the system zone and tries, in
 * order, a Karachi override, an exact zone id match, a city with the same current UTC offset, and
 * finally London. nearest measures every city with km, keeps the smallest distance, and returns
 * that city only if it is within the given radius. Nothing changes after the list is built, and
 * ties go to the earlier entry because firstOrNull and minByOrNull return the first match.
 */
package com.telvito.aurora.widgets.data

import java.time.Instant
import java.time.ZoneId
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Offline table of major cities: lookup by name, by the system time zone,
 * and nearest city to a coordinate.
 */
object PlaceTable {

    /**
     * Entry order is part of the behaviour: forTimeZone returns the earliest city in a matching
     * zone or offset, so Asia/Kolkata yields Delhi and Asia/Shanghai yields Beijing. The tz
     * strings are only parsed when Place.zone is read, and an id the runtime cannot resolve falls
     * back to the system zone there.
     */
    private val cities = listOf(
        // ── Pakistan ─────────────────────────────────────────────────────────
        Place("Karachi", 24.8608, 67.0104, "Asia/Karachi"),
        Place("Lahore", 31.5204, 74.3587, "Asia/Karachi"),
        Place("Islamabad", 33.6844, 73.0479, "Asia/Karachi"),
        Place("Rawalpindi", 33.5651, 73.0169, "Asia/Karachi"),
        Place("Faisalabad", 31.4504, 73.1350, "Asia/Karachi"),
        Place("Multan", 30.1575, 71.5249, "Asia/Karachi"),
        Place("Peshawar", 34.0151, 71.5249, "Asia/Karachi"),
        Place("Quetta", 30.1798, 66.9750, "Asia/Karachi"),
        Place("Sialkot", 32.4945, 74.5229, "Asia/Karachi"),
        Place("Gujranwala", 32.1877, 74.1945, "Asia/Karachi"),
        Place("Hyderabad", 25.3960, 68.3578, "Asia/Karachi"),
        // ── South & South-West Asia ──────────────────────────────────────────
        Place("Delhi", 28.6139, 77.2090, "Asia/Kolkata"),
        Place("Mumbai", 19.0760, 72.8777, "Asia/Kolkata"),
        Place("Bengaluru", 12.9716, 77.5946, "Asia/Kolkata"),
        Place("Kolkata", 22.5726, 88.3639, "Asia/Kolkata"),
        Place("Chennai", 13.0827, 80.2707, "Asia/Kolkata"),
        Place("Dhaka", 23.8103, 90.4125, "Asia/Dhaka"),
        Place("Colombo", 6.9271, 79.8612, "Asia/Colombo"),
        Place("Kathmandu", 27.7172, 85.3240, "Asia/Kathmandu"),
        Place("Kabul", 34.5553, 69.2075, "Asia/Kabul"),
        Place("Tashkent", 41.2995, 69.2401, "Asia/Tashkent"),
        Place("Almaty", 43.2220, 76.8512, "Asia/Almaty"),
        Place("Baku", 40.4093, 49.8671, "Asia/Baku"),
        // ── Middle East ──────────────────────────────────────────────────────
        Place("Tehran", 35.6892, 51.3890, "Asia/Tehran"),
        Place("Baghdad", 33.3152, 44.3661, "Asia/Baghdad"),
        Place("Dubai", 25.2048, 55.2708, "Asia/Dubai"),
        Place("Abu Dhabi", 24.4539, 54.3773, "Asia/Dubai"),
        Place("Sharjah", 25.3463, 55.4209, "Asia/Dubai"),
        Place("Riyadh", 24.7136, 46.6753, "Asia/Riyadh"),
        Place("Jeddah", 21.4858, 39.1925, "Asia/Riyadh"),
        Place("Mecca", 21.3891, 39.8579, "Asia/Riyadh"),
        Place("Medina", 24.5247, 39.5692, "Asia/Riyadh"),
        Place("Doha", 25.2854, 51.5310, "Asia/Qatar"),
        Place("Kuwait City", 29.3759, 47.9774, "Asia/Kuwait"),
        Place("Manama", 26.2285, 50.5860, "Asia/Bahrain"),
        Place("Muscat", 23.5880, 58.3829, "Asia/Muscat"),
        Place("Amman", 31.9454, 35.9284, "Asia/Amman"),
        Place("Beirut", 33.8938, 35.5018, "Asia/Beirut"),
        Place("Damascus", 33.5138, 36.2765, "Asia/Damascus"),
        Place("Jerusalem", 31.7683, 35.2137, "Asia/Jerusalem"),
        Place("Istanbul", 41.0082, 28.9784, "Europe/Istanbul"),
        Place("Ankara", 39.9334, 32.8597, "Europe/Istanbul"),
        // ── Africa ───────────────────────────────────────────────────────────
        Place("Cairo", 30.0444, 31.2357, "Africa/Cairo"),
        Place("Casablanca", 33.5731, -7.5898, "Africa/Casablanca"),
        Place("Algiers", 36.7538, 3.0588, "Africa/Algiers"),
        Place("Tunis", 36.8065, 10.1815, "Africa/Tunis"),
        Place("Lagos", 6.5244, 3.3792, "Africa/Lagos"),
        Place("Accra", 5.6037, -0.1870, "Africa/Accra"),
        Place("Nairobi", -1.2921, 36.8219, "Africa/Nairobi"),
        Place("Addis Ababa", 9.0300, 38.7400, "Africa/Addis_Ababa"),
        Place("Dar es Salaam", -6.7924, 39.2083, "Africa/Dar_es_Salaam"),
        Place("Johannesburg", -26.2041, 28.0473, "Africa/Johannesburg"),
        // ── Europe ───────────────────────────────────────────────────────────
        Place("London", 51.5072, -0.1276, "Europe/London"),
        Place("Dublin", 53.3498, -6.2603, "Europe/Dublin"),
        Place("Paris", 48.8566, 2.3522, "Europe/Paris"),
        Place("Berlin", 52.5200, 13.4050, "Europe/Berlin"),
        Place("Madrid", 40.4168, -3.7038, "Europe/Madrid"),
        Place("Lisbon", 38.7223, -9.1393, "Europe/Lisbon"),
        Place("Rome", 41.9028, 12.4964, "Europe/Rome"),
        Place("Amsterdam", 52.3676, 4.9041, "Europe/Amsterdam"),
        Place("Brussels", 50.8503, 4.3517, "Europe/Brussels"),
        Place("Vienna", 48.2082, 16.3738, "Europe/Vienna"),
        Place("Zurich", 47.3769, 8.5417, "Europe/Zurich"),
        Place("Stockholm", 59.3293, 18.0686, "Europe/Stockholm"),
        Place("Oslo", 59.9139, 10.7522, "Europe/Oslo"),
        Place("Copenhagen", 55.6761, 12.5683, "Europe/Copenhagen"),
        Place("Helsinki", 60.1699, 24.9384, "Europe/Helsinki"),
        Place("Warsaw", 52.2297, 21.0122, "Europe/Warsaw"),
        Place("Prague", 50.0755, 14.4378, "Europe/Prague"),
        Place("Budapest", 47.4979, 19.0402, "Europe/Budapest"),
        Place("Bucharest", 44.4268, 26.1025, "Europe/Bucharest"),
        Place("Athens", 37.9838, 23.7275, "Europe/Athens"),
        Place("Kyiv", 50.4501, 30.5234, "Europe/Kyiv"),
        Place("Moscow", 55.7558, 37.6173, "Europe/Moscow"),
        // ── East & Southeast Asia ────────────────────────────────────────────
        Place("Singapore", 1.3521, 103.8198, "Asia/Singapore"),
        Place("Kuala Lumpur", 3.1390, 101.6869, "Asia/Kuala_Lumpur"),
        Place("Jakarta", -6.2088, 106.8456, "Asia/Jakarta"),
        Place("Bangkok", 13.7563, 100.5018, "Asia/Bangkok"),
        Place("Hanoi", 21.0285, 105.8542, "Asia/Bangkok"),
        Place("Manila", 14.5995, 120.9842, "Asia/Manila"),
        Place("Hong Kong", 22.3193, 114.1694, "Asia/Hong_Kong"),
        Place("Taipei", 25.0330, 121.5654, "Asia/Taipei"),
        Place("Beijing", 39.9042, 116.4074, "Asia/Shanghai"),
        Place("Shanghai", 31.2304, 121.4737, "Asia/Shanghai"),
        Place("Zhengzhou", 34.7466, 113.6254, "Asia/Shanghai"),
        Place("Tokyo", 35.6762, 139.6503, "Asia/Tokyo"),
        Place("Seoul", 37.5665, 126.9780, "Asia/Seoul"),
        // ── Oceania ──────────────────────────────────────────────────────────
        Place("Sydney", -33.8688, 151.2093, "Australia/Sydney"),
        Place("Melbourne", -37.8136, 144.9631, "Australia/Melbourne"),
        Place("Auckland", -36.8485, 174.7633, "Pacific/Auckland"),
        // ── Americas ─────────────────────────────────────────────────────────
        Place("New York", 40.7128, -74.0060, "America/New_York"),
        Place("Chicago", 41.8781, -87.6298, "America/Chicago"),
        Place("Los Angeles", 34.0522, -118.2437, "America/Los_Angeles"),
        Place("Toronto", 43.6532, -79.3832, "America/Toronto"),
        Place("Vancouver", 49.2827, -123.1207, "America/Vancouver"),
        Place("Mexico City", 19.4326, -99.1332, "America/Mexico_City"),
        // ── South America ────────────────────────────────────────────────────
        Place("Bogota", 4.7110, -74.0721, "America/Bogota"),
        Place("Lima", -12.0464, -77.0428, "America/Lima"),
        Place("Santiago", -33.4489, -70.6693, "America/Santiago"),
        Place("Sao Paulo", -23.5505, -46.6333, "America/Sao_Paulo"),
        Place("Buenos Aires", -34.6037, -58.3816, "America/Argentina/Buenos_Aires"),
    )

    /** Approximate distance in km (equirectangular projection). */
    private fun km(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // East-west leg in km: 111.320 km per degree of longitude at the equator, scaled by the
        // cosine of the mean latitude because meridians converge toward the poles. From Karachi
        // (24.8608, 67.0104) to Hyderabad (25.3960, 68.3578), the longitude difference is 1.3474°.
        // The mean latitude is about 25.13°, with cosine about 0.905, so x ≈ 1.3474 × 111.32 ×
        // 0.905 ≈ 135.8 km.
        val x = (lon2 - lon1) * 111.320 * cos(Math.toRadians((lat1 + lat2) / 2))
        // North-south leg: a degree of latitude is taken as a constant 110.57 km, with no cosine.
        // For the same pair, 0.5352° gives y ≈ 59.2 km.
        val y = (lat2 - lat1) * 110.57
        // Treats the two legs as a flat right triangle. This is close enough over the short radii
        // nearest compares against. Karachi to Hyderabad comes out as √(135.8² + 59.2²) ≈ 148 km.
        return sqrt(x * x + y * y)
    }

    /** Lowercased, trimmed, with anything after the first comma dropped. */
    private fun norm(s: String) = s.substringBefore(',').trim().lowercase()

    /** Exact (case-insensitive) city lookup by name. */
    fun find(name: String): Place? = cities.firstOrNull { norm(it.name) == norm(name) }

    /**
     * City for the system time zone: Lahore for Asia/Karachi, else a city in the same
     * zone, else one with the same current offset, else London.
     */
    fun forTimeZone(): Place {
        // systemDefault can be a region id such as "Europe/Paris" or a fixed-offset id. A
        // fixed-offset id matches no tz string in the table, so only the offset step below can
        // pick a city for it.
        val zone = ZoneId.systemDefault()
        // Without this check, the exact-id step would return Karachi, because it is the first
        // Asia/Karachi entry in the table.
        if (zone.id == "Asia/Karachi") return cities.first { it.name == "Lahore" }
        // The first city whose tz string equals the system zone id exactly. Alias ids that name
        // the same region under another spelling do not match here and fall through to the offset
        // comparison.
        cities.firstOrNull { it.tz == zone.id }?.let { return it }
        // The offset in effect right now, not the zone's standard offset. For zones with daylight
        // saving, the city chosen below can therefore differ between summer and winter.
        val offset = zone.rules.getOffset(Instant.now())
        // Each city's offset is taken from its own zone rules at the current instant. The first
        // equal offset in table order wins. A system zone at +07:00 that is not listed returns
        // Jakarta, since no earlier entry sits at +07:00. An offset that no listed city shares
        // ends at London.
        return cities.firstOrNull { it.zone.rules.getOffset(Instant.now()) == offset }
            ?: cities.first { it.name == "London" }
    }

    /** Closest city if it is within [withinKm], else null. */
    fun nearest(lat: Double, lon: Double, withinKm: Double): Place? =
        cities.minByOrNull { km(lat, lon, it.lat, it.lon) }
            ?.takeIf { km(lat, lon, it.lat, it.lon) <= withinKm }
}
