package com.telvito.aurora.widgets.painters

import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.theme.GlassThemes

/** The accent-rehued palette (see [Neon]) in effect on the current thread. Set by [NovaWeatherPainter]
 *  before painting; falls back to the mist theme when nothing was set yet. */
object NeonNow {
    /**
     * Kept per thread, so painters running on other threads with another theme never swap this
     * palette mid-paint.
     */
    private val current = ThreadLocal<Neon>()
    val p: Neon
        get() {
            var neon = current.get()
            if (neon == null) {
                // Each thread that reads before any use() call gets its own mist palette.
                neon = Neon(GlassThemes.Mist)
                current.set(neon)
            }
            return neon
        }

    /** Recompute the palette for [theme]; call before painting so it follows the current theme. */
    fun use(theme: GlassTheme) {
        current.set(Neon(theme))
    }
}
