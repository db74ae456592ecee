/*
 * Shared drawing helpers for painters: fixed opaque colours, time strings that follow the device's
 * 12- or 24-hour setting, and a top-to-bottom gradient paint.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.format.DateFormat
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

private const val GREEN = 0xFF4ADE80.toInt()
private const val RED   = 0xFFFF5A5F.toInt()
private const val WHITE = 0xFFFFFFFF.toInt()

/** AM/PM in English caps, or "" on a 24-hour device. */
internal fun ampm(x: PaintCtx, at: LocalDateTime = x.now): String =
    if (DateFormat.is24HourFormat(x.context)) ""
    else at.format(DateTimeFormatter.ofPattern("a", Locale.ENGLISH)).uppercase(Locale.ENGLISH)

/** Time-of-day as a string the caller lays out. */
internal fun timeText(x: PaintCtx, at: LocalDateTime = x.now): String {
    val is24 = DateFormat.is24HourFormat(x.context)
    // The 12-hour pattern has no meridiem, so callers pair it with ampm when they need one.
    val f = DateTimeFormatter.ofPattern(if (is24) "HH:mm" else "h:mm", Locale.getDefault())
    return at.format(f)
}

/** Vertical gradient shader — top to bottom. */
internal fun vgrad(top: Float, bottom: Float, from: Int, to: Int): Paint = Paint(
    Paint.ANTI_ALIAS_FLAG,
).apply {
    // The x coordinates are both 0, so colour varies only vertically; CLAMP repeats the end
    // colours above top and below bottom.
    shader = LinearGradient(0f, top, 0f, bottom, from, to,
        Shader.TileMode.CLAMP)
}
