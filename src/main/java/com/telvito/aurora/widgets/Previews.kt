/*
 * Renders widget preview bitmaps in the background and keeps them in one LRU cache whose limit
 * counts bytes, keyed by widget, theme and refresh count. request hands every concurrent caller
 * the same Deferred for a key through the pending map, which is guarded by its own lock. warm
 * queues renders for a list of widgets, putting the given ones ahead of the rest. All renders
 * share one dispatcher that runs a single coroutine at a time, so a long queue drains
 * sequentially.
 */
package com.telvito.aurora.widgets

import android.content.Context
import android.graphics.Bitmap
import android.util.LruCache
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.widget.PreviewData
import com.telvito.aurora.widgets.widget.WidgetDef
import com.telvito.aurora.widgets.widget.WidgetRenderer
import com.telvito.aurora.widgets.widget.Widgets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

/**
 * Shared preview renderer. Every caller reads from one cache and shares in-flight renders for the
 * same key.
 */
object Previews {
    /**
     * Parallelism of 1 on the Default pool means at most one render runs at any moment, though it
     * may run on any of the pool's threads.
     */
    private val drawing = Dispatchers.Default.limitedParallelism(1)
    /**
     * SupervisorJob keeps one failed render from cancelling the scope and every other render; the
     * failure reaches only that Deferred's awaiters.
     */
    private val scope = CoroutineScope(SupervisorJob() + drawing)
    /**
     * An entry exists only while its render is running, and it is read or written only inside
     * synchronized(pending).
     */
    private val pending = HashMap<String, Deferred<Bitmap>>()

    /** Rendered previews, bounded by the bytes they take up. */
    val cache = object : LruCache<String, Bitmap>(64 * 1024 * 1024) {
        // Counting byteCount makes the 64 MiB limit a byte limit; a 1080x1080 ARGB_8888 bitmap
        // counts 4,665,600 bytes, so about 14 of those fit.
        override fun sizeOf(key: String, value: Bitmap) = value.byteCount
    }

    /**
     * A def id "clock", theme id "dark" and refresh 3 give "clock/dark/3"; bumping refresh yields
     * new keys, so old entries stop matching and age out.
     */
    fun key(def: WidgetDef, theme: GlassTheme, refresh: Int) = "${def.id}/${theme.id}/$refresh"

    /** Returns the render already running for this key, or starts one that reads the cache first. */
    fun request(context: Context, def: WidgetDef, theme: GlassTheme, key: String): Deferred<Bitmap> = synchronized(pending) {
        // Since the lookup and the insert share one lock, two callers racing on the same key can
        // never both start a render.
        pending[key] ?: scope.async {
            // The cache is checked again inside the coroutine because an earlier render may have
            // stored this key after the caller last looked.
            cache[key] ?: run {
                // The application context keeps the coroutine from holding an Activity, and the
                // fixed preview sizes make a key always yield the same pixels.
                val bitmap = WidgetRenderer.render(
                    context.applicationContext, def, theme, blob = def.defaultBlob,
                    city = "", wDp = def.previewW, hDp = def.previewH, design = def.defaultDesign,
                    note = PreviewData.note(def), state = PreviewData.state(def),
                )
                // This prepares the bitmap for drawing here, off the main thread, rather than on
                // the first frame that shows it.
                bitmap.prepareToDraw()
                // The bitmap is stored before the Deferred completes, so once the pending entry is
                // removed, later requests find it in the cache.
                cache.put(key, bitmap)
                bitmap
            }
        }.also {
            // The handler runs on success, failure or cancellation, so a failed render is dropped
            // and the next request for the key starts afresh.
            it.invokeOnCompletion { synchronized(pending) { pending.remove(key) } }
            pending[key] = it
        }
    }

    /**
     * Starts renders for [first], then for every other widget, skipping those already cached.
     * They run one at a time.
     */
    fun warm(context: Context, theme: GlassTheme, refresh: Int, first: List<WidgetDef>) {
        (first + Widgets.all).distinct().forEach { def ->
            val key = key(def, theme, refresh)
            // Skipping cached keys here avoids launching a coroutine that would only read the
            // cache and return.
            if (cache[key] == null) request(context, def, theme, key)
        }
    }
}
