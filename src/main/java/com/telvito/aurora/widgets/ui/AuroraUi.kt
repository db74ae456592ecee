package com.telvito.aurora.widgets.ui

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Shared palette and brushes, routed through this one object so the whole
 * look can be retuned in a single place.
 */
object AuroraUi {
    // atmosphere
    val bgTop = Color(0xFF0B0A1A)
    /**
     * Alpha 0x14 of 255 is about 8%, 0x24 about 14%, 0x26 about 15%.
     */
    val bgBottom = Color(0xFF120C24)
    // glass surfaces (translucent white over the backdrop)
    val glass = Color(0x14FFFFFF)        // ~8%
    val glassStrong = Color(0x24FFFFFF)  // ~14%
    val rim = Color(0x26FFFFFF)          // ~15%
    // accent
    val accent = Color(0xFFCDB8FF)
    val accent2 = Color(0xFF8FD8FF)
    // text
    val text = Color(0xFFF4F2FA)
    val textSoft = Color(0xFFA9A5BD)
    // dark surfaces
    val bgDark = bgTop
    /**
     * bgDark reuses bgTop, so retuning bgTop changes both.
     */
    val cardDark = Color(0xFF17142A)

    // full-page stage gradient
    val stage: Brush = Brush.linearGradient(
        listOf(Color(0xFF2B3050), Color(0xFF5E4B78), Color(0xFFA86F6A)),
    )
    // accent gradient fill
    val accentBrush: Brush = Brush.linearGradient(
        listOf(Color(0xFFB79CFF), Color(0xFF7FC8FF)),
    )
}
