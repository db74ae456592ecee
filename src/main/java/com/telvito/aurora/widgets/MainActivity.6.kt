package com.telvito.aurora.widgets

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.telvito.aurora.widgets.theme.GlassThemes
import com.telvito.aurora.widgets.widget.AppPrefs
import com.telvito.aurora.widgets.widget.WidgetDef
import com.telvito.aurora.widgets.widget.Widgets

@Composable private fun WidgetsHome() {
    val context = LocalContext.current
    var themeId by remember { mutableStateOf(AppPrefs.defaultTheme(context).id) }
    val theme = GlassThemes.byId(themeId)
    // Widgets.folders must not be empty, or first throws.
    var folder by remember { mutableStateOf(Widgets.folders.first().first) }
    var refresh by remember { mutableIntStateOf(0) }
    // The folder must be one of Widgets.folders, or first throws NoSuchElementException.
    val cat = Widgets.folders.first { it.first == folder }.second
    val widgets = cat.map { Widgets.byId(it) }
    // Restarts only when the theme or refresh counter changes.
    LaunchedEffect(themeId, refresh) { Previews.warm(context, theme, refresh, widgets) }
    LazyColumn(Modifier.fillMaxSize().statusBarsPadding(),
        contentPadding = PaddingValues(start = 20.dp, top = 20.dp, end = 20.dp, bottom = 120.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)) {
        item { ExtensionsBanner() }
        item {
            WidgetsHeader(context, refresh)
            ThemeStrip(themeId) { themeId = it }
        }
        item { FolderChips(folder) { folder = it } }
        // Two tiles per row; keyed by folder and the row's first widget
        val rows = widgets.chunked(2)
        // Rows from chunked are never empty, so first() always exists; an odd count leaves a
        // single tile last, e.g. 5 widgets give rows of 2, 2 and 1.
        items(rows.size, key = { "${folder}${rows[it].first().id}" }) { r ->
            WidgetRow(rows[r], theme, refresh)
        }
    }
}

private fun pin(context: Context, def: WidgetDef) {
    val mgr = AppWidgetManager.getInstance(context)
    // When pinning is unsupported, the user is told how to add the widget by hand.
    if (mgr.isRequestPinAppWidgetSupported) {
        val cn = ComponentName(context, def.receiverClass)
        // Null extras and callback, so the pin result is never reported back.
        mgr.requestPinAppWidget(cn, null, null)
    }
    else Toast.makeText(context, "Long-press your home screen, open Widgets and pick Aurora.", Toast.LENGTH_LONG).show()
}

private fun placedCount(context: Context): Int {
    val mgr = AppWidgetManager.getInstance(context)
    var n = 0
    // Sums placed instances across every widget type; a type with none adds 0.
    for (def in Widgets.all) n += mgr.getAppWidgetIds(ComponentName(context, def.receiverClass)).size
    return n
}
