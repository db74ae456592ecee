package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.widget.PaintCtx
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Formats with the device's default locale, so day and month names follow its language.
 */
fun PaintCtx.fmt(pattern: String): String =
    now.format(DateTimeFormatter.ofPattern(pattern, Locale.getDefault()))
