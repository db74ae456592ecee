/*
 * Scrolls a pager to a given page, landing exactly on it, using a lightly damped spring animation.
 */
package com.telvito.aurora.widgets

import androidx.compose.animation.core.spring
import androidx.compose.foundation.pager.PagerState

internal suspend fun animatePagerToPage(pager: PagerState, page: Int) {
    val spec = spring<Float>(dampingRatio = 0.85f, stiffness = 380f)
    pager.animateScrollToPage(page = page, pageOffsetFraction = 0f, animationSpec = spec)
}
