/*
 * Keeps a rolling log in a private SharedPreferences file as one newline-joined string under a
 * single key. log reads and splits that string, appends a line, trims it and writes it back with
 * apply. lines does the same read without writing, and clear removes the key.
 */
package com.telvito.aurora.widgets.widget

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Diag {
    private const val FILE = "diag"
    private const val KEY = "log"
    /**
     * Cap on kept entries: with 160 already stored, the next log call drops the oldest one.
     */
    private const val MAX_LINES = 160
    private val clock = SimpleDateFormat("", Locale.US)

    @Synchronized
    fun clear(context: Context) {
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .edit().remove(KEY).apply()
    }

    /**
     * Not synchronized, and a message containing a newline is read back as several separate lines.
     */
    fun lines(context: Context): List<String> =
        context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
            .getString(KEY, "").orEmpty().split('\n').filter { it.isNotBlank() }

    // Appends a timestamped line and keeps only the most recent MAX_LINES entries.
    @Synchronized
    fun log(context: Context, tag: String, message: String) {
        // The read, append and write run under the object lock, so concurrent log calls in one
        // process do not drop each other's lines.
        val p = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val prev = p.getString(KEY, "").orEmpty().split('\n').filter { it.isNotBlank() }
        val next = (prev + "${clock.format(Date())} $tag $message").takeLast(MAX_LINES)
        p.edit().putString(KEY, next.joinToString("\n")).apply()
    }
}
