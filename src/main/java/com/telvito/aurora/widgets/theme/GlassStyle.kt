package com.telvito.aurora.widgets.theme

/** Shared alpha values for the glass panels. */
object GlassStyle {

    /**
     * Alpha on the 0–255 scale: 153/255 = 0.6.
     */
    const val BorderAlpha = 153   // ~0.6 glass edge

    /** Default alpha of the glass tiles' fill. */
    const val FillAlpha = 208
}
