package com.telvito.aurora.widgets.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * The app's dark Material theme, coloured from [AuroraUi], over the full-screen atmosphere
 * gradient that every screen sits on. Text left uncoloured takes the scheme's onBackground.
 */
@Composable
fun AuroraTheme(content: @Composable () -> Unit) {
    val colors = darkColorScheme(
        primary = AuroraUi.accent,
        // Dark ink on the light accent, as on the accent-filled buttons.
        onPrimary = Color(0xFF1B1530),
        secondary = AuroraUi.accent2,
        background = AuroraUi.bgDark,
        onBackground = AuroraUi.text,
        surface = AuroraUi.cardDark,
        onSurface = AuroraUi.text,
        onSurfaceVariant = AuroraUi.textSoft,
        outline = AuroraUi.rim,
    )
    MaterialTheme(colorScheme = colors) {
        Box(
            Modifier
                .fillMaxSize()
                .background(Brush.verticalGradient(listOf(AuroraUi.bgTop, AuroraUi.bgBottom))),
        ) { CompositionLocalProvider(LocalContentColor provides colors.onBackground) { content() } }
    }
}
