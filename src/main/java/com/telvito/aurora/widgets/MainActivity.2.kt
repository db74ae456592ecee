package com.telvito.aurora.widgets

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.ui.AuroraUi
import kotlin.math.abs

// Bottom navigation bar: three tabs, each with a glyph and a label, and a sliding highlight that follows the pager.
@Composable
private fun NavBar(state: PagerState, modifier: Modifier, onSelect: (Int) -> Unit) {
    // List order is the page index passed to onSelect.
    val items = listOf("Widgets" to NavIcon.Grid, "Wallpapers" to NavIcon.Image, "Settings" to NavIcon.Gear)
    // Tabs and highlight share this width, and the Row adds no spacing, so tab i starts exactly at
    // i * dest. This is what lets a pager position map directly to a pixel offset.
    val dest = 96.dp
    val labelSize = 11.5.sp
    // Continuous pager position, e.g. page 1 dragged 30% back toward page 0 gives 0.7.
    val fraction by remember {
        derivedStateOf { state.currentPage + state.currentPageOffsetFraction }
    }
    // TopStart puts the highlight at offset zero on the first tab.
    Box(
        modifier
            .navigationBarsPadding()
            .padding(bottom = 14.dp)
            .clip(RoundedCornerShape(32.dp))
            .background(Color(0xE617142A))
            .border(BorderStroke(1.dp, AuroraUi.rim), RoundedCornerShape(32.dp))
            .padding(6.dp),
        contentAlignment = Alignment.TopStart,
    ) {
        // Highlight slides by one tab width per page of pager progress
        Box(
            Modifier
                .offset { IntOffset((dest.toPx() * fraction).toInt(), 0) }
                .size(dest, 58.dp)
                .clip(RoundedCornerShape(26.dp))
                .background(AuroraUi.accentBrush),
        )
        Row(verticalAlignment = Alignment.Top) {
            items.forEachIndexed { i, (label, icon) ->
                val prox = (1f - abs(fraction - i)).coerceIn(0f, 1f)
                // At fraction 0.7, tab 0 gets 0.3, tab 1 gets 0.7 and tab 2 gets 0. The tab under
                // the highlight fades to the dark ink.
                val color = lerp(AuroraUi.textSoft, Color(0xFF1B1530), prox)
                // With indication null there is no ripple; the sliding highlight is the only press
                // feedback.
                val interaction = remember { MutableInteractionSource() }
                Column(
                    Modifier
                        .size(dest, 58.dp)
                        .clip(RoundedCornerShape(26.dp))
                        .clickable(interactionSource = interaction, indication = null) { onSelect(i) },
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                ) {
                    NavGlyph(icon, color)
                    Spacer(Modifier.height(4.dp))
                    Text(label, color = color, fontSize = labelSize, fontWeight = FontWeight.SemiBold, maxLines = 1)
                }
            }
        }
    }
}
