/*
 * Shared weather painter helpers: a forecast row's day label, and a PaintCtx extension that draws
 * a centred placeholder, either loading text or the error from WeatherRepo.lastError.
 */
package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.data.WeatherRepo
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import java.time.LocalDate
import java.time.format.TextStyle
import java.util.Locale
import kotlin.math.min

/** Short display label for a forecast row: "Today" for the first day, weekday name thereafter. */
internal fun dayLabel(i: Int, date: LocalDate): String =
    if (i == 0) "Today" else date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault())

/** Loading/error placeholder centred on the cell. */
internal fun PaintCtx.loading(what: String) {
    // A null error means still loading, showing the message and the city; otherwise the failure
    // title, error text and an accent "Tap to retry" sit at 38%, 53% and 68% of the height.
    val err = WeatherRepo.lastError(context, city)
    val size = min(h * 0.13f, 14f)
    if (err == null) {
        Draw.textMid(c, "Loading $what…", w / 2f, h * 0.46f, size, theme.text, true, maxWidth = w * 0.8f)
        Draw.textMid(c, city, w / 2f, h * 0.62f, size * 0.85f, theme.textSoft, maxWidth = w * 0.8f)
    } else {
        Draw.textMid(c, "Couldn't load $what", w / 2f, h * 0.38f, size, theme.text, true, maxWidth = w * 0.8f)
        Draw.textMid(c, err, w / 2f, h * 0.53f, size * 0.75f, theme.textSoft, maxWidth = w * 0.8f)
        Draw.textMid(c, "Tap to retry", w / 2f, h * 0.68f, size * 0.85f, theme.accent, true, maxWidth = w * 0.8f)
    }
}
