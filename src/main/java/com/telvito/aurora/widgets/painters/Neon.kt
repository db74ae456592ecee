package com.telvito.aurora.widgets.painters

import android.graphics.Color
import com.telvito.aurora.widgets.theme.GlassTheme

/**
 * The accent-coloured shapes of the painted scenes, rehued to match the chosen widget theme: each
 * colour sits at the theme accent's hue shifted by a fixed number of degrees, with its own
 * saturation and value.
 */
class Neon(theme: GlassTheme) {
    // hue of the theme's accent
    private val h: Float = run {
        val hsv = FloatArray(3)
        Color.colorToHSV(theme.accent, hsv)
        // A saturation below 0.07 means the accent is near grey and its hue carries no colour, so
        // a fixed hue of 320° is used instead.
        if (hsv[1] < 0.07f) 320f else hsv[0] // neutral accent → neon pink
    }

    /** Colour at the accent hue shifted by [shift] degrees, with saturation [s], value [v] and alpha [a]. */
    private fun c(shift: Float, s: Float, v: Float, a: Int = 255): Int =
        Color.HSVToColor(a, floatArrayOf((((h + shift) % 360f) + 360f) % 360f, s, v))

    /**
     * Offsets can be negative, so c wraps the hue back into 0–360: with h = 20, warm sits at 20 −
     * 38 = −18, which becomes 342°.
     */
    val main = c(0f, 0.72f, 1f)
    val warm = c(-38f, 0.75f, 1f)
    val light = c(-62f, 0.5f, 1f)
    val cool = c(48f, 0.62f, 1f)
    val cool2 = c(24f, 0.68f, 0.96f)
    val lightCool = c(48f, 0.28f, 1f)

    /**
     * Runs from darkest (value 0.12) to brightest (value 1), with the hue drifting by up to −52°.
     */
    val sky = intArrayOf(c(0f, 0.8f, 0.12f), c(6f, 0.72f, 0.4f), c(-26f, 0.66f, 0.86f), c(-52f, 0.6f, 1f))

    val night = c(0f, 0.72f, 0.07f)
    val tower = c(0f, 0.66f, 0.22f)
    val sea = intArrayOf(c(0f, 0.68f, 0.32f), c(0f, 0.8f, 0.09f))
    val screen = intArrayOf(c(48f, 0.62f, 0.27f, 0xF2), c(48f, 0.7f, 0.15f, 0xF2), c(48f, 0.75f, 0.09f, 0xF2))

    val nightSky = intArrayOf(c(0f, 0.8f, 0.10f), c(0f, 0.70f, 0.25f), c(0f, 0.65f, 0.45f))
    val rainSky  = intArrayOf(c(48f, 0.45f, 0.18f), c(48f, 0.40f, 0.32f), c(48f, 0.30f, 0.45f))
    val moon = c(48f, 0.12f, 1f)
}
