/*
 * One hourly forecast point: local time, integer temperature and condition code.
 */
package com.telvito.aurora.widgets.data

import java.time.LocalDateTime

data class HourForecast(val time: LocalDateTime, val temp: Int, val code: Int)
