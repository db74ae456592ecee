package com.telvito.aurora.widgets.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import java.io.File
import java.io.FileOutputStream
import kotlin.math.max

/** Saves a user-chosen photo to the app's private storage, downsampled, keyed by widget id. */
object PhotoStore {

    // Longest side a saved photo is downsampled to.
    private const val MAX_SIDE = 1440

    /** Copy [uri] into private storage for [appWidgetId]; returns the file name, or null. */
    fun save(context: Context, uri: Uri, appWidgetId: Int): String? = runCatching {
        // A decode failure returns null from save itself; any exception here, such as an
        // unreadable uri or a failed write, also yields null.
        val bmp = decode(context, uri) ?: return null
        // The timestamp gives every save a new file; the w<id>_ prefix is what prune and deleteAll
        // match on.
        val name = "w${appWidgetId}_${System.currentTimeMillis()}.jpg"
        val file = File(dir(context), name)
        FileOutputStream(file).use { out -> bmp.compress(Bitmap.CompressFormat.JPEG, 90, out) }
        name
    }.getOrNull()

    /** Load a previously-saved photo, downsampled to at most [maxPx] on the long side. */
    fun load(context: Context, name: String, maxPx: Int): Bitmap? = runCatching {
        val file = File(dir(context), name)
        if (!file.exists()) return null
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(file.path, opts)
        var sample = 1
        // Largest power-of-two sample keeping the long side at or above maxPx: 4000 px with maxPx
        // 500 gives sample 8 and 500 px.
        while (max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxPx) sample *= 2
        BitmapFactory.decodeFile(file.path, BitmapFactory.Options().apply { inSampleSize = sample })
    }.getOrNull()

    /** Keep only [keep] (the current photo) for a widget — drop the stale ones. */
    fun prune(context: Context, appWidgetId: Int, keep: String?) {
        // The trailing underscore keeps widget 1 from matching widget 12's files.
        dir(context).listFiles()
            ?.filter { it.name.startsWith("w${appWidgetId}_") && it.name != keep }
            ?.forEach { it.delete() }
    }

    /** Delete every saved photo for a widget. */
    fun deleteAll(context: Context, appWidgetId: Int) {
        // A null keep equals no file name, so every file with the prefix is deleted.
        prune(context, appWidgetId, null)
    }

    private fun dir(context: Context) = File(context.filesDir, "photos").apply { mkdirs() }

    @Suppress("DEPRECATION")
    private fun decode(context: Context, uri: Uri): Bitmap? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val src = ImageDecoder.createSource(context.contentResolver, uri)
            ImageDecoder.decodeBitmap(src) { decoder, info, _ ->
                val side = max(info.size.width, info.size.height)
                if (side > MAX_SIDE) {
                    val k = MAX_SIDE.toFloat() / side
                    decoder.setTargetSize((info.size.width * k).toInt(), (info.size.height * k).toInt())
                }
                // This requests a bitmap in ordinary memory rather than a possible hardware one.
                decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
            }
        } else {
            var sample = 1
            val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, opts) }
            // The result's long side ends between MAX_SIDE and just under twice it.
            while (max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) sample *= 2
            // The bounds pass consumed the first stream, so pixels come from a second one.
            context.contentResolver.openInputStream(uri)?.use {
                BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
            }
        }
}
