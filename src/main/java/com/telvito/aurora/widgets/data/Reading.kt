package com.telvito.aurora.widgets.data

/** Current conditions together with the daily and hourly forecasts. */
internal class Reading(
    val temp: Int,
    val code: Int,
    val humidity: Int,
    val isDay: Boolean?,
    val days: List<DayForecast>,
    val hours: List<HourForecast> = emptyList(),
    val feels: Int? = null,
    val wind: Int? = null,
    val uv: Double? = null,
)
