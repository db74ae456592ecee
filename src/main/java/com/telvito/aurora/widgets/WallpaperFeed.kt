/*
 * Downloads a JSON array of wallpapers, turns it into Wallpaper objects and saves the raw text in
 * app storage, so cached can rebuild the list offline. fetch is the only writer of that file, and
 * it writes only after parsing succeeds.
 */
package com.telvito.aurora.widgets

import android.content.Context
import org.json.JSONArray
import java.io.File

/** Fetches the wallpaper list and keeps a copy of the last one fetched. */
object WallpaperFeed {
    const val URL =
        "https://feed.example/json/glassaurora.json"

    /** Known collections and their display names, in display order. */
    val COLLECTIONS = linkedMapOf(
        "space" to "Space",
        "nature" to "Nature",
        "abstract" to "Abstract",
        "islamic" to "Islamic",
        "retro" to "Retro",
        "minimal" to "Minimal",
    )

    private fun cacheFile(context: Context) = File(context.filesDir, "wallpapers.json")

    /** Last list we managed to fetch, or empty if it can't be read. */
    fun cached(context: Context): List<Wallpaper> =
        runCatching { parse(cacheFile(context).readText()) }.getOrDefault(emptyList())

    fun fetch(context: Context): List<Wallpaper> {
        val body = Net.text(URL)
        // Parsing before writing means a malformed response throws out of fetch and leaves the
        // previous cached copy untouched.
        val list = parse(body)
        cacheFile(context).writeText(body)
        return list
    }

    fun parse(json: String): List<Wallpaper> {
        // JSONArray throws if the text is not an array; cached turns that into an empty list,
        // while fetch passes it on.
        val arr = JSONArray(json)
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // A "collections" value of " Space, NATURE,," gives tags ["space", "nature"]; a
            // missing thumbnail falls back to url, a missing url throws, size defaults to 0 and
            // downloadable to true.
            Wallpaper(
                url = o.getString("url"),
                thumb = o.optString("thumbnail", o.getString("url")),
                tags = o.optString("collections").split(',').map { it.trim().lowercase() }.filter { it.isNotEmpty() },
                size = o.optLong("size"),
                downloadable = o.optBoolean("downloadable", true),
            )
        }
    }
}
