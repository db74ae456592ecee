/*
 * Sizes a box to the launcher's aspect ratio and places the preview bitmap inside it at its scaled
 * offset and size. The caller's BoxWithConstraintsScope caps the width by the space available. One
 * scale factor multiplies every placement coordinate, so the preview stays in proportion to the
 * box.
 */
package com.telvito.aurora.widgets.config

import android.graphics.Bitmap

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp

import com.telvito.aurora.widgets.widget.LauncherFit

/**
 * Draws the preview bitmap at its launcher placement, scaled down to fit the box,
 * with a dashed rounded outline around the box when [roomLeft] is set.
 */
internal class PreviewBoxContent(
    private val boxW: Float,
    private val boxH: Float,
    private val roomLeft: Boolean,
    private val preview: Bitmap,
    private val placed: LauncherFit.Placement,
) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        // Smallest of the available width, 1.35 times boxW, and the width at which the height
        // reaches 440dp; boxW 300, boxH 600, maxWidth 400 gives min(400, 405, 220) = 220.
        val w = minOf(scope.maxWidth.value, boxW * 1.35f, boxW * 440f / boxH)
        // Converts placement units to dp; 220 / 300 gives about 0.733.
        val sc = w / boxW
        val ruleColor = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.45f)
        // aspectRatio makes the height w * boxH / boxW, which the 440 term keeps at or below
        // 440dp.
        val base = Modifier.width(w.dp).aspectRatio(boxW / boxH)
        val frame = if (roomLeft) base.drawBehind {
            drawRoundRect(color = ruleColor,
                cornerRadius = CornerRadius(14.dp.toPx()),
                style = Stroke(width = 1.5.dp.toPx(),
                    pathEffect = PathEffect.dashPathEffect(
                        floatArrayOf(9.dp.toPx(), 6.dp.toPx()), 0f)))
        } else base
        Box(frame) {
            Image(
                bitmap = preview.asImageBitmap(),
                contentDescription = "Preview",
                modifier = Modifier.offset((placed.x * sc).dp, (placed.y * sc).dp)
                    .size((placed.w * sc).dp, (placed.h * sc).dp))
        }
    }
}
