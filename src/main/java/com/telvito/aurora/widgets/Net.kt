package com.telvito.aurora.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Downloads for the Wallpapers tab. Images are kept in app storage (the cache folder), one file per
 * URL, so each is fetched once and then decoded from there at the size a caller asks for.
 */
object Net {

    /** Size limit of the sharp image shown in the grid tiles and first in the preview. */
    private const val SHARP_SIZE = 1600

    private fun open(url: String): HttpURLConnection {
        val con = (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15000; readTimeout = 15000
            setRequestProperty("User-Agent", "GlassAurora/0.1 (Android widget pack)")
        }
        // A non-2xx status throws, like a failed connection.
        val code = con.responseCode
        if (code !in 200..299) {
            con.disconnect()
            throw IOException("HTTP $code for $url")
        }
        return con
    }

    /** The body at [url] as text. Not cached here (WallpaperFeed keeps its own copy); failures throw. */
    fun text(url: String): String {
        val con = open(url)
        try {
            return con.inputStream.bufferedReader().use { it.readText() }
        } finally {
            con.disconnect()
        }
    }

    /** The cached file for [url], downloaded on first use. Failures throw. */
    fun file(context: Context, url: String): File {
        val dir = File(context.cacheDir, "net").apply { mkdirs() }
        // Named by the URL's SHA-1 in hex, so each URL has its own file.
        val name = MessageDigest.getInstance("SHA-1").digest(url.toByteArray())
            .joinToString("") { "%02x".format(it) }
        val f = File(dir, name)
        if (f.length() > 0) return f
        // Written to a temporary file first, so a broken download never stands as the cached copy.
        val tmp = File.createTempFile(name, ".part", dir)
        try {
            val con = open(url)
            try {
                con.inputStream.use { input -> tmp.outputStream().use { input.copyTo(it) } }
            } finally {
                con.disconnect()
            }
            if (!tmp.renameTo(f)) throw IOException("could not store $url")
        } finally {
            tmp.delete()
        }
        return f
    }

    /**
     * The image at [url], decoded at a power-of-two scale so its longer side is at most [size], or
     * null if it can't be downloaded or decoded.
     */
    fun bitmap(context: Context, url: String, size: Int): Bitmap? {
        val path = try { file(context, url).path } catch (e: IOException) { return null }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > size) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** The sharp image for [url] (size limit 1600), loaded off the main thread, or null. */
    suspend fun sharp(context: Context, url: String): Bitmap? =
        withContext(Dispatchers.IO) { bitmap(context, url, SHARP_SIZE) }
}
