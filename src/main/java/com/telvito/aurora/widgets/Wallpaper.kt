package com.telvito.aurora.widgets

/** One wallpaper in the feed. */
data class Wallpaper(
    val url: String,
    val thumb: String,
    val tags: List<String>,
    val size: Long,
    val downloadable: Boolean,
) {
    /** First collection it is tagged with, or empty. */
    val collection: String get() = tags.firstOrNull().orEmpty()
}
