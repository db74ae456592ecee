package com.telvito.aurora.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.theme.GlassThemes
import com.telvito.aurora.widgets.ui.AuroraUi

/**
 * Horizontal strip of theme swatches. The selected theme gets a bright ring;
 * tapping one reports its id.
 */
@Composable
private fun ThemeStrip(selectedId: String, onThemeSelected: (String) -> Unit) {
    // Scrolls so the strip can hold more themes than fit across the screen.
    Row(
        modifier = Modifier.horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Only a theme whose id equals selectedId is ringed; an unknown id rings none.
        GlassThemes.all.forEach { theme ->
            val on = theme.id == selectedId
            // The whole 54dp column is the tap target, label included.
            Column(
                modifier = Modifier.width(54.dp).clickable { onThemeSelected(theme.id) },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Modifier order matters: the ring is drawn on the full 46dp circle, then 4dp
                // padding leaves a 38dp inner circle that is clipped, filled and rimmed. That
                // padding applies either way, so selection never changes the swatch size.
                Box(
                    modifier = Modifier
                        .size(46.dp)
                        .border(
                            BorderStroke(
                                width = if (on) 2.dp else 0.dp,
                                color = if (on) AuroraUi.accent else Color.Transparent,
                            ),
                            shape = CircleShape,
                        )
                        .padding(4.dp)
                        .clip(CircleShape)
                        .background(
                            Brush.linearGradient(
                                listOf(Color(theme.gradientStart), Color(theme.gradientEnd))
                            )
                        )
                        .border(BorderStroke(1.dp, AuroraUi.rim), CircleShape),
                )
                // One line keeps labels the same height, so swatches stay aligned.
                Text(
                    text = theme.label,
                    modifier = Modifier.padding(top = 5.dp),
                    color = if (on) AuroraUi.text else AuroraUi.textSoft,
                    fontSize = 11.sp,
                    maxLines = 1,
                )
            }
        }
    }
}
