package com.telvito.aurora.widgets.theme

/**
 * A widget color theme.
 *
 *  - [gradientStart]/[gradientEnd]: the widget backdrop gradient.
 *  - [text]/[textSoft]: the two content ink levels; [textSoft] defaults to [text] at alpha 0xB3 (70%).
 *  - [accent]: the accent color.
 *  - [glassTint]: tint for the glass panels.
 */
data class GlassTheme(
    val id: String,
    val label: String,
    val gradientStart: Int,
    val gradientEnd: Int,
    val text: Int,
    val textSoft: Int = (text and 0x00FFFFFF) or (0xB3 shl 24),
    val accent: Int,
    val glassTint: Int = 0xFFFFFFFF.toInt(),
    /** Fill alpha of the glass tiles; defaults to [GlassStyle.FillAlpha]. */
    val fillAlpha: Int = GlassStyle.FillAlpha,
)
