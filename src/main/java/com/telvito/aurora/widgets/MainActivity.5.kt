package com.telvito.aurora.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.theme.GlassThemes
import com.telvito.aurora.widgets.ui.AuroraCard
import com.telvito.aurora.widgets.ui.AuroraUi
import kotlinx.coroutines.launch

@Composable
private fun StyleCard(selected: String) {
    val context = LocalContext.current
    // The scope is tied to this composable, so a running apply is cancelled if the card leaves the
    // composition.
    val scope = rememberCoroutineScope()
    // Read once when the card first composes and not re-read on recomposition; after that it
    // changes only through the callback given to applyStyleToAll.
    var placed by remember { mutableIntStateOf(placedCount(context)) }
    AuroraCard {
        Column(Modifier.padding(20.dp)) {
            Text("Default style", color = MaterialTheme.colorScheme.onSurface, fontSize = 18.sp, fontWeight = FontWeight.Medium)
            Text("Now: ${GlassThemes.byId(selected).label}. Choose another on the Widgets tab.",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, modifier = Modifier.padding(top = 2.dp, bottom = 16.dp))
            // A click starts a new coroutine each time and does not wait for or cancel an earlier
            // apply.
            Box(
                Modifier
                    .fillMaxWidth()
                    .height(50.dp)
                    .clip(RoundedCornerShape(16.dp))
                    .background(AuroraUi.accentBrush)
                    .clickable { scope.launch { applyStyleToAll(context, selected, { placed = it }) } },
                contentAlignment = Alignment.Center,
            ) {
                // A count of zero shows the generic label rather than "all 0 widgets".
                Text(
                    if (placed == 0) "Apply to all widgets" else "Apply to all $placed widgets",
                    color = Color(0xFF1B1530),
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
