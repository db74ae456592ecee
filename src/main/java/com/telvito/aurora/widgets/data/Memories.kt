/*
 * Picks one photo for an on-this-day display by scanning MediaStore images newest first, then
 * loads its thumbnail. The uri that pick builds carries the MediaStore row ID, which thumbnail
 * reads back with parseId. Setting sample makes all three functions skip MediaStore and the
 * permission check.
 */
package com.telvito.aurora.widgets.data

import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.util.Size
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/**
 * On-this-day memories: photos taken on today's date in an earlier year,
 * read straight from MediaStore.
 */
object Memories {

    class Photo(val uri: Uri, val takenMs: Long, val onThisDay: Boolean)

    /** When set, returned instead of querying MediaStore. */
    var sample: Pair<Photo, Bitmap>? = null

    /**
     * Setting sample counts as access granted; otherwise the permission checked depends on API
     * level, READ_MEDIA_IMAGES from API 33.
     */
    fun hasPermission(context: Context): Boolean =
        sample != null || context.checkSelfPermission(
            if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
            else Manifest.permission.READ_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED

    /**
     * A photo taken on today's date in an earlier year when one exists, otherwise one of
     * the 40 most recent. The choice rotates with the day of the year.
     */
    fun pick(context: Context): Photo? {
        sample?.let { return it.first }
        if (!hasPermission(context)) return null

        // Any exception during the query, such as a revoked permission, makes pick return null.
        return runCatching {
            val today = LocalDate.now()
            val zone = ZoneId.systemDefault()
            val recent = mutableListOf<Photo>()
            context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN),
                null, null, "${MediaStore.Images.Media.DATE_TAKEN} DESC"
            )?.use { c ->
                var scanned = 0
                // The bound is tested only after moveToNext succeeds, so at most 4000 rows are
                // read.
                while (c.moveToNext() && scanned++ < 4000) {
                    val taken = c.getLong(1)
                    if (taken <= 0) continue
                    val date = Instant.ofEpochMilli(taken).atZone(zone).toLocalDate()
                    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0))
                    val sameDay = date.dayOfMonth == today.dayOfMonth && date.month == today.month
                    // Photos from today's date this year are excluded, and a February 29 photo
                    // matches only on February 29.
                    val onThisDay = sameDay && date.year < today.year
                    // On-this-day photos are always kept, others only while the list is under 40,
                    // so with no hits the fallback draws from the newest 40 dated photos.
                    if (onThisDay || recent.size < 40) recent.add(Photo(uri, taken, onThisDay))
                }
            }
            val hits = recent.filter { it.onThisDay }
            // coerceAtLeast(1) avoids dividing by zero on an empty list, where getOrNull(0) yields
            // null and the next option is tried. Example: day 100 with 3 hits picks index 100 % 3
            // = 1.
            hits.getOrNull(today.dayOfYear % hits.size.coerceAtLeast(1))
                ?: recent.getOrNull(today.dayOfYear % recent.size.coerceAtLeast(1))
        }.getOrNull()
    }

    fun thumbnail(context: Context, photo: Photo, px: Int): Bitmap? {
        sample?.let { return it.second }
        return runCatching {
            if (Build.VERSION.SDK_INT >= 29) {
                // On API 29+ the thumbnail fits px by px; the older path returns a MINI_KIND
                // thumbnail and ignores px.
                context.contentResolver.loadThumbnail(photo.uri, Size(px, px), null)
            } else {
                @Suppress("DEPRECATION")
                MediaStore.Images.Thumbnails.getThumbnail(
                    context.contentResolver, ContentUris.parseId(photo.uri),
                    MediaStore.Images.Thumbnails.MINI_KIND, null
                )
            }
        }.getOrNull()
    }
}
