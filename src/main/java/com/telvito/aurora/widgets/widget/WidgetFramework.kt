/*
 * Draws each Glance app widget as a painted picture, either animated RemoteViews or one still
 * bitmap, and lays transparent tap targets over it. PaintedContent reads the widget's Glance
 * preferences into a theme, shape, design and ExtraState, and asks LauncherFit for a placement box
 * inside the host's size. It then takes one of three drawing paths: AnimStack views, a six-frame
 * flipper from animationViews, or a single WidgetRenderer bitmap. Over the drawing it stacks the
 * whole-widget click actions, then the tile, checklist and volume grids inset by the blob's
 * content insets, then spot targets. The render caches are keyed on Keys.TICK, so writing a new
 * tick, as changeVolume does, forces a fresh render on the next update.
 */
package com.telvito.aurora.widgets.widget

import android.appwidget.AppWidgetManager

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.datastore.preferences.core.Preferences
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.LocalGlanceId
import androidx.glance.LocalSize
import androidx.glance.currentState
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.AndroidRemoteViews
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.ContentScale
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.padding

import com.telvito.aurora.widgets.R
import com.telvito.aurora.widgets.config.ClockConfigActivity
import com.telvito.aurora.widgets.painters.BatteryState
import com.telvito.aurora.widgets.painters.ChecklistLayout
import com.telvito.aurora.widgets.painters.TileSet
import com.telvito.aurora.widgets.painters.VolumeLayout
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign
import com.telvito.aurora.widgets.theme.GlassTheme
import com.telvito.aurora.widgets.theme.GlassThemes

/**
 * Upper bound on spot targets per widget; spots past this count are dropped in list order, before
 * the sort by area.
 */
private const val MAX_SPOTS = 8

/**
 * Widget ids whose renders log the current battery state through Diag before drawing.
 */
private val BATTERY_DEFS = setOf("battery", "volbat", "batstats", "device", "stats")

internal val ANIMATED_IDS = setOf(
    "battery", "water", "sun", "horizon", "batorb",
    "sweep", "hello", "novaweather", "radar",
)
/** Frame slots of the flipper layout used by [animationViews]. */
private val IDS_6 = intArrayOf(
    R.id.anim_f0, R.id.anim_f1, R.id.anim_f2,
    R.id.anim_f3, R.id.anim_f4, R.id.anim_f5
)

/** Apply [LauncherFit] placement: inset the content to the placement box. */
@Composable
private fun Placed(placement: LauncherFit.Placement, w: Float, h: Float, content: @Composable () -> Unit) {
    // Margins left on the right and bottom after the placement box, clamped at zero so a box that
    // overhangs the host never yields negative padding.
    val right = (w - placement.x - placement.w).coerceAtLeast(0f)
    val bottom = (h - placement.y - placement.h).coerceAtLeast(0f)
    // Only wrap the content in a padded Box when the total inset passes half a dp; a box at 0,0
    // that fills the host sums to 0 and the content is drawn directly.
    if (placement.x + placement.y + right + bottom > 0.5f) {
        Box(
            modifier = GlanceModifier.fillMaxSize().padding(
                start = placement.x.dp, top = placement.y.dp,
                end = right.dp, bottom = bottom.dp,
            )
        ) { content() }
    } else content()
}

/**
 * Paints the widget [defId] from its Glance state, with its tap targets laid over the drawing.
 */
