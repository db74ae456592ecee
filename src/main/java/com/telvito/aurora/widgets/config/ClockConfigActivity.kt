/*
 * Runs the configure step for a placed home-screen widget. It loads the widget's stored Glance
 * preferences, or defaults from its definition, and shows ConfigScreen with those values. On save,
 * it writes every setting back, redraws the widget and returns RESULT_OK to the host. The
 * animation, photo and anchor/scale callbacks only overwrite local variables, which the save
 * lambda reads when it runs. After saving, background jobs may copy anchor and scale to the
 * package's other widgets and refresh weather for city widgets.
 */
package com.telvito.aurora.widgets.config

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.state.getAppWidgetState
import androidx.glance.appwidget.state.updateAppWidgetState
import androidx.glance.state.PreferencesGlanceStateDefinition
import androidx.lifecycle.lifecycleScope
import com.telvito.aurora.widgets.data.PhotoStore
import com.telvito.aurora.widgets.painters.Stats
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign
import com.telvito.aurora.widgets.theme.GlassThemes
import com.telvito.aurora.widgets.ui.AuroraTheme
import com.telvito.aurora.widgets.widget.AppPrefs
import com.telvito.aurora.widgets.widget.Keys
import com.telvito.aurora.widgets.widget.LauncherFit
import com.telvito.aurora.widgets.widget.PreviewData
import com.telvito.aurora.widgets.widget.StepService
import com.telvito.aurora.widgets.widget.Widgets
import kotlinx.coroutines.launch

