/*
 * Shows a two-column grid of wallpaper thumbnails and opens a full-screen preview when a tile is
 * tapped. WallpapersScreen starts from WallpaperFeed.cached, loads a fresh list on IO whenever
 * reload changes, and filters it by the selected collection. Thumb loads two bitmaps per tile and
 * draws the sharper one over the quicker one. Preview blurs a bitmap off the main thread as the
 * slider moves, then sets or saves the blurred result on IO. A busy label disables every control
 * in the preview until the current action ends.
 */
package com.telvito.aurora.widgets

import android.app.WallpaperManager
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Save
import androidx.compose.material.icons.outlined.Wallpaper
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.telvito.aurora.widgets.ui.AuroraUi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Wallpaper browser: a two-column grid of thumbnails under the given header,
 * collection filter chips, and a full-screen preview with a blur slider from
 * which the wallpaper can be set or saved.
 */
@Composable
fun WallpapersScreen(header: @Composable () -> Unit) {
    val context = LocalContext.current
    // Starts from the cached list, so tiles can appear before the network fetch finishes and stay
    // visible if it fails.
    var wallpapers by remember { mutableStateOf(WallpaperFeed.cached(context)) }
    var loading by remember { mutableStateOf(true) }
    var error by remember { mutableStateOf<String?>(null) }
    var filter by remember { mutableStateOf<String?>(null) }
    var preview by remember { mutableStateOf<Wallpaper?>(null) }
    // Counter whose only job is to restart the LaunchedEffect below; the Retry button increments
    // it.
    var reload by remember { mutableStateOf(0) }

    // Runs once on first composition and again each time reload changes; error is cleared first,
    // so a retry never shows the old message alongside the spinner.
    LaunchedEffect(reload) {
        loading = true; error = null
        // A failure sets error only when nothing is loaded yet. With a non-empty cached list, the
        // cached tiles stay on screen and no message is shown.
        runCatching { withContext(Dispatchers.IO) { fetchWallpapers(context) } }
            .onSuccess { wallpapers = it }
            .onFailure { if (wallpapers.isEmpty()) error = "Could not load wallpapers. Check your connection." }
        loading = false
    }

    // A null filter keeps every wallpaper; filter "x" keeps only those whose collection is "x". If
    // a reload drops every wallpaper in the selected collection, its chip disappears but the
    // filter stays, so the empty state shows until All is tapped.
    val visible = wallpapers.filter { filter == null || it.collection == filter }

    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // The header and the chip row each span both columns, so they scroll together with the
        // grid.
        item(span = { GridItemSpan(2) }) { header() }

        item(span = { GridItemSpan(2) }) {
            Row(
                Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                Chip("All", filter == null) { filter = null }
                // Walks WallpaperFeed.COLLECTIONS as id/name pairs and adds a chip only for
                // collections that occur in the loaded list, in the map's iteration order.
                WallpaperFeed.COLLECTIONS.forEach { (id, name) ->
                    if (wallpapers.any { it.collection == id }) Chip(name, filter == id) { filter = id }
                }
            }
        }

        // Loading, error and empty states share one full-width item.
        if (visible.isEmpty()) item(span = { GridItemSpan(2) }) {
            // Branch order matters here: the spinner wins while loading, then the error with
            // Retry, and only then the empty message.
            when {
                loading -> Box(Modifier.fillMaxWidth().padding(vertical = 40.dp), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = AuroraUi.accent)
                }
                error != null -> Column(Modifier.fillMaxWidth().padding(vertical = 30.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(error!!, color = AuroraUi.textSoft, fontSize = 14.sp)
                    Spacer(Modifier.height(12.dp))
                    // Incrementing reload reruns the LaunchedEffect, which sets loading again and
                    // shows the spinner in place of this message.
                    Button({ reload++ }, colors = ButtonDefaults.buttonColors(AuroraUi.accent.copy(alpha = .22f))) {
                        Text("Retry", color = AuroraUi.text, fontWeight = FontWeight.Medium)
                    }
                }
                else -> Column(Modifier.fillMaxWidth().padding(vertical = 30.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                    Icon(Icons.Outlined.Wallpaper, null, tint = AuroraUi.textSoft, modifier = Modifier.size(40.dp))
                    Spacer(Modifier.height(8.dp))
                    Text("No wallpapers here", color = AuroraUi.textSoft, fontSize = 14.sp)
                }
            }
        }

        // The url is used as the item key, and Compose lazy grids reject duplicate keys, so each
        // url in visible must be unique.
        items(visible, key = { it.url }) { w ->
            Thumb(w) { preview = w }
        }
    }

    // The dialog stays in composition while preview is non-null; closing sets it back to null.
    preview?.let { w -> Preview(w) { preview = null } }
}

