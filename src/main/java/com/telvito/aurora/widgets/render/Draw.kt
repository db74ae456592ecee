package com.telvito.aurora.widgets.render

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import java.time.DayOfWeek
import java.time.Month
import java.time.format.TextStyle
import java.util.Locale

/**
 * Drawing helpers shared by every composition: fill and stroke paints, typeface
 * and tracking chosen by text size, a foreground color for a given surface
 * ([onColor]), and text drawing that shrinks, compacts or shortens text so it
 * fits a maximum width ([text]).
 */
internal object Draw {

    const val CAP = 0.72f

    /** A fill paint; [aa] toggles anti-aliasing. */
    fun fill(@ColorInt color: Int, aa: Boolean = true): Paint =
        Paint(if (aa) Paint.ANTI_ALIAS_FLAG else 0).apply {
            style = Paint.Style.FILL; this.color = color
        }

    fun stroke(@ColorInt color: Int, width: Float, round: Boolean = true): Paint =
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE; this.color = color
            strokeWidth = width
            if (round) {
                strokeCap = Paint.Cap.ROUND
                strokeJoin = Paint.Join.ROUND
            }
        }

    /**
     * The foreground color to put on [bg]: near-black when the relative
     * luminance of [bg] is above 0.5, white otherwise.
     */
    @ColorInt
    fun onColor(bg: Int): Int {
        val y = ColorUtils.calculateLuminance(bg)
        return if (y > 0.5) 0xFF1B1B24.toInt() else 0xFFFFFFFF.toInt()
    }

    fun alpha(@ColorInt color: Int, a: Int): Int =
        ColorUtils.setAlphaComponent(color, a)

    fun face(size: Float, heavy: Boolean): Typeface = when {
        heavy && size >= 13f -> Fonts.semibold
        heavy -> Fonts.medium
        else -> Fonts.regular
    }

    fun tracking(size: Float): Float = when {
        size >= 30f -> -0.02f
        size < 12f -> 0.015f
        else -> 0f
    }

    /**
     * Uses the same typeface and tracking as text(), so measured widths match drawn widths.
     */
    fun measure(s: String, size: Float, bold: Boolean = false): Float {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.textSize = size
        paint.typeface = face(size, bold)
        paint.letterSpacing = tracking(size)
        return paint.measureText(s)
    }

    /**
     * Shrinks in 0.25 steps down to min(size, 10); if one line still won't fit, splits after the
     * first ", " (the comma stays on line one) or at the last space. Example: "Monday, 3 June"
     * gives "Monday," and "3 June".
     */
    fun placeLines(s: String, size: Float, maxWidth: Float, bold: Boolean = true): Pair<List<String>, Float> {
        val floor = minOf(size, 10f)
        var sz = size
        while (sz > floor && !placeLinesFits(bold, maxWidth, s, sz)) sz -= 0.25f
        if (placeLinesFits(bold, maxWidth, s, sz)) return Pair(listOf(s), sz)
        val comma = s.indexOf(", ")
        val cut = if (comma > 0) comma + 1 else s.lastIndexOf(' ')
        // With no split point, the single line is returned at the shrunk size even if it still
        // overflows.
        if (cut <= 0) return Pair(listOf(s), sz)
        val a = s.substring(0, cut).trim(); val b = s.substring(cut).trim()
        var size2 = size
        // The two-line pass restarts from the full size, and both lines share one size.
        while (size2 > floor && (!placeLinesFits(bold, maxWidth, a, size2) || !placeLinesFits(bold, maxWidth, b, size2))) size2 -= 0.25f
        return Pair(listOf(a, b), size2)
    }

    private fun placeLinesFits(bold: Boolean, maxWidth: Float, s: String, size: Float) =
        measure(s, size, bold) <= maxWidth

    fun place(
        c: Canvas,
        s: String,
        x: Float,
        y: Float,
        size: Float,
        @ColorInt color: Int,
        maxWidth: Float,
        bold: Boolean = true,
        align: Paint.Align = Paint.Align.LEFT,
        upward: Boolean = true,
    ): Float {
        val (lines, textSize) = placeLines(s, size, maxWidth, bold)
        val lineGap = textSize * 1.18f
        // When upward, y is the baseline of the last line and earlier lines stack above it.
        val firstY = if (upward) y - (lines.size - 1) * lineGap else y
        lines.forEachIndexed { index, line ->
            text(c, line, x, firstY + index * lineGap, textSize, color, bold, align, maxWidth)
        }
        // Height added beyond one line: 0 for one line; at size 20, 23.6 for two.
        return lineGap * (lines.size - 1)
    }

    /**
     * Full and short day and month names in the default locale and English,
     * longest full name first, for [compact]: each full name (as written, then in upper case) as a
     * whole-word pattern, with its short name as the replacement.
     */
    private val dayAndMonthNames: List<Pair<Regex, String>> by lazy {
        // distinct() avoids listing English twice. Pairs whose full and short names match are
        // dropped. Sorting longest first replaces a full name before any shorter name inside it.
        listOf(Locale.getDefault(), Locale.ENGLISH).distinct()
            .flatMap { loc ->
                DayOfWeek.entries.map { it.getDisplayName(TextStyle.FULL, loc) to it.getDisplayName(TextStyle.SHORT, loc) } +
                    Month.entries.map { it.getDisplayName(TextStyle.FULL, loc) to it.getDisplayName(TextStyle.SHORT, loc) }
            }
            .filter { it.first != it.second }
            .sortedByDescending { it.first.length }
            .flatMap { (full, short) -> listOf(full to short, full.uppercase() to short.uppercase()) }
            .map { (full, short) -> Regex("(?<!\\p{L})" + Regex.escape(full) + "(?!\\p{L})") to Regex.escapeReplacement(short) }
    }

    /**
     * Successively shorter variants of [s]: day and month names abbreviated, a
     * trailing year dropped, text after a '·' dropped, a leading "Tap to "
     * removed. Each step works on the last variant kept; empty and repeated
     * variants are skipped.
     */
    fun compact(s: String): List<String> {
        val out = ArrayList<String>()
        var last = s
        fun add(v: String) {
            val nv = v.trim().trimEnd(',')
            // last starts as s, so a variant equal to the input is never added.
            if (nv.isNotEmpty() && nv != last) { last = nv; out.add(nv) }
        }
        var v = s
        dayAndMonthNames.forEach { (word, short) -> v = v.replace(word, short) }
        add(v)
        // Drop a trailing year.
        add(last.replace(Regex("[,]?\\s+\\d{4}( AH)?$"), ""))
        // Keep only the part before a '·' separator.
        if ('·' in last) add(last.substringBefore('·'))
        if (last.startsWith("Tap to ", ignoreCase = true)) {
            // 7 is the length of "Tap to ", so "Tap to add" becomes "Add".
            add(last.substring(7).replaceFirstChar { it.uppercase() })
        }
        return out
    }

    /** The text size between the floor and [size] at which [s] fits [maxWidth], or null if none does. */
    private fun fit(p: Paint, s: String, size: Float, maxWidth: Float): Float? {
        val floor = minOf(size, MIN_SIZE)
        p.textSize = size
        // First guess assumes width scales with size: at size 20, a width of 150 against a maximum
        // of 120 gives 16. coerceAtLeast(1f) guards empty text.
        var fitted = (size * maxWidth / p.measureText(s).coerceAtLeast(1f)).coerceAtLeast(floor).coerceAtMost(size)
        p.textSize = fitted
        // Steps down in 0.25 steps because width does not scale exactly with size.
        while (p.measureText(s) > maxWidth && fitted > floor) {
            fitted = (fitted - 0.25f).coerceAtLeast(floor)
            p.textSize = fitted
        }
        return fitted.takeIf { p.measureText(s) <= maxWidth }
    }

    private const val MIN_SIZE = 9f

    /**
     * The longest prefix of [s] that fits [maxWidth] with an ellipsis appended,
     * found by binary search; empty if no prefix fits.
     */
    private fun shorten(s: String, p: Paint, maxWidth: Float): String {
        shortened?.add(s)
        val ellipsis = if (p.hasGlyph("…")) "…" else "..."
        var lo = 0
        var hi = s.length
        while (lo < hi) {
            // Rounding mid up makes lo = mid always advance. The prefix of lo characters always
            // fits, and lo = 0 fits trivially.
            val mid = (lo + hi + 1) / 2
            val prefix = s.substring(0, mid).trimEnd()
            if (p.measureText(prefix + ellipsis) <= maxWidth) lo = mid else hi = mid - 1
        }
        return if (lo == 0) "" else s.substring(0, lo).trimEnd() + ellipsis
    }

    // When set, records every string passed to text().
    var drawn: MutableList<String>? = null
    // When set, records every string passed to shorten().
    var shortened: MutableList<String>? = null

    /**
     * Draw [text]. When it is wider than [maxWidth], the first [compact] variant
     * that fits at or above the size floor is drawn; otherwise [text] is shrunk
     * down to the floor and, if still too wide, shortened with an ellipsis.
     * A null [align] draws left-aligned, as in textMid a null [align] centres.
     */
    fun text(
        c: Canvas, text: String, x: Float, y: Float, size: Float, @ColorInt color: Int,
        bold: Boolean = false, align: Paint.Align? = Paint.Align.LEFT,
        maxWidth: Float = Float.MAX_VALUE,
    ) {
        // A non-positive size or width draws nothing.
        if (size <= 0f || maxWidth <= 0f) return
        val p = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color; textSize = size
            textAlign = align ?: Paint.Align.LEFT
            typeface = face(size, bold)
            letterSpacing = tracking(size)
            // Light, mostly opaque text gets a soft dark shadow.
            if (ColorUtils.calculateLuminance(color) > 0.6 && Color.alpha(color) > 96) {
                setShadowLayer(size * 0.07f, 0f, size * 0.035f, 0x44000000)
            }
        }
        drawn?.add(text)
        var out = text
        // Compact variants are only tried when a width limit is set, in order. A variant is drawn
        // only if it fits at or above the floor, and it is never ellipsized.
        if (maxWidth < Float.MAX_VALUE && p.measureText(out) > maxWidth) {
            for (v in compact(out)) {
                val fitted = fit(p, v, size, maxWidth)
                if (fitted != null) { p.textSize = fitted; c.drawText(v, x, y, p); return }
            }
        }
        if (maxWidth < Float.MAX_VALUE) {
            var measured = p.measureText(out)
            if (measured > maxWidth) {
                val floor = minOf(size, MIN_SIZE)
                // Falls back to shrinking the original text, then ellipsizing it.
                p.textSize = (size * maxWidth / measured).coerceAtLeast(floor)
                while (p.measureText(out) > maxWidth && p.textSize > floor) {
                    p.textSize = (p.textSize - 0.25f).coerceAtLeast(floor)
                }
                measured = p.measureText(out)
                if (measured > maxWidth) out = shorten(out, p, maxWidth)
            }
        }
        c.drawText(out, x, y, p)
    }

    /**
     * Centres the glyph box vertically on cy. Ascent is negative, so subtracting half of ascent
     * plus descent moves the baseline down.
     */
    fun textMid(
        c: Canvas,
        s: String,
        x: Float,
        cy: Float,
        size: Float,
        @ColorInt color: Int,
        bold: Boolean = false,
        align: Paint.Align? = Paint.Align.CENTER,
        maxWidth: Float = Float.MAX_VALUE,
    ) {
        if (size <= 0f || maxWidth <= 0f) return
        val p = Paint().apply {
            textSize = size
            typeface = face(size, bold)
            letterSpacing = tracking(size)
        }
        val fm = p.fontMetrics
        text(c, s, x, cy - (fm.ascent + fm.descent) / 2f, size, color, bold, align ?: Paint.Align.CENTER, maxWidth)
    }
}
