package com.telvito.aurora.widgets

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.provider.MediaStore

import androidx.compose.runtime.MutableState

/** Saves the previewed picture as a PNG into the device's image collection. */
internal suspend fun savePreview(
    context: Context, w: Wallpaper, blur: MutableState<Float>
): Boolean = runCatching {
    val src = Net.file(context, w.url)
    val values = ContentValues().apply {
        // Only the first 10 characters of the cached file name are used.
        put(MediaStore.Images.Media.DISPLAY_NAME, "GlassAurora_${src.name.take(10)}.png")
        put(MediaStore.Images.Media.MIME_TYPE, "image/png")
        // RELATIVE_PATH exists only from API 29; older devices save to the collection's default
        // folder.
        if (Build.VERSION.SDK_INT >= 29)
            put(MediaStore.Images.Media.RELATIVE_PATH, "Pictures/Glass Aurora")
    }
    // A null uri throws inside runCatching, so the result is false.
    val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        ?: error("no uri")
    // Without blur a PNG source file's bytes are copied as they are;
    // otherwise the (possibly blurred) image is encoded as PNG.
    val srcPng = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(src.path, it) }.outMimeType == "image/png"
    try {
        context.contentResolver.openOutputStream(uri)!!.use { out ->
            if (blur.value < 0.01f && srcPng) src.inputStream().use { it.copyTo(out) }
            else (if (blur.value < 0.01f) BitmapFactory.decodeFile(src.path)!! else previewFull(context, w, blur))
                .compress(Bitmap.CompressFormat.PNG, 100, out)
        }
    } catch (e: Throwable) {
        context.contentResolver.delete(uri, null, null)
        throw e
    }
}.isSuccess
