package com.telvito.aurora.widgets.render

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * Dot-matrix drawing for the Dot widgets: text in a 5×7 dot font, segment
 * meters, predicate patterns and vector drawings sampled into dot grids.
 * The pitch is the distance between neighbouring dot centres, so a line of
 * text is 7 pitches tall and its width is proportional to the pitch.
 */
object DotMatrix {

    /** Rows of every glyph. */
    private const val ROWS = 7

    /** Dot radius as a fraction of the pitch, leaving a gap between neighbours. */
    private const val DOT = 0.38f

    /** Meter dots never grow past this radius, so a meter row stays 6 px tall. */
    private const val METER_DOT = 3f

    /**
     * The font: 7 rows per glyph, '#' lit. Letters are upper case only (lower case is drawn
     * upper case); digits and the letters are 5 columns wide, punctuation narrower.
     */
    private val FONT: Map<Char, List<String>> = mapOf(
        '0' to listOf(" ### ", "#   #", "#  ##", "# # #", "##  #", "#   #", " ### "),
        '1' to listOf("  #  ", " ##  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "),
        '2' to listOf(" ### ", "#   #", "    #", "   # ", "  #  ", " #   ", "#####"),
        '3' to listOf("#####", "   # ", "  #  ", "   # ", "    #", "#   #", " ### "),
        '4' to listOf("   # ", "  ## ", " # # ", "#  # ", "#####", "   # ", "   # "),
        '5' to listOf("#####", "#    ", "#### ", "    #", "    #", "#   #", " ### "),
        '6' to listOf("  ## ", " #   ", "#    ", "#### ", "#   #", "#   #", " ### "),
        '7' to listOf("#####", "    #", "   # ", "  #  ", " #   ", " #   ", " #   "),
        '8' to listOf(" ### ", "#   #", "#   #", " ### ", "#   #", "#   #", " ### "),
        '9' to listOf(" ### ", "#   #", "#   #", " ####", "    #", "   # ", " ##  "),
        'A' to listOf(" ### ", "#   #", "#   #", "#####", "#   #", "#   #", "#   #"),
        'B' to listOf("#### ", "#   #", "#   #", "#### ", "#   #", "#   #", "#### "),
        'C' to listOf(" ### ", "#   #", "#    ", "#    ", "#    ", "#   #", " ### "),
        'D' to listOf("#### ", "#   #", "#   #", "#   #", "#   #", "#   #", "#### "),
        'E' to listOf("#####", "#    ", "#    ", "#### ", "#    ", "#    ", "#####"),
        'F' to listOf("#####", "#    ", "#    ", "#### ", "#    ", "#    ", "#    "),
        'G' to listOf(" ### ", "#   #", "#    ", "# ###", "#   #", "#   #", " ####"),
        'H' to listOf("#   #", "#   #", "#   #", "#####", "#   #", "#   #", "#   #"),
        'I' to listOf(" ### ", "  #  ", "  #  ", "  #  ", "  #  ", "  #  ", " ### "),
        'J' to listOf("  ###", "   # ", "   # ", "   # ", "   # ", "#  # ", " ##  "),
        'K' to listOf("#   #", "#  # ", "# #  ", "##   ", "# #  ", "#  # ", "#   #"),
        'L' to listOf("#    ", "#    ", "#    ", "#    ", "#    ", "#    ", "#####"),
        'M' to listOf("#   #", "## ##", "# # #", "# # #", "#   #", "#   #", "#   #"),
        'N' to listOf("#   #", "#   #", "##  #", "# # #", "#  ##", "#   #", "#   #"),
        'O' to listOf(" ### ", "#   #", "#   #", "#   #", "#   #", "#   #", " ### "),
        'P' to listOf("#### ", "#   #", "#   #", "#### ", "#    ", "#    ", "#    "),
        'Q' to listOf(" ### ", "#   #", "#   #", "#   #", "# # #", "#  # ", " ## #"),
        'R' to listOf("#### ", "#   #", "#   #", "#### ", "# #  ", "#  # ", "#   #"),
        'S' to listOf(" ####", "#    ", "#    ", " ### ", "    #", "    #", "#### "),
        'T' to listOf("#####", "  #  ", "  #  ", "  #  ", "  #  ", "  #  ", "  #  "),
        'U' to listOf("#   #", "#   #", "#   #", "#   #", "#   #", "#   #", " ### "),
        'V' to listOf("#   #", "#   #", "#   #", "#   #", "#   #", " # # ", "  #  "),
        'W' to listOf("#   #", "#   #", "#   #", "# # #", "# # #", "# # #", " # # "),
        'X' to listOf("#   #", "#   #", " # # ", "  #  ", " # # ", "#   #", "#   #"),
        'Y' to listOf("#   #", "#   #", " # # ", "  #  ", "  #  ", "  #  ", "  #  "),
        'Z' to listOf("#####", "    #", "   # ", "  #  ", " #   ", "#    ", "#####"),
        ':' to listOf(" ", " ", "#", " ", "#", " ", " "),
        '.' to listOf(" ", " ", " ", " ", " ", " ", "#"),
        ',' to listOf("  ", "  ", "  ", "  ", "  ", " #", "# "),
        '%' to listOf("##   ", "##  #", "   # ", "  #  ", " #   ", "#  ##", "   ##"),
        '°' to listOf(" # ", "# #", " # ", "   ", "   ", "   ", "   "),
        '-' to listOf("   ", "   ", "   ", "###", "   ", "   ", "   "),
        '/' to listOf("     ", "    #", "   # ", "  #  ", " #   ", "#    ", "     "),
        ' ' to listOf("   ", "   ", "   ", "   ", "   ", "   ", "   "),
    )

