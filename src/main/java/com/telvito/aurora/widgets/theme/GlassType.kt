package com.telvito.aurora.widgets.theme

/**
 * Widget / surface text size scale.
 */
object GlassType {
    /**
     * Sizes descend from Display to Caption, 34 down to 11.
     */
    const val Display = 34f
    const val Headline = 22f
    const val Title = 16f
    const val Body = 13f
    const val Caption = 11f
}
