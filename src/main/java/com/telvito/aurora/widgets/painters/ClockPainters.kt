package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.widget.PaintCtx
import java.time.DayOfWeek
import java.time.format.DateTimeFormatter
import java.time.temporal.WeekFields
import java.util.Locale

/**
 * Formats with the device's default locale, so day and month names follow its language.
 */
fun fmt(x: PaintCtx, pattern: String): String =
    x.now.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))

/**
 * The first day of the week in [locale]: Sunday in the US, Monday in most of Europe.
 */
fun firstDay(locale: Locale): DayOfWeek = WeekFields.of(locale).firstDayOfWeek
