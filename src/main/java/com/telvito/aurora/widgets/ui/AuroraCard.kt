/*
 * Wraps content in a full-width card that is clipped to rounded corners, filled with the glass
 * colour and edged by a 1 dp rim.
 */
package com.telvito.aurora.widgets.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

/** Full-width rounded glass card with a thin rim; the content brings its own padding. */
@Composable
fun AuroraCard(content: @Composable () -> Unit) {
    // The one shape feeds both clip and border, so the fill and the rim bend at the same 24 dp
    // corners.
    val shape = RoundedCornerShape(24.dp)
    // Clip comes before background, so the glass fill stays inside the rounded corners.
    Box(
        Modifier
            .fillMaxWidth()
            .clip(shape)
            .background(AuroraUi.glass)
            .border(BorderStroke(1.dp, AuroraUi.rim), shape),
    ) { content() }
}
