/*
 * Converts between Gregorian LocalDate and Hijri dates through java.time's HijrahDate, using a day
 * offset that of adds before converting and gregorian subtracts afterwards, so the two undo each
 * other for the same offset. HDate carries the converted fields and looks up month names by
 * 1-based month. nextEvent uses both conversions to find the closest upcoming yearly event.
 */
package com.telvito.aurora.widgets.data

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.chrono.HijrahDate
import java.time.temporal.ChronoField
import java.time.temporal.ChronoUnit

object Hijri {
    val MONTHS_EN = listOf(
        "Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani", "Jumada al-Ula", "Jumada al-Akhirah",
        "Rajab", "Shaban", "Ramadan", "Shawwal", "Dhu al-Qadah", "Dhu al-Hijjah",
    )

    val MONTHS_AR = listOf(
        "\u0645\u062d\u0631\u0645", "\u0635\u0641\u0631",
        "\u0631\u0628\u064a\u0639 \u0627\u0644\u0623\u0648\u0644",
        "\u0631\u0628\u064a\u0639 \u0627\u0644\u0622\u062e\u0631",
        "\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u0623\u0648\u0644\u0649",
        "\u062c\u0645\u0627\u062f\u0649 \u0627\u0644\u0622\u062e\u0631\u0629", "\u0631\u062c\u0628",
        "\u0634\u0639\u0628\u0627\u0646", "\u0631\u0645\u0636\u0627\u0646", "\u0634\u0648\u0627\u0644",
        "\u0630\u0648 \u0627\u0644\u0642\u0639\u062f\u0629", "\u0630\u0648 \u0627\u0644\u062d\u062c\u0629",
    )

    private val DAYS_AR: Map<DayOfWeek, String> = mapOf(
        DayOfWeek.SUNDAY to "\u0627\u0644\u0623\u062d\u062f",
        DayOfWeek.MONDAY to "\u0627\u0644\u0627\u062b\u0646\u064a\u0646",
        DayOfWeek.TUESDAY to "\u0627\u0644\u062b\u0644\u0627\u062b\u0627\u0621",
        DayOfWeek.WEDNESDAY to "\u0627\u0644\u0623\u0631\u0628\u0639\u0627\u0621",
        DayOfWeek.THURSDAY to "\u0627\u0644\u062e\u0645\u064a\u0633",
        DayOfWeek.FRIDAY to "\u0627\u0644\u062c\u0645\u0639\u0629",
        DayOfWeek.SATURDAY to "\u0627\u0644\u0633\u0628\u062a",
    )

    /** (month, day, name) of yearly Hijri events. */
    private val EVENTS = listOf(
        Triple(1, 1, "Islamic New Year"),
        Triple(1, 10, "Ashura"),
        Triple(3, 12, "Mawlid"),
        Triple(9, 1, "Ramadan"),
        Triple(10, 1, "Eid al-Fitr"),
        Triple(12, 10, "Eid al-Adha"),
    )

    class HDate(val day: Int, val month: Int, val year: Int) {
        // Month is 1-based, so month 1 reads index 0, and a month outside 1..12 throws.
        val monthAr: String get() = MONTHS_AR[month - 1]
        val monthEn: String get() = MONTHS_EN[month - 1]
    }

    fun of(date: LocalDate, adjust: Int): HDate {
        // HijrahDate.from throws DateTimeException when the shifted date falls outside the
        // supported Hijrah range.
        val h = HijrahDate.from(date.plusDays(adjust.toLong()))
        return HDate(h.get(ChronoField.DAY_OF_MONTH), h.get(ChronoField.MONTH_OF_YEAR), h.get(ChronoField.YEAR))
    }

    /**
     * Subtracting the offset undoes of(): with adjust 1, of maps a Gregorian date to the Hijri
     * date of the next day, so converting back must step one day earlier.
     */
    fun gregorian(year: Int, month: Int, day: Int, adjust: Int): LocalDate =
        LocalDate.from(HijrahDate.of(year, month, day)).minusDays(adjust.toLong())

    /**
     * Builds the first day of the month, which throws for a year or month the calendar cannot
     * represent.
     */
    fun monthLength(year: Int, month: Int): Int = HijrahDate.of(year, month, 1).lengthOfMonth()

    fun dayAr(d: DayOfWeek): String = DAYS_AR.getValue(d)

    /** Replaces ASCII digits with Arabic-Indic digits. */
    fun arabicDigits(n: Int): String =
        n.toString().map { if (it in '0'..'9') (it.code + 1584).toChar() else it }.joinToString("")

    /** Nearest event on or after [date] in this or the next Hijri year, with the days until it. */
    fun nextEvent(date: LocalDate, adjust: Int): Pair<String, Long>? {
        val today = of(date, adjust)
        // Candidates are all six events in the current and next Hijri year, and conversions that
        // throw are dropped. For example, on 9/5 this year's Ramadan on 9/1 is negative and
        // filtered out, so Eid al-Fitr on 10/1 is the minimum.
        return listOf(today.year, today.year + 1)
            .flatMap { year ->
                EVENTS.map { (month, day, name) ->
                    name to runCatching { gregorian(year, month, day, adjust) }.getOrNull()
                }
            }
            .mapNotNull { (name, at) -> at?.let { name to ChronoUnit.DAYS.between(date, it) } }
            .filter { it.second >= 0 }
            .minByOrNull { it.second }
    }
}
