package com.telvito.aurora.widgets.data

import java.time.LocalDate

/** One day of the weekly forecast strip. */
data class DayForecast(
    val date: LocalDate,
    val code: Int,
    val max: Int,
    val min: Int,
)
