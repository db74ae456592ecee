package com.telvito.aurora.widgets

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

// Part of the file-level composables of MainActivity.kt: the navigation glyph
// drawn on a canvas and the row that shows one permission with its state.

/** Draws a small navigation icon in the given colour, scaled to the canvas. */
@Composable
private fun NavGlyph(icon: NavIcon, color: Color) {
    Canvas(Modifier.size(19.dp)) {
        // Using the shorter side keeps every shape square and inside the canvas even if the
        // modifier ever makes it non-square; at 19.dp both sides are equal.
        val s = size.minDimension
        val strokeWidth = s * 0.1f
        val stroke = Stroke(width = strokeWidth, cap = StrokeCap.Round)
        when (icon) {
            NavIcon.Grid -> {
                // Four rounded squares in the corners.
                val cell = s * 0.42f
                // With cell = 0.42·s, far = 0.58·s, so each square ends flush with an edge and a
                // 0.16·s gap separates them (s = 19 gives cell ≈ 7.98, gap ≈ 3.04).
                val far = s - cell
                listOf(0f to 0f, far to 0f, 0f to far, far to far).forEach { (x, y) ->
                    drawRoundRect(
                        color = color,
                        topLeft = Offset(x, y),
                        size = Size(cell, cell),
                        cornerRadius = CornerRadius(cell * 0.3f),
                    )
                }
            }
            NavIcon.Image -> {
                // Outlined frame with a mountain and a sun.
                drawRoundRect(
                    color = color,
                    size = size,
                    cornerRadius = CornerRadius(0.22f * s),
                    style = stroke,
                )
                val base = 0.8f * s
                val path = Path().apply {
                    moveTo(0.15f * s, base)
                    lineTo(s * 0.42f, 0.48f * s)
                    lineTo(0.6f * s, 0.66f * s)
                    lineTo(0.72f * s, 0.55f * s)
                    lineTo(0.88f * s, base)
                    close()
                }
                drawPath(path, color)
                // The sun's lowest point (0.39·s) stays above the highest peak (0.48·s), so the
                // two never overlap.
                drawCircle(color, radius = s * 0.09f, center = Offset(0.68f * s, s * 0.3f))
            }
            NavIcon.Gear -> {
                // Eight teeth around a ring with a hub in the middle.
                for (i in 0 until 8) {
                    // Angles are in radians: steps of π/4 place the eight teeth 45° apart,
                    // starting at the right and going clockwise because y grows downward.
                    val angle = i * PI / 4
                    val c = s / 2
                    // Teeth centres sit 0.38·s from the middle with radius 0.09·s, so they reach
                    // 0.47·s and stay inside the 0.5·s half-width.
                    val r = (0.38f * s).toDouble()
                    drawCircle(
                        color,
                        radius = s * 0.09f,
                        center = Offset((cos(angle) * r).toFloat() + c, c + (r * sin(angle)).toFloat()),
                    )
                }
                // No center is given, so the ring is centred on the canvas, under the teeth.
                drawCircle(color, radius = s * 0.3f, style = stroke)
                drawCircle(color, radius = strokeWidth)
            }
        }
    }
}

/** One permission line: title and explanation, then either "On" or a button to grant it. */
@Composable
private fun PermissionRow(title: String, subtitle: String, granted: Boolean, onGrant: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        // Weight 1f lets the text take the leftover width, pushing the status or button to the
        // end.
        Column(Modifier.weight(1f)) {
            Text(title, color = MaterialTheme.colorScheme.onSurface, fontSize = 15.sp)
            Text(subtitle, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
        }
        if (granted) {
            Text(
                "On",
                color = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
                fontWeight = FontWeight.Medium,
            )
        } else {
            OutlinedButton(onClick = onGrant, shape = RoundedCornerShape(12.dp)) {
                Text("Grant")
            }
        }
    }
}
