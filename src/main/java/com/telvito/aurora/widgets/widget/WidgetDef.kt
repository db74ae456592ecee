package com.telvito.aurora.widgets.widget

import android.content.Context
import android.content.Intent
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import com.telvito.aurora.widgets.painters.TileSet
import com.telvito.aurora.widgets.render.BlobShape
import com.telvito.aurora.widgets.render.ClockDesign
import kotlin.math.roundToInt

/** A registered widget. */
class WidgetDef(
    val id: String,
    val label: String,
    val painter: WidgetPainter,
    val defaultBlob: BlobShape,
    val needsCity: Boolean,
    val refreshMinutes: Int,
    val widgetClass: Class<out GlanceAppWidget>,
    val receiverClass: Class<out GlanceAppWidgetReceiver>,
    /** Preview/grid size in dp. */
    val previewW: Float,
    val previewH: Float,
    val clickIntent: ((Context) -> Intent)? = null,
    val hasDesign: Boolean = false,
    val defaultDesign: ClockDesign = ClockDesign.Classic,
    val needsHeading: Boolean = false,
    /** Quick-tile grid for tile widgets. */
    val tiles: TileSet? = null,
    /** Live volume-bar widgets. */
    val volumeControls: Boolean = false,
    val needsNote: Boolean = false,
    val needsCities: Boolean = false,
    val needsCalendar: Boolean = false,
    val needsContacts: Boolean = false,
    val checklist: Boolean = false,
    val waterTap: Boolean = false,
    val needsDate: Boolean = false,
    val needsStats: Boolean = false,
    /** Label used for the note prompt of editable-text widgets. */
    val noteLabel: String = "Your note",
    val knob: String? = null,
    val bare: Boolean = false,
    /** Optional pre-render hook. */
    val prefetch: (suspend (Context) -> Unit)? = null,
    val needsPlace: Boolean = false,
) {
    /**
     * Uses reflection, so widgetClass must declare an accessible no-arg constructor or this
     * throws. Each call returns a new instance.
     */
    fun createWidget(): GlanceAppWidget = widgetClass.getDeclaredConstructor().newInstance()
    /** Whether this widget's painter animates. */
    val animated: Boolean get() = id in ANIMATED_IDS

    /** Grid size in 80dp cells, at least one each way. */
    val cols: Int get() = (previewW / 80f).roundToInt().coerceAtLeast(1)
    /**
     * Rounds to the nearest cell. For example, 170dp gives 2.125, so 2 cells, and 30dp gives 0,
     * which is raised to 1.
     */
    val rows: Int get() = (previewH / 80f).roundToInt().coerceAtLeast(1)

    /**
     * The set is rebuilt on each read. Ids listed here get the extra tinted fill in
     * WidgetRenderer.
     */
    val dense: Boolean get() = id in setOf("batstats", "stats", "device", "today", "wstats")

    /**
     * True if any of the city, place or multi-city inputs is required.
     */
    val usesLocation: Boolean get() = needsCity || needsPlace || needsCities
}