/** A selectable filter chip (accent when on). */
@Composable
private fun Chip(text: String, selected: Boolean, onClick: () -> Unit) {
    Box(
        Modifier.clip(RoundedCornerShape(20.dp))
            .background(if (selected) AuroraUi.accentBrush else SolidColor(AuroraUi.glass))
            .border(1.dp, if (selected) Color.Transparent else AuroraUi.rim, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 9.dp),
    ) { Text(text, color = if (selected) Color(0xFF1B1530) else AuroraUi.text, fontSize = 14.sp, fontWeight = FontWeight.Medium) }
}

/** One grid tile: quick thumbnail first, the sharp image faded in over it. */
@Composable
internal fun Thumb(w: Wallpaper, onClick: () -> Unit) {
    val context = LocalContext.current
    // Keyed on the thumb address, so the load restarts if this tile is reused for another
    // wallpaper.
    val quick by produceState<Bitmap?>(null, w.thumb) {
        value = withContext(Dispatchers.IO) { loadQuickThumb(context, w) }
    }
    val sharp by produceState<Bitmap?>(null, w.url) { value = Net.sharp(context, w.url) }

    Box(
        Modifier.fillMaxWidth().aspectRatio(0.46153846f).clip(RoundedCornerShape(24.dp))
            .background(AuroraUi.glass).border(1.dp, AuroraUi.rim, RoundedCornerShape(24.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        // Drawn first so the sharp image, a later child of the same Box, covers it once it
        // arrives.
        quick?.let {
            Image(it.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
        }
        AnimatedVisibility(visible = sharp != null, enter = fadeIn(tween(350))) {
            sharp?.let { Image(it.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
        }
        // The spinner shows only until either bitmap has loaded.
        if (quick == null && sharp == null) CircularProgressIndicator(strokeWidth = 2.dp, modifier = Modifier.size(22.dp))

        // A collection id with no entry in COLLECTIONS gives an empty label, but the dark rounded
        // background is still drawn.
        Text(
            WallpaperFeed.COLLECTIONS[w.collection] ?: "",
            color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Medium,
            modifier = Modifier.align(Alignment.BottomStart).padding(10.dp).clip(RoundedCornerShape(10.dp))
                .background(Color(0x66000000)).padding(horizontal = 9.dp, vertical = 4.dp),
        )
    }
}

/**
 * Full-screen preview: the image with a live blur slider (applied to the smaller
 * bitmap while dragging, and to the original image when setting or saving), and
 * Set Home / Set Lock / Set Both.
 */
@Composable
private fun Preview(w: Wallpaper, onClose: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var blur by remember { mutableStateOf(0f) }
    // Holds the status text while a set or save runs; a non-null value disables the slider and all
    // buttons.
    var busy by remember { mutableStateOf<String?>(null) }

    // Sharp image first, replaced by the original once it has loaded.
    val small by produceState<Bitmap?>(null, w.url) { value = Net.sharp(context, w.url) }
    // Publishes the same bitmap as small first, then swaps in loadBitmap's result. If that returns
    // null, the earlier value is kept.
    val full by produceState<Bitmap?>(null, w.url) {
        value = Net.sharp(context, w.url)
        val original = withContext(Dispatchers.IO) { loadBitmap(context, w) }
        value = original ?: value
    }
    // Blurred copy of the smaller bitmap for responsive dragging.
    val shown by produceState<Bitmap?>(null, small, blur) {
        // Reruns on every slider change. produceState keeps its last value across restarts, so the
        // previous blurred frame stays up until the new one is ready. Below 0.01 it yields null,
        // and the unblurred image is shown instead.
        val base = small
        value = if (base == null || blur < 0.01f) null else withContext(Dispatchers.Default) { Blur.apply(base, blur) }
    }

    // The original image with the chosen blur applied.
    fun full(): Bitmap = Blur.apply(BitmapFactory.decodeFile(Net.file(context, w.url).path)!!, blur)

    // Calls to full() here invoke the local function, not the full state, so the bitmap is decoded
    // from the file returned by Net.file, not taken from the preview.
    fun apply(which: Int, label: String) = scope.launch {
        busy = "Setting wallpaper…"
        val ok = withContext(Dispatchers.IO) {
            // Any exception, including a failed decode, turns into false and the failure toast.
            // The true argument is WallpaperManager's allowBackup flag, and which selects home,
            // lock or both.
            runCatching { WallpaperManager.getInstance(context).setBitmap(full(), null, true, which); true }.getOrDefault(false)
        }
        busy = null
        Toast.makeText(context, if (ok) "Set on $label" else "Could not set the wallpaper", Toast.LENGTH_SHORT).show()
        if (ok) onClose()
    }

    // Unlike apply, a successful save leaves the preview open.
    fun save() = scope.launch {
        busy = "Saving…"
        val ok = withContext(Dispatchers.IO) {
            runCatching {
                val values = ContentValues()
                // The current time in the file name keeps repeated saves of the same wallpaper
                // from colliding.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "${w.collection}_${System.currentTimeMillis()}.jpg")
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from Android 10 (Q), which is why the Save button is
                // gated on that version.
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                // A null insert result throws at the non-null assertion, and the outer runCatching
                // turns that into false.
                val uri = context.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)!!
                // compress returns false or throws when writing fails; either way the inserted row
                // is deleted, so no empty entry is left in Pictures.
                runCatching { context.contentResolver.openOutputStream(uri)!!.use { full().compress(Bitmap.CompressFormat.JPEG, 95, it) } }
                    .getOrDefault(false).also { if (!it) context.contentResolver.delete(uri, null, null) }
            }.getOrDefault(false)
        }
        busy = null
        Toast.makeText(context, if (ok) "Saved to Pictures" else "Could not save", Toast.LENGTH_SHORT).show()
    }

    // Full width and decorFitsSystemWindows = false let the image draw behind the system bars. The
    // close button and the panel add status and navigation bar padding to stay clear of them.
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
        Box(Modifier.fillMaxSize().background(Color.Black), contentAlignment = Alignment.TopStart) {
            // While blurred and no blurred frame exists yet, full is shown unblurred as a
            // fallback.
            val img = if (blur < 0.01f) full else (shown ?: full)
            if (img != null) Image(img.asImageBitmap(), null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            else CircularProgressIndicator(Modifier.align(Alignment.Center))

            Text("✕", color = Color.White, fontSize = 22.sp,
                modifier = Modifier.statusBarsPadding().padding(20.dp).clip(RoundedCornerShape(50))
                    .background(Color(0x66000000)).clickable(onClick = onClose).padding(horizontal = 14.dp, vertical = 6.dp))

            Column(
                Modifier.align(Alignment.BottomCenter).fillMaxWidth().navigationBarsPadding().padding(20.dp)
                    .clip(RoundedCornerShape(28.dp)).background(Color(0x99101018)).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The text falls back to an empty string so the exit animation can still draw
                // after busy turns null.
                AnimatedVisibility(visible = busy != null) {
                    Text(busy ?: "", color = AuroraUi.text, fontSize = 13.sp, modifier = Modifier.padding(bottom = 8.dp))
                }
                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Text("Blur", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium, modifier = Modifier.width(44.dp))
                    Slider(
                        value = blur, onValueChange = { blur = it }, modifier = Modifier.weight(1f),
                        enabled = busy == null,
                        colors = SliderDefaults.colors(thumbColor = Color.White, activeTrackColor = AuroraUi.accent, inactiveTrackColor = Color(0x33FFFFFF)),
                    )
                    // The Slider's default range is 0 to 1, so 0.375 shows as 37%.
                    Text("${(blur * 100).toInt()}%", color = Color.White, fontSize = 13.sp, modifier = Modifier.width(44.dp), textAlign = TextAlign.End)
                }
                Spacer(Modifier.height(6.dp))
                Text("Set as wallpaper", color = Color.White, fontSize = 15.sp, fontWeight = FontWeight.Medium)
                Spacer(Modifier.height(10.dp))
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    // FLAG_SYSTEM is the home screen and FLAG_LOCK the lock screen; Set Both
                    // combines the two with a bitwise or.
                    Button(onClick = { apply(WallpaperManager.FLAG_SYSTEM, "home screen") }, enabled = busy == null) { Text("Set Home") }
                    Button(onClick = { apply(WallpaperManager.FLAG_LOCK, "lock screen") }, enabled = busy == null) { Text("Set Lock") }
                    Button(onClick = { apply(WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK, "both screens") }, enabled = busy == null) { Text("Set Both") }
                }
                // Save is offered only for downloadable wallpapers, and only on Android 10 or
                // later.
                if (w.downloadable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Spacer(Modifier.height(8.dp))
                    OutlinedButton(onClick = { save() }, enabled = busy == null) {
                        Icon(Icons.Outlined.Save, null, Modifier.size(16.dp)); Spacer(Modifier.width(6.dp)); Text("Save")
                    }
                }
            }
        }
    }
}