@Composable
internal fun PaintedContent(defId: String) {
    val context = LocalContext.current
    val size = LocalSize.current
    val prefs = currentState<Preferences>()
    val def = Widgets.byId(defId)

    // Each visual setting comes from the stored id when present, else the app-wide theme or the
    // widget definition's default.
    val theme = prefs[Keys.THEME]?.let { GlassThemes.byId(it) } ?: AppPrefs.defaultTheme(context)
    val blob = prefs[Keys.BLOB]?.let { BlobShape.byId(it) } ?: def.defaultBlob
    val city = prefs[Keys.CITY].orEmpty()
    val tick = prefs[Keys.TICK] ?: 0L

    val design = prefs[Keys.DESIGN]?.let { ClockDesign.byId(it) } ?: def.defaultDesign
    val heading = prefs[Keys.HEADING]
    val note = prefs[Keys.NOTE].orEmpty()
    // Missing keys fall back to empty strings, 0, false, or "center" for the photo position.
    val state = ExtraState(
        prefs[Keys.EXTRA].orEmpty(),
        prefs[Keys.DONE] ?: 0L,
        prefs[Keys.COUNT] ?: 0,
        prefs[Keys.COUNT_DAY].orEmpty(),
        prefs[Keys.TORCH] ?: false,
        prefs[Keys.PHOTO].orEmpty(),
        prefs[Keys.PHOTO_POS] ?: "center",
        prefs[Keys.TAB] ?: 0,
        prefs[Keys.FOCUS] ?: 0L,
        prefs[Keys.DICE] ?: 0,
        prefs[Keys.HABIT].orEmpty(),
    )

    // Clamped to at least 1 dp so a zero size from the host still gives placement and rendering a
    // positive size.
    val widthDp = size.width.value.coerceAtLeast(1f)
    val heightDp = size.height.value.coerceAtLeast(1f)

    // Record what the host actually gives (ground truth for the Widgets report).
    val glanceId = LocalGlanceId.current
    // Keyed on the widget and its size, so the report is written once per distinct host size, not
    // on every recomposition; runCatching keeps a failed id lookup or report from stopping the
    // render.
    remember(glanceId, widthDp, heightDp) {
        runCatching {
            val appWidgetId = GlanceAppWidgetManager(context).getAppWidgetId(glanceId)
            WidgetReport.note(context, appWidgetId, defId, widthDp, heightDp)
        }
    }

    // Place the drawing within the host's box.
    val placement = remember(defId, widthDp, heightDp, prefs[Keys.ANCHOR], prefs[Keys.SCALE]) {
        // Recomputed only when the widget, the host size, or the stored anchor or scale change.
        LauncherFit.place(context, def, widthDp, heightDp, prefs[Keys.ANCHOR], prefs[Keys.SCALE])
    }
    // The drawing is sized to the placement box, not to the full host size.
    val boxW = placement.w.coerceAtLeast(1f)
    val boxH = placement.h.coerceAtLeast(1f)

    // In power-save mode the widget draws one still frame.
    val saving = (context.getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager)
        .isPowerSaveMode
    // Animation is on by default when Keys.ANIM is unset, and both box sides must exceed 40 dp; a
    // 40 dp wide box is always drawn still.
    val animate = def.animated && (prefs[Keys.ANIM] ?: true) && !saving &&
        boxW > 40f && boxH > 40f

    // Animated widgets use the AnimStack views when the widget supports them.
    val stackViews = if (animate && AnimStack.supports(def)) remember(
        defId, theme, blob, city, tick, boxW, boxH, design, heading, note, state
    ) {
        // The remember keys include tick and state, so any state change or tick bump rebuilds the
        // views; otherwise the cached views are reused.
        if (defId in BATTERY_DEFS) Diag.log(
            context, "render",
            "$defId ${boxW.toInt()}x${boxH.toInt()} tick=$tick ${BatteryState.read(context)}"
        )
        // Build can return null, or throw; both leave stackViews null.
        try {
            AnimStack.build(context, def, theme, blob, city, boxW, boxH, design, heading, note, state)
                ?.let { AnimStack.views(context, it, boxW, boxH) }
        } catch (t: Throwable) {
            // Any Throwable is logged and turned into null. Because flipperViews requires
            // AnimStack not to support the widget, a failed loop falls through to the still frame,
            // not to the flipper.
            Diag.log(context, "render", "$defId loop failed: ${t.javaClass.simpleName}: ${t.message}")
            null
        }
    } else null

    // Otherwise a programmatic flipper of pre-rendered frames.
    val flipperViews = if (animate && stackViews == null && !AnimStack.supports(def)) remember(
        defId, theme, blob, city, tick, boxW, boxH, design, heading, note, state
    ) {
        // Only reached for animated widgets that AnimStack does not handle.
        animationViews(context, def, theme, blob, city, boxW, boxH, design, heading, note, state)
    } else null

    // The still bitmap is rendered only when neither view set exists: the widget is not animated,
    // power save is on, the box is too small, or the AnimStack build failed.
    val frame = if (stackViews == null && flipperViews == null) remember(
        defId, theme, blob, city, tick, boxW, boxH, design, heading, note, state
    ) {
        // Same battery log as the animated path, so still renders are logged too.
        if (defId in BATTERY_DEFS) Diag.log(
            context, "render", "$defId ${boxW.toInt()}x${boxH.toInt()} tick=$tick ${BatteryState.read(context)}"
        )
        WidgetRenderer.render(
            context, def, theme, blob, city, boxW, boxH,
            design = design, heading = heading, note = note, state = state,
        )
    } else null

    // Whole-widget tap actions.
    var outer = GlanceModifier.fillMaxSize()
    // Actions are applied in order: the definition's start intent, then the weather refresh
    // callback for widgets that need a city, then the water callback.
    def.clickIntent?.let { intentFor -> outer = outer.clickable(actionStartActivity(intentFor(context))) }
    if (def.needsCity) outer = outer.clickable(actionRunCallback<RefreshWeatherCallback>())
    if (def.waterTap) outer = outer.clickable(actionRunCallback<WaterCallback>())
    // A Memories widget without a photo opens its configuration on tap.
    if (def.id == "memories" && state.photo.isBlank()) {
        // The widget id goes both in an extra and in the data URI, so each widget's intent differs
        // in its data; Android treats PendingIntents that differ only in extras as equal.
        val appWidgetId = remember(glanceId) { GlanceAppWidgetManager(context).getAppWidgetId(glanceId) }
        outer = outer.clickable(
            actionStartActivity(
                android.content.Intent(context, ClockConfigActivity::class.java)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
                    .setData(android.net.Uri.parse("aurora://configure/$appWidgetId"))
                    .addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        )
    }

    // Everything inside is stacked in one Box: the drawing first, then the target grids, then the
    // spots, so later layers receive taps first where they overlap.
    Placed(placement, widthDp, heightDp) {
    Box(modifier = outer) {
        // The animated views when built, else the static bitmap.
        if (stackViews != null || flipperViews != null) {
            // One of the two is non-null in this branch, so the !! cannot fail here.
            AndroidRemoteViews(
                remoteViews = stackViews ?: flipperViews!!,
                modifier = GlanceModifier.fillMaxSize()
            )
        } else {
            // frame is computed exactly when both view sets are null, which is this branch.
            Image(
                provider = ImageProvider(frame!!),
                contentDescription = def.label,
                modifier = GlanceModifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }

        // Grid targets sit inside the shape's content area, and the grid functions get the inner
        // size, not the whole box.
        val insets = blob.contentInsets(boxW, boxH)
        val innerW = boxW - insets.left - insets.right
        val innerH = boxH - insets.top - insets.bottom
        if (def.tiles != null || def.checklist || def.volumeControls) Box(
            modifier = GlanceModifier
                .fillMaxSize()
                .padding(
                    start = insets.left.dp, end = insets.right.dp,
                    top = insets.top.dp, bottom = insets.bottom.dp
                )
        ) {
            def.tiles?.let { TileTapTargets(context, it, innerW, innerH) }
            if (def.checklist) ChecklistTapTargets(innerW, innerH, note)
            if (def.volumeControls) VolumeTapTargets(innerW, innerH)
        }

        // The keys leave out design and heading, so changing only those keeps the cached spots.
        val spots = remember(defId, theme, blob, city, tick, boxW, boxH, note, state) {
            Spots.of(context, def, theme, blob, city, boxW, boxH, state, note)
        }
        // Draw the largest spots first so that if two overlap, the smaller one paints on top and
        // stays clickable.
        spots.take(MAX_SPOTS).sortedByDescending { it.rect.width() * it.rect.height() }
            .forEach { spot -> SpotTarget(context, spot, boxW, boxH) }
    }
    }
}

/** A transparent tap target over a spot's rect, with the tile glow as ripple. */
@Composable
internal fun SpotTarget(context: android.content.Context, spot: Spot, w: Float, h: Float) {
    // A Go spot starts the activity Spots.intent gives for its target; a Run spot runs its
    // callback with its own parameters.
    val clickable = when (val a = spot.action) {
        is SpotAction.Go -> actionStartActivity(Spots.intent(context, a.target))
        is SpotAction.Run -> actionRunCallback(a.callback, a.params)
    }
    // The rect becomes padding from each edge. With w = 200 and rect.right = 150, the end padding
    // is 50 dp; edges past the box clamp to 0.
    Box(
        modifier = GlanceModifier.fillMaxSize().padding(
            start = spot.rect.left.coerceAtLeast(0f).dp,
            top = spot.rect.top.coerceAtLeast(0f).dp,
            end = (w - spot.rect.right).coerceAtLeast(0f).dp,
            bottom = (h - spot.rect.bottom).coerceAtLeast(0f).dp,
        )
    ) {
        // The tile glow drawable serves as the press feedback for this otherwise empty target.
        Box(
            modifier = GlanceModifier.fillMaxSize().clickable(clickable, R.drawable.tile_glow)
        ) {}
    }
}

/** Checklist rows as tap targets over [ChecklistLayout.area]. */
@Composable
internal fun ChecklistTapTargets(w: Float, h: Float, note: String) {
    // One full-width tap target per VISIBLE row (render order), so each toggles its own task.
    val count = ChecklistLayout.visible(note, w, h).size.coerceAtLeast(1)
    // Count is at least 1, so a note with no visible rows still gets one target that sends
    // taskIndex 0, and the area is laid out for at least one row.
    val area = ChecklistLayout.area(w, h, count)
    Column(
        modifier = GlanceModifier.fillMaxSize().padding(
            start = area.left.dp, top = area.top.dp,
            end = (w - area.right).dp, bottom = (h - area.bottom).dp,
        )
    ) {
        // Rows share the height equally through defaultWeight; row i sends taskIndex = i, matching
        // its place in the visible order.
        for (i in 0 until count) Box(
            modifier = GlanceModifier.defaultWeight().fillMaxWidth().clickable(
                actionRunCallback<ToggleTaskCallback>(actionParametersOf(taskIndex to i))
            )
        ) {}
    }
}

/**
 * Shortcut tiles: one tap target per cell of the [TileSet] grid. A tap runs the torch
 * callback for a torch tile, else the tile's callback if it has one, else launches its intent.
 */
@Composable
internal fun TileTapTargets(context: android.content.Context, set: TileSet, w: Float, h: Float) {
    // The grid is sized for the actual number of tiles, which can depend on the context.
    val tiles = set.tiles(context)
    val grid = set.grid(w, h, tiles.size)
    Column(
        modifier = GlanceModifier
            .fillMaxSize()
            .padding(
                start = grid.area.left.dp, top = grid.area.top.dp,
                end = (w - grid.area.right).dp, bottom = (h - grid.area.bottom).dp,
            )
    ) {
        for (row in 0 until grid.rows) Row(
            modifier = GlanceModifier.defaultWeight().fillMaxWidth()
        ) {
            for (col in 0 until grid.cols) {
                // Cells are numbered row by row: with 3 columns, row 1 col 2 is tile 5. Cells past
                // the tile count get an empty Box so the columns stay the same width.
                val i = row * grid.cols + col
                val cell = GlanceModifier.defaultWeight().fillMaxHeight()
                if (i < tiles.size) {
                    val tile = tiles[i]
                    // Torch wins over a callback, and a callback wins over the intent.
                    val action = when {
                        tile.torch -> actionRunCallback<TorchCallback>(actionParametersOf())
                        tile.callback != null -> actionRunCallback(tile.callback, actionParametersOf())
                        else -> actionStartActivity(tile.intent!!)
                    }
                    Box(modifier = cell.clickable(action, R.drawable.tile_glow)) {}
                } else Box(modifier = cell) {}
            }
        }
    }
}

/** Volume down/up tap targets, laid out per [VolumeLayout.Mode]; the bar modes leave one half
 *  without a target. */
@Composable
internal fun VolumeTapTargets(w: Float, h: Float) {
    // Both actions are built once and shared by whichever layout mode applies.
    val up = actionRunCallback<VolumeUpCallback>(actionParametersOf())
    val down = actionRunCallback<VolumeDownCallback>(actionParametersOf())
    // The mode depends only on the inner size. None splits the area into a left half for down and
    // a right half for up. In BarVertical and BarRight the right half holds the buttons: up over
    // down, or down beside up. In BarBottom the lower half holds down beside up.
    when (VolumeLayout.mode(w, h)) {
        VolumeLayout.Mode.None -> Row(modifier = GlanceModifier.fillMaxSize()) {
            Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight().clickable(down)) {}
            Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight().clickable(up)) {}
        }
        VolumeLayout.Mode.BarVertical -> Row(modifier = GlanceModifier.fillMaxSize()) {
            Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {} // no target
            Column(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {
                Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth().clickable(up)) {}
                Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth().clickable(down)) {}
            }
        }
        VolumeLayout.Mode.BarRight -> Row(modifier = GlanceModifier.fillMaxSize()) {
            Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {} // no target
            Row(modifier = GlanceModifier.defaultWeight().fillMaxHeight()) {
                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight().clickable(down)) {}
                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight().clickable(up)) {}
            }
        }
        VolumeLayout.Mode.BarBottom -> Column(modifier = GlanceModifier.fillMaxSize()) {
            Box(modifier = GlanceModifier.defaultWeight().fillMaxWidth()) {} // no target
            Row(modifier = GlanceModifier.defaultWeight().fillMaxWidth()) {
                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight().clickable(down)) {}
                Box(modifier = GlanceModifier.defaultWeight().fillMaxHeight().clickable(up)) {}
            }
        }
    }
}

