/*
 * Builds a plain-text report about placed widgets and records which sizes each widget instance was
 * drawn at. note() writes to the widget_sizes preferences; build() later reads them back for its
 * "drawn" line, which shows "?" for ids that were never noted. build() goes through each
 * definition in Widgets.all, maps its Glance ids to app widget ids, and prints the host's size
 * options for each one. share() runs build() and passes the text to a send chooser.
 */
package com.telvito.aurora.widgets.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.util.SizeF
import androidx.glance.appwidget.GlanceAppWidgetManager
import kotlinx.coroutines.runBlocking

/**
 * Plain-text report of the widgets placed on the home screen: the device and launcher, the sizes the
 * host gives each widget instance (min/max and, on Android 12+, the full size list), and the sizes we
 * last drew it at.
 */
object WidgetReport {
    /**
     * Preferences file shared by note() and build(). Each key is an app widget id as a string, and
     * its value has the form "defId|WxH;WxH".
     */
    private const val FILE = "widget_sizes"

    /**
     * Package name of the activity that handles the home intent. Any exception, or no match, gives
     * "unknown".
     */
    private fun launcher(context: Context): String = runCatching {
        val home = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        context.packageManager.resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY)?.activityInfo?.packageName
    }.getOrNull() ?: "unknown"

    fun build(context: Context): String {
        val dm = context.resources.displayMetrics
        val mgr = AppWidgetManager.getInstance(context)
        val glance = GlanceAppWidgetManager(context)
        val drawn = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val version = runCatching { context.packageManager.getPackageInfo(context.packageName, 0).versionName }.getOrNull()

        val sb = StringBuilder()
        sb.appendLine("Glass Aurora widget report")
        sb.appendLine("App $version · ${Build.MANUFACTURER} ${Build.MODEL} · Android ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})")
        // Screen size in dp is pixels divided by density, truncated: 1080 px at density 2.625
        // gives 411.
        sb.appendLine("Launcher ${launcher(context)} · density ${dm.density} · screen ${(dm.widthPixels / dm.density).toInt()}x${(dm.heightPixels / dm.density).toInt()} dp")
        sb.appendLine()

        var count = 0
        for (def in Widgets.all) {
            // runBlocking holds the calling thread until Glance returns the ids. An exception
            // gives an empty list, so that definition adds no lines.
            val ids = runCatching { runBlocking { glance.getGlanceIds(def.widgetClass) } }.getOrNull().orEmpty()
            for (glanceId in ids) {
                // Glance ids that cannot be mapped to an app widget id are skipped and not
                // counted.
                val id = runCatching { glance.getAppWidgetId(glanceId) }.getOrNull() ?: continue
                val opts = mgr.getAppWidgetOptions(id)
                count++
                sb.append("• ").append(def.label).append(" (").append(def.id).append(", #").append(id).appendLine(")")
                sb.append("  min ").append(opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)).append('x')
                    .append(opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT)).append("  max ")
                    .append(opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH)).append('x')
                    .append(opts.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)).appendLine()
                // The full size list option is read only on API 31 and up. A missing list prints
                // "none".
                if (Build.VERSION.SDK_INT >= 31) {
                    val sizes = opts.getParcelableArrayList<SizeF>(AppWidgetManager.OPTION_APPWIDGET_SIZES)
                    sb.append("  sizes ").appendLine(sizes?.joinToString { "${it.width.toInt()}x${it.height.toInt()}" } ?: "none")
                }
                val saved = drawn.getString(id.toString(), "").orEmpty()
                // Prints the text after the defId, or "?" when the stored value has no '|', as
                // with the empty default.
                sb.append("  drawn ").appendLine(saved.substringAfter('|', "?"))
            }
        }
        if (count == 0) sb.appendLine("No Glass Aurora widgets are on the home screen.")
        return sb.toString()
    }

    /** Remember, for this widget instance, which sizes we have actually been asked to draw. */
    fun note(context: Context, appWidgetId: Int, defId: String, w: Float, h: Float) {
        // Invalid ids are never stored.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        val prefs = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        val key = appWidgetId.toString()
        val want = "${w.toInt()}x${h.toInt()}"
        val had = prefs.getString(key, "").orEmpty()
        val hadSizes = had.substringAfter('|', "").split(';').filter { it.isNotBlank() }
        // No write is needed when the same definition already lists this size.
        if (had.startsWith("$defId|") && want in hadSizes) return
        // If the stored defId is missing or different, the old sizes are dropped and the list
        // restarts.
        val sizes = (if (had.startsWith("$defId|")) hadSizes else emptyList()) + want
        // Only the newest four sizes are kept: "year|72x72;148x148;300x148;300x300" plus 148x300
        // becomes "year|148x148;300x148;300x300;148x300".
        prefs.edit().putString(key, "$defId|${sizes.takeLast(4).joinToString(";")}").apply()
    }

    fun share(context: Context) {
        val report = build(context)
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, "Glass Aurora widget report")
            .putExtra(Intent.EXTRA_TEXT, report)
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start when the context is not an Activity.
        context.startActivity(Intent.createChooser(send, "Send widget report").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
