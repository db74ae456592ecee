package com.telvito.aurora.glyphs

/** How Aurora renders every stock-app icon. */
enum class IconStyle(val label: String) {
    Glass("Glass"),      // engine-drawn glyph on a translucent-glass plate
    Colour("Colour"),    // app-coloured plate + contrasting glyph (each app its own hue)
    Tinted("Tinted"),    // glass plate + glyph in the app's lifted hue
    Round("Round"),      // circular plate + contrasting glyph
    Minimal("Minimal");  // bare glyph with a soft shadow, no plate

    companion object {
        /**
         * Matches the enum name ignoring case, not the label. Null or unmatched text falls back to
         * Colour.
         */
        fun byName(s: String?) = entries.firstOrNull { it.name.equals(s, true) } ?: Colour
    }
}
