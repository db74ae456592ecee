package com.telvito.aurora.widgets.render

import kotlin.math.min

/** Central slot-notch geometry for an area of [w] × [h]. */
fun notchSpec(w: Float, h: Float): NotchSpec {
    val s = min(w, h)
    val targetDepth = min(0.26f * s, 39f)
    val targetBridge = (s * 0.115f).coerceIn(5f, 9f)
    val half = h / 2f
    // This is the largest bridge for which 2.1 × bridge + 10.24 fits in half the height. The
    // 4-unit floor can still exceed it.
    val bridgeLimit = (half - 10.24f) / 2.1f
    val safeBridge = if (targetBridge > bridgeLimit) bridgeLimit.coerceAtLeast(4f) else targetBridge
    val safeSpan = safeBridge * 2.1f
    val safeDepth = min(targetDepth, ((half - safeSpan) / 1.28f).coerceAtLeast(6.4f))
    val neck = 1.28f * safeDepth
    val button = safeBridge * 1.15f
    val knobX = w - (2f * safeBridge + 1.4f - button)
    val minCy = neck + safeSpan
    // Keeps the clamp range non-empty, since coerceIn throws when its minimum exceeds its maximum.
    val maxCy = (h - neck - safeSpan).coerceAtLeast(minCy)
    // Place the slot at NOTCH_Y of the height, kept clear of both ends.
    val cy = (NOTCH_Y * h).coerceIn(minCy, maxCy)
    // This reduces to w - safeBridge; e.g. w 160 and bridge 9 give 151.
    val slotR = knobX - button + safeBridge + 1.4f
    return NotchSpec(cy, safeSpan, button, safeBridge, knobX, slotR, safeDepth)
}

const val NOTCH_Y = 0.60f
