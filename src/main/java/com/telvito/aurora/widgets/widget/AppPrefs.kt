/*
 * Keeps one theme id in private SharedPreferences; reads turn the stored id, or null when none is
 * saved, into a theme through GlassThemes.byId.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.theme.GlassThemes

/** Tiny app-wide preference store (default theme). */
object AppPrefs {
    private const val FILE = "app_prefs"
    private const val DEFAULT_THEME = "default_theme"

    fun defaultTheme(context: Context): GlassTheme =
        GlassThemes.byId(
            context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
                .getString(DEFAULT_THEME, null),
        )

    /**
     * Stores the id without checking it; apply() writes to disk in the background, but a read
     * right after already sees the new value.
     */
    fun setDefaultTheme(context: Context, id: String) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit()
            .putString(DEFAULT_THEME, id)
            .apply()
    }
}
