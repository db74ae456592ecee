package com.telvito.aurora.widgets.render

import android.content.Context
import android.graphics.Typeface

/**
 * Typefaces used for drawing. They start as platform sans-serif faces;
 * [install] replaces them with weights 300–700 of the bundled variable font
 * fonts/Outfit.ttf, keeping the platform faces if loading fails.
 */
internal object Fonts {
    var light: Typeface = Typeface.create("sans-serif-light", Typeface.NORMAL); private set
    var regular: Typeface = Typeface.create("sans-serif", Typeface.NORMAL); private set
    var medium: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL); private set
    /**
     * Until install succeeds, semibold is the same face as medium.
     */
    var semibold: Typeface = Typeface.create("sans-serif-medium", Typeface.NORMAL); private set
    var bold: Typeface = Typeface.create("sans-serif", Typeface.BOLD); private set

    @Volatile private var loaded = false

    fun install(context: Context) {
        // Double-checked locking; @Volatile makes the flag written inside the lock visible to the
        // unlocked check.
        if (loaded) return
        synchronized(this) {
            if (loaded) return
            // If a weight fails to load, faces assigned before it stay replaced and the rest keep
            // their platform faces.
            runCatching {
                fun w(weight: Int): Typeface =
                    Typeface.Builder(context.assets, "fonts/Outfit.ttf")
                        .setFontVariationSettings("'wght' $weight").build()
                light = w(300); regular = w(400); medium = w(500); semibold = w(600); bold = w(700)
            }
            // Set even after a failure, so loading is never retried.
            loaded = true
        }
    }
}