    /** A character without a glyph takes a blank 5-column cell. */
    private val BLANK = List(ROWS) { "     " }

    private fun glyph(ch: Char): List<String> = FONT[ch] ?: FONT[ch.uppercaseChar()] ?: BLANK

    /** Columns [s] spans: each glyph's width plus a one-column gap between glyphs. */
    private fun columns(s: String): Int =
        s.sumOf { glyph(it)[0].length } + (s.length - 1).coerceAtLeast(0)

    /** Width of [s] drawn at [pitch]; proportional to the pitch. */
    fun width(s: String, pitch: Float): Float = columns(s) * pitch

    /**
     * The largest pitch at which [s] fits [maxW] wide and [maxH] tall (7 rows), capped at
     * [maxPitch].
     */
    fun pitchFor(s: String, maxW: Float, maxH: Float, maxPitch: Float = Float.MAX_VALUE): Float =
        minOf(maxW / columns(s).coerceAtLeast(1), maxH / ROWS, maxPitch)

    /**
     * Draws [s] with its top edge at [top]. [x] is the left edge, centre or right edge of the
     * run, as [align] says. With a [ghostColor], the unlit dots of each glyph cell are drawn
     * faintly in it, like the dark LEDs of a real matrix.
     */
    fun draw(
        c: Canvas, s: String, x: Float, top: Float, pitch: Float, color: Int,
        align: Paint.Align = Paint.Align.LEFT, ghostColor: Int? = null,
    ) {
        val left = when (align) {
            Paint.Align.CENTER -> x - width(s, pitch) / 2f
            Paint.Align.RIGHT -> x - width(s, pitch)
            else -> x
        }
        val lit = Draw.fill(color)
        val ghost = ghostColor?.let { Draw.fill(it) }
        val r = pitch * DOT
        var col = 0
        for (ch in s) {
            val g = glyph(ch)
            for (row in 0 until ROWS) {
                val line = g[row]
                for (i in line.indices) {
                    val paint = if (line[i] == '#') lit else ghost ?: continue
                    c.drawCircle(left + (col + i + 0.5f) * pitch, top + (row + 0.5f) * pitch, r, paint)
                }
            }
            // The glyph's own columns plus the one-column gap before the next glyph.
            col += g[0].length + 1
        }
    }