/** Compose widget-configure screen: edits a widget's settings and saves them to its Glance state. */
class ClockConfigActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cancel result is set before any check, so an early finish or backing out leaves the
        // host with RESULT_CANCELED. Only a completed save replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED)
        val appWidgetId = intent?.extras?.getInt(
            AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID
        ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
        val info = AppWidgetManager.getInstance(this).getAppWidgetInfo(appWidgetId)
        // The definition is found by the provider's receiver class name. A missing info, a missing
        // provider or an unrecognised class name all give null.
        val def = info?.provider?.className?.let { Widgets.byReceiver(it) }
        // If either check fails, the activity ends with the cancel result still in place.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID || def == null) { finish(); return }

        // Reading the Glance state suspends, so the UI is built inside this coroutine and
        // setContent is only called once the stored values are loaded.
        lifecycleScope.launch {
            val glanceId = GlanceAppWidgetManager(applicationContext).getGlanceIdBy(appWidgetId)
            // Current values, or first-add defaults.
            val curPrefs = getAppWidgetState(applicationContext, PreferencesGlanceStateDefinition, glanceId)
            val theme = curPrefs[Keys.THEME]?.let { GlassThemes.byId(it) } ?: AppPrefs.defaultTheme(applicationContext)
            val blob = curPrefs[Keys.BLOB]?.let { BlobShape.byId(it) } ?: def.defaultBlob
            val city = curPrefs[Keys.CITY] ?: ""
            val design = curPrefs[Keys.DESIGN]?.let { ClockDesign.byId(it) } ?: def.defaultDesign
            val note = curPrefs[Keys.NOTE] ?: ""
            // When no extra is stored, the first matching branch wins. Date widgets get today plus
            // 30 days in LocalDate's ISO form, stats widgets get Stats.defaults, and the listed
            // icon/dock ids take the extra from PreviewData. Any other widget gets an empty
            // string.
            val extra = curPrefs[Keys.EXTRA] ?: when {
                def.needsDate -> java.time.LocalDate.now().plusDays(30).toString()
                def.needsStats -> Stats.defaults
                setOf("appicon", "appplus", "icondock", "monoicon", "googlebar", "dotdock").contains(def.id) ->
                    PreviewData.state(def).extra
                else -> ""
            }
            val initialAnim = curPrefs[Keys.ANIM] ?: true // on for fresh widgets
            // These vars are captured by the ConfigScreen callbacks, which overwrite them. The
            // save lambda reads their latest values when the user saves.
            var animate = initialAnim
            val initialPhoto = curPrefs[Keys.PHOTO] ?: "" // Memories
            val initialPhotoPos = curPrefs[Keys.PHOTO_POS] ?: "center"
            var photoFile = initialPhoto
            var photoPos = initialPhotoPos
            // Launcher fitting + scale: preserve the widget's existing values when re-configuring
            // (defaultAnchor() is only the brand new-widget default).
            val initialAnchor = curPrefs[Keys.ANCHOR]
                ?: LauncherFit.defaultAnchor(applicationContext).id
            // A widget that never stored a scale starts at 100.
            val initialScale = curPrefs[Keys.SCALE] ?: 100
            var anchorSel = initialAnchor
            var scaleSel = initialScale
            // Apply-to-all is never read from prefs, so it starts false on every open.
            var applyAll = false

            val opts = AppWidgetManager.getInstance(applicationContext).getAppWidgetOptions(appWidgetId)
            // In portrait the preview uses the min width and max height options. Otherwise it uses
            // the max width and min height options.
            val portrait = resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE
            // A missing or zero option falls back to the definition's preview width. For example,
            // an option of 0 gives def.previewW as a Float.
            val boxW = (opts.getInt(
                if (portrait) AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH else AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH,
                0
            ).takeIf { it > 0 } ?: def.previewW).toFloat()
            val boxH = (opts.getInt(
                if (portrait) AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT else AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT,
                0
            ).takeIf { it > 0 } ?: def.previewH).toFloat()

            setContent {
                AuroraTheme {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                        // The final lambda is the save handler. It receives the theme, blob, city,
                        // design, note and extra chosen on screen.
                        ConfigScreen(
                            def, boxW, boxH, theme, blob, city, design, note, extra,
                            initialAnim, { animate = it },
                            appWidgetId, initialPhoto, initialPhotoPos, { f, p -> photoFile = f; photoPos = p },
                            initialAnchor, initialScale,
                            { a, s, d -> anchorSel = a; scaleSel = s; applyAll = d },
                            { t, b, c, dz, n, newExtra ->
                                lifecycleScope.launch {
                                    // All settings go into one state edit. TICK is stamped with
                                    // the current millis, so the stored state changes on every
                                    // save even when the chosen values are the same.
                                    updateAppWidgetState(applicationContext, glanceId) { prefs ->
                                        prefs[Keys.ANCHOR] = anchorSel
                                        prefs[Keys.SCALE] = scaleSel
                                        prefs[Keys.THEME] = t.id; prefs[Keys.BLOB] = b.id; prefs[Keys.CITY] = c
                                        prefs[Keys.DESIGN] = dz.id; prefs[Keys.NOTE] = n; prefs[Keys.EXTRA] = newExtra
                                        prefs[Keys.ANIM] = animate
                                        prefs[Keys.PHOTO] = photoFile; prefs[Keys.PHOTO_POS] = photoPos
                                        prefs[Keys.TICK] = System.currentTimeMillis()
                                    }
                                    // Only memories widgets prune stored photos. The kept file is
                                    // passed, or null when no photo is chosen.
                                    if (def.id == "memories") PhotoStore.prune(
                                        applicationContext, appWidgetId, photoFile.takeIf { it.isNotBlank() }
                                    )
                                    // The redraw follows the state write, so the widget renders
                                    // with the values just saved.
                                    def.createWidget().update(applicationContext, glanceId)
                                    StepService.ensure(applicationContext)
                                    // The result carries the widget id back to the host alongside
                                    // RESULT_OK.
                                    setResult(Activity.RESULT_OK, Intent().putExtra(
                                        AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId
                                    ))
                                    // After finish, the remaining steps in this coroutine do not
                                    // suspend in lifecycleScope. They only start separate scopes.
                                    finish()
                                    // Copy the chosen anchor and scale to the other placed widgets.
                                    if (applyAll) {
                                        // The context, anchor and scale are copied into locals, so
                                        // the background job works from the values in effect at
                                        // save time.
                                        val app = applicationContext
                                        val anchor = anchorSel
                                        val scale = scaleSel
                                        // This scope has its own SupervisorJob and is not tied to
                                        // the activity's lifecycle, so the copy can keep running
                                        // after the activity is destroyed.
                                        kotlinx.coroutines.CoroutineScope(
                                            kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Default
                                        ).launch {
                                            val awm = AppWidgetManager.getInstance(app)
                                            val glanceManager = GlanceAppWidgetManager(app)
                                            for (provider in awm.getInstalledProvidersForPackage(app.packageName, null)) {
                                                // Providers that Widgets does not recognise are
                                                // skipped.
                                                val otherDef = Widgets.byReceiver(provider.provider.className) ?: continue
                                                for (otherWidgetId in awm.getAppWidgetIds(provider.provider)) {
                                                    val otherId = glanceManager.getGlanceIdBy(otherWidgetId)
                                                    // The widget being configured is skipped because it
                                                    // was already written and redrawn above.
                                                    if (otherId == glanceId) continue
                                                    updateAppWidgetState(app, otherId) { prefs ->
                                                        prefs[Keys.ANCHOR] = anchor
                                                        prefs[Keys.SCALE] = scale
                                                        // Only anchor, scale and TICK change on the other
                                                        // widgets; their other settings keep their stored
                                                        // values.
                                                        prefs[Keys.TICK] = System.currentTimeMillis()
                                                    }
                                                    otherDef.createWidget().update(app, otherId)
                                                }
                                            }
                                        }
                                    }
                                    // The city passed to refresh is the one chosen on screen, c.
                                    if (def.needsCity) {   // fresh forecast for the chosen city
                                        val app = applicationContext
                                        kotlinx.coroutines.CoroutineScope(
                                            kotlinx.coroutines.SupervisorJob() + kotlinx.coroutines.Dispatchers.Default
                                        ).launch {
                                            // The weather fetch runs on the IO dispatcher. TICK is
                                            // bumped and the widget redrawn only after the refresh
                                            // returns.
                                            kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                                                com.telvito.aurora.widgets.data.WeatherRepo.refresh(app, c)
                                            }
                                            updateAppWidgetState(app, glanceId) { it[Keys.TICK] = System.currentTimeMillis() }
                                            def.createWidget().update(app, glanceId)
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}
