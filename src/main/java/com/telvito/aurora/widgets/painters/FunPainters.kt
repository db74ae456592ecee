/*
 * Drawing and formatting helpers shared by painters: a capsule label, a callback action, time text
 * and upcoming forecast slots. Time formats follow the device's 24-hour setting, and forecast
 * slots prefer hourly entries over daily ones.
 */
package com.telvito.aurora.widgets.painters

import android.content.Context
import android.graphics.Paint
import android.graphics.RectF
import android.text.format.DateFormat
import androidx.glance.action.actionParametersOf
import androidx.glance.appwidget.action.ActionCallback
import com.telvito.aurora.widgets.data.WeatherData
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import java.time.LocalTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale

/** Rounded capsule with a centred label, filled with the accent when active. */
internal fun pill(x: PaintCtx, r: RectF, text: String, active: Boolean) {
    val rr = r.height() / 2f
    // Active capsules are nearly opaque accent (alpha 224); inactive ones a faint glass tint
    // (alpha 34).
    x.c.drawRoundRect(r, rr, rr, Draw.fill(Draw.alpha(if (active) x.theme.accent else x.theme.glassTint, if (active) 224 else 34)))
    Draw.textMid(x.c, text, r.centerX(), r.centerY(), (r.height() * 0.44f).coerceIn(9.5f, 12.5f),
        if (active) Draw.onColor(x.theme.accent) else x.theme.text, true, Paint.Align.CENTER, r.width() - 8f)
}

internal fun run(cb: Class<out ActionCallback>) = SpotAction.Run(cb, actionParametersOf())

internal fun timeText(context: Context, t: LocalTime): String = t.format(
    DateTimeFormatter.ofPattern(
        if (DateFormat.is24HourFormat(context)) "HH:mm" else "h:mm a", Locale.getDefault()))

internal fun upcoming(x: PaintCtx, d: WeatherData): List<Triple<String, Int, Int>> {
    // At 14:37 the start is 14:00, so the current hour's entry survives and becomes "Now".
    val start = x.now.withMinute(0).withSecond(0).withNano(0)
    val hours = d.hours.filter { !it.time.isBefore(start) }
    return if (hours.isNotEmpty()) {
        val h24 = DateFormat.is24HourFormat(x.context)
        hours.mapIndexed { i, h ->
            val label = if (i == 0) "Now"
                        else h.time.format(DateTimeFormatter.ofPattern(if (h24) "HH" else "ha", Locale.getDefault())).lowercase(Locale.ROOT)
            Triple(label, h.code, h.temp)
        }
    } else d.days.map {
        Triple(it.date.dayOfWeek.getDisplayName(TextStyle.SHORT, Locale.getDefault()), it.code, it.max)
    }
}