    /** As [draw], with the 7-row run centred vertically on [cy]. */
    fun drawMid(
        c: Canvas, s: String, x: Float, cy: Float, pitch: Float, color: Int,
        align: Paint.Align = Paint.Align.LEFT, ghostColor: Int? = null,
    ) = draw(c, s, x, cy - ROWS * pitch / 2f, pitch, color, align, ghostColor)

    /**
     * A row of [segments] dots spread over [width] from [x], centred on [y]: the first [filled]
     * lit in [color] (or in [alert] when one is given), the rest in [empty].
     */
    fun meter(
        c: Canvas, x: Float, y: Float, width: Float, segments: Int, filled: Int,
        color: Int, empty: Int, alert: Int? = null,
    ) {
        if (segments <= 0) return
        val pitch = width / segments
        val r = minOf(pitch * DOT, METER_DOT)
        val on = Draw.fill(alert ?: color)
        val off = Draw.fill(empty)
        for (i in 0 until segments) {
            c.drawCircle(x + (i + 0.5f) * pitch, y, r, if (i < filled) on else off)
        }
    }

    /**
     * A [cells] × [cells] grid centred on ([cx], [cy]); a dot is lit in [color] where [lit] holds
     * at the cell centre, in unit coordinates (u right, v down, both 0..1).
     */
    fun pattern(
        c: Canvas, cx: Float, cy: Float, cells: Int, pitch: Float, color: Int,
        lit: (Float, Float) -> Boolean,
    ) {
        val paint = Draw.fill(color)
        val r = pitch * DOT
        val left = cx - cells * pitch / 2f
        val top = cy - cells * pitch / 2f
        for (j in 0 until cells) for (i in 0 until cells) {
            if (lit((i + 0.5f) / cells, (j + 0.5f) / cells)) {
                c.drawCircle(left + (i + 0.5f) * pitch, top + (j + 0.5f) * pitch, r, paint)
            }
        }
    }

    /** Offscreen pixels per grid cell when [dotify] samples a drawing. */
    private const val SUB = 8

    /**
     * Samples a vector drawing into a [cols] × [rows] dot grid of pitch [pitch] centred on
     * ([cx], [cy]). [draw] paints the shape in opaque ink, centred in a square canvas whose side
     * it gets as its second argument; the grid spans that square's longer axis. A cell is lit in
     * [color] when at least [threshold] of it is covered, otherwise it takes [ghostColor] when
     * one is given.
     */
    fun dotify(
        c: Canvas, cx: Float, cy: Float, cols: Int, rows: Int, pitch: Float, color: Int,
        ghostColor: Int?, threshold: Float, draw: (Canvas, Float) -> Unit,
    ) {
        val n = maxOf(cols, rows)
        if (n <= 0) return
        val side = n * SUB
        val bmp = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        draw(Canvas(bmp), side.toFloat())
        val px = IntArray(side * side)
        bmp.getPixels(px, 0, side, 0, 0, side, side)
        bmp.recycle()
        val lit = Draw.fill(color)
        val ghost = ghostColor?.let { Draw.fill(it) }
        val r = pitch * DOT
        // The grid is centred in the square, so the shorter axis starts part-way in.
        val ox = (n - cols) * SUB / 2
        val oy = (n - rows) * SUB / 2
        val left = cx - cols * pitch / 2f
        val top = cy - rows * pitch / 2f
        for (j in 0 until rows) for (i in 0 until cols) {
            var sum = 0
            for (yy in 0 until SUB) for (xx in 0 until SUB) {
                sum += Color.alpha(px[(oy + j * SUB + yy) * side + ox + i * SUB + xx])
            }
            val covered = sum / (255f * SUB * SUB)
            val paint = if (covered >= threshold) lit else ghost ?: continue
            c.drawCircle(left + (i + 0.5f) * pitch, top + (j + 0.5f) * pitch, r, paint)
        }
    }
}
