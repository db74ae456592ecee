package com.telvito.aurora.widgets

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.ui.AuroraUi
import com.telvito.aurora.widgets.widget.WidgetDef

// Preview tile: the widget's rendered preview (cached or requested), its label and size, and a pin button.
@Composable
private fun WidgetTile(
    def: WidgetDef,
    theme: GlassTheme,
    index: Int,
    modifier: Modifier,
) {
    val context = LocalContext.current
    val key = Previews.key(def, theme, index)
    // The cached bitmap is the initial value, so a tile already in the cache draws on its first
    // frame. The producer restarts whenever the key changes. It checks the cache again before
    // requesting, because the entry may have been filled between composition and launch.
    val preview by produceState<ImageBitmap?>(Previews.cache.get(key)?.asImageBitmap(), key) {
        value = (Previews.cache.get(key) ?: Previews.request(context, def, theme, key).await())
            .asImageBitmap()
    }
    val shape = RoundedCornerShape(24.dp)
    Column(
        modifier = modifier
            .clip(shape)
            .background(AuroraUi.glass)
            .border(BorderStroke(1.dp, AuroraUi.rim), shape)
            .padding(8.dp),
    ) {
        Box(
            Modifier
                .fillMaxWidth()
                .aspectRatio(1.15f)
                .clip(RoundedCornerShape(18.dp))
                .background(AuroraUi.stage)
                .padding(10.dp),
            contentAlignment = Alignment.Center,
        ) {
            // A tile that starts with a cached preview is visible from the first frame, so
            // AnimatedVisibility skips the enter fade. Only previews that arrive later fade in
            // over 220 ms. Exit is instant.
            AnimatedVisibility(
                visible = preview != null,
                enter = fadeIn(tween(220)),
                exit = fadeOut(tween(0)),
            ) {
                // A delegated property can't be smart-cast, so the null check is repeated here.
                preview?.let { bitmap ->
                    Image(
                        bitmap = bitmap,
                        contentDescription = def.label,
                        modifier = Modifier
                            .fillMaxWidth()
                            .aspectRatio(def.previewW / def.previewH),
                    )
                }
            }
        }
        Row(
            Modifier.padding(start = 6.dp, top = 10.dp, end = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weight gives the text whatever width is left, so a long label ellipsizes instead
            // of squeezing the 34 dp pin button.
            Column(Modifier.weight(1f)) {
                Text(
                    def.label,
                    color = MaterialTheme.colorScheme.onSurface,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    "${def.cols} × ${def.rows}",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    fontSize = 11.sp,
                )
            }
            Spacer(Modifier.width(6.dp))
            // Tapping pins this widget definition. The preview state has no effect on it.
            Box(
                Modifier
                    .size(34.dp)
                    .clip(CircleShape)
                    .background(AuroraUi.accentBrush)
                    .clickable { pin(context, def) },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    "+",
                    color = Color(0xFF1B1530),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }
        }
    }
}
