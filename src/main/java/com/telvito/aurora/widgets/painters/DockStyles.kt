package com.telvito.aurora.widgets.painters

import com.telvito.aurora.glyphs.IconStyle
import com.telvito.aurora.widgets.render.AppTiles

/** The dock's icon-style choices. */
object DockStyles {
    /**
     * In every entry of all, exactly one of glyphStyle and tileStyle is set: glyphStyle for the
     * five glyph styles, tileStyle for tile sets.
     */
    class Option(val key: String, val label: String, val glyphStyle: IconStyle?, val tileStyle: AppTiles.Style?)

    /**
     * Order matters, because the first entry is the fallback in of().
     */
    val all: List<Option> = listOf(
        Option("Colour", "Colour", IconStyle.Colour, null),
        Option("Glass", "Glass", IconStyle.Glass, null),
        Option("Tinted", "Tinted", IconStyle.Tinted, null),
        Option("Round", "Round", IconStyle.Round, null),
        Option("Minimal", "Minimal", IconStyle.Minimal, null),
        Option("Colour2", "Colour 2", null, AppTiles.Style.Colour),
        Option("Glass2", "Glass 2", null, AppTiles.Style.Glass),
        Option("Tint2", "Tint 2", null, AppTiles.Style.Tint),
        Option("Round2", "Round 2", null, AppTiles.Style.Round),
        Option("TintRound", "Tint round", null, AppTiles.Style.TintRound),
        Option("Minimal2", "Minimal 2", null, AppTiles.Style.Minimal),
        Option("Square", "Square", null, AppTiles.Style.Square),
    )

    /**
     * Keys are matched ignoring case. "Tint" matches no key and maps to Tint2. Null or unknown
     * names fall back to Colour.
     */
    fun of(name: String?): Option =
        all.firstOrNull { it.key.equals(name, true) }
            ?: if (name.equals("Tint", true)) all.first { it.key == "Tint2" } else all.first()

    /** The nearest tile-set style for an icon style. */
    fun nearest(glyphStyle: IconStyle): AppTiles.Style = when (glyphStyle) {
        IconStyle.Colour -> AppTiles.Style.Colour
        IconStyle.Glass -> AppTiles.Style.Glass
        IconStyle.Tinted -> AppTiles.Style.Tint
        IconStyle.Round -> AppTiles.Style.Round
        IconStyle.Minimal -> AppTiles.Style.Minimal
    }
}
