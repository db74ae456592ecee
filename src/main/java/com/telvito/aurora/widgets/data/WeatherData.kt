package com.telvito.aurora.widgets.data

import java.time.LocalTime

/** A parsed forecast for one location. `hours` is an optional near-term run (empty when not
 *  supplied). `feelsLike`/`wind`/`uv` are nullable and default to null when not supplied. */
data class WeatherData(
    val city: String,
    val temp: Int,
    val code: Int,
    val isDay: Boolean,
    val humidity: Int,
    val days: List<DayForecast>,
    val sunrise: LocalTime?,
    val sunset: LocalTime?,
    val fetchedAt: Long,
    val hours: List<HourForecast> = emptyList(),
    val feelsLike: Int? = null,
    val wind: Int? = null,
    val uv: Double? = null,
)