/**
 * Builds a flipper RemoteViews with one rendered frame per [IDS_6] slot, each frame at its
 * own phase of the cycle.
 */
private fun animationViews(
    context: android.content.Context, def: WidgetDef, theme: GlassTheme, blob: BlobShape,
    city: String, w: Float, h: Float, design: ClockDesign, heading: Float?,
    note: String, state: ExtraState,
): android.widget.RemoteViews {
    // The layout supplies the six image slots named in IDS_6.
    val rv = android.widget.RemoteViews(context.packageName, R.layout.anim_flipper)
    // Pixel cap passed to every frame render.
    val maxPx = 440f
    // One instant for the whole cycle, so every frame shows the same time.
    val t = java.time.LocalDateTime.now()
    val period = IDS_6.size
    for (i in IDS_6.indices) {
        // Phases run 0, 1/6 … 5/6 and never reach 1.0; for example, frame 3 gets phase 0.5.
        val phase = i / period.toFloat()
        val frame = WidgetRenderer.render(
            context, def, theme, blob, city, w, h, t, design, heading, note, state, phase, maxPx,
        )
        // Each frame goes into the slot at the same index, so slot order is phase order.
        rv.setImageViewBitmap(IDS_6[i], frame)
    }
    return rv
}


/**
 * Steps the music stream one notch, then re-renders the tapped widget.
 */
internal suspend fun changeVolume(context: android.content.Context, glanceId: GlanceId, up: Boolean) {
    val am = context.getSystemService(android.content.Context.AUDIO_SERVICE) as android.media.AudioManager
    am.adjustStreamVolume(
        android.media.AudioManager.STREAM_MUSIC,
        if (up) android.media.AudioManager.ADJUST_RAISE else android.media.AudioManager.ADJUST_LOWER,
        0, // no flags, so no volume panel
    )
    // A new tick changes the render cache keys, so the update below draws fresh content instead of
    // reusing cached views.
    updateAppWidgetState(context, glanceId) { it[Keys.TICK] = System.currentTimeMillis() }
    // Uses the first definition with volume controls to build the widget used for the update; with
    // none, it returns after changing the volume without re-rendering.
    val widget = Widgets.all.firstOrNull { it.volumeControls }?.createWidget() ?: return
    widget.update(context, glanceId)
}
