/*
 * Describes the quick-settings widget as a TileSet. Its grid rule picks a layout from width and
 * height, and its six tiles each draw a round icon that is filled blue when its setting is on.
 * Each draw lambda reads state at paint time, through isOn or the context's torch flag, so the
 * colours change only on repaint.
 */
package com.telvito.aurora.widgets.painters

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.location.LocationManager
import android.media.AudioManager
import android.net.wifi.WifiManager
import androidx.glance.appwidget.action.ActionCallback
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.render.IconKind
import com.telvito.aurora.widgets.render.Icons
import com.telvito.aurora.widgets.widget.SoundModeCallback
import com.telvito.aurora.widgets.widget.Spots
import kotlin.math.min

/**
 * A glass tile per core setting, each showing its live state. The grid
 * adapts to the widget's size; labels are drawn only when a cell has room.
 */
object QuickToggles {

    /**
     * Cases are tested in order, so tiny beats any ratio and the 2.5 test has to come before
     * wide's 1.7 test. For example, 300×100 has ratio 3 and gets TileGrid(6, 1) with 22 px side
     * insets, while 200×100 has ratio 2 and gets the wide grid.
     */
    val set = TileSet(tiles = { context -> tiles(context) }, grid = { w, h, _ ->
        val wide = w / h >= 1.7f
        val tall = h / w >= 1.5f
        val tiny = w < 100 && h < 100
        when {
            tiny -> TileGrid(2, 2, RectF(w * .08f, h * .08f, w * .92f, h * .92f))
            w / h >= 2.5f -> TileGrid(6, 1, RectF(h * .22f, 0f, w - h * .22f, h))
            wide -> TileGrid(3, 2, RectF(h * .14f, h * .10f, w - h * .14f, h * .90f))
            tall -> TileGrid(2, 3, RectF(w * .05f, h * .05f, w * .95f, h * .95f))
            else -> TileGrid(3, 2, RectF(w * .05f, h * .10f, w * .95f, h * .90f))
        }
    })

    private fun open(action: String): Intent =
        Intent(action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

    fun tiles(context: Context): List<Tile> {
        fun tile(kind: IconKind, label: String, intent: Intent?, torch: Boolean = false,
                 callback: Class<out ActionCallback>? = null) =
            Tile(label, intent, torch, callback) { x, cell ->
                val pill = cell.height() >= 40f && cell.width() >= 44f
                // Cells at least 44 wide and 40 tall get a 15 px label band under the icon;
                // smaller cells draw the icon alone.
                val labelBand = if (pill) 15f else 0f
                // The icon is 62% of the cell width, capped by the height left after the band and
                // 6 px and by 48, but never under 20. For example, a 60×60 pill gives min(37.2,
                // min(39, 48)) = 37.2.
                val iconSize = min(cell.width() * .62f, min(cell.height() - labelBand - 6f, 48f)).coerceAtLeast(20f)
                val cx = cell.centerX()
                val cy = cell.centerY() - labelBand / 2f
                // isOn has no torch case and would return false, so the torch tile reads the paint
                // context's flag instead.
                val on = if (torch) x.state.torch else isOn(x.context, kind)
                x.c.drawCircle(cx, cy, iconSize / 2f,
                    Draw.fill(if (on) ON_BLUE else Draw.alpha(x.theme.glassTint, 42)))
                x.c.drawCircle(cx, cy, iconSize / 2f,
                    Draw.stroke(Draw.alpha(x.theme.glassTint, if (on) 0 else 64), 0.7f))
                val glyph = if (on) Color.WHITE else x.theme.text
                // The glyph spans 62% of the disc, and Icons.draw takes a top-left corner rather
                // than a centre, hence the offset.
                val gs = iconSize * 0.62f
                when (kind) {
                    IconKind.Torch -> Glyphs.torch(x.c, cx, cy, gs, glyph)
                    IconKind.Wifi -> Glyphs.wifi(x.c, cx, cy, gs, glyph)
                    IconKind.Bluetooth -> Glyphs.bluetooth(x.c, cx, cy, gs, glyph)
                    IconKind.Plane -> Glyphs.plane(x.c, cx, cy, gs, glyph)
                    IconKind.Location -> Glyphs.pin(x.c, cx, cy, gs, glyph)
                    IconKind.Sound -> Glyphs.speaker(x.c, cx, cy, gs, glyph)
                    else -> Icons.draw(x.c, kind, x.theme, cx - gs / 2f, cy - gs / 2f, gs)
                }
                if (pill) {
                    Draw.text(x.c, label, cx, cy + iconSize / 2f + 12f, 10.5f,
                        x.theme.text, false, Paint.Align.CENTER, cell.width() * .98f)
                }
            }
        // Torch and Sound carry no intent: Torch relies on the torch flag and Sound on
        // SoundModeCallback, while the other four use Spots intents.
        return listOf(
            tile(IconKind.Torch, "Torch", null, torch = true),
            tile(IconKind.Wifi, "Wi-Fi", Spots.intent(context, "toggle_wifi")),
            tile(IconKind.Bluetooth, "Bluetooth", Spots.intent(context, "toggle_bluetooth")),
            tile(IconKind.Plane, "Airplane", Spots.intent(context, "toggle_airplane")),
            tile(IconKind.Location, "Location", Spots.intent(context, "toggle_location")),
            tile(IconKind.Sound, "Sound", null, callback = SoundModeCallback::class.java),
        )
    }

    private const val ON_BLUE = 0xFF3D86FF.toInt()

    /** Best-effort current state; any failed read counts as off. */
    internal fun isOn(context: Context, kind: IconKind): Boolean = runCatching {
        // runCatching turns a missing service, a failed cast or a refused read into false.
        when (kind) {
            IconKind.Wifi -> {
                val s = android.provider.Settings.Global.getInt(
                    context.contentResolver, "wifi_on", -1)
                // An absent wifi_on entry reads as -1 and falls back to WifiManager; a stored 1 or
                // 2 counts as on.
                if (s >= 0) s == 1 || s == 2 else
                    (context.applicationContext.getSystemService(Context.WIFI_SERVICE)
                        as WifiManager).isWifiEnabled
            }
            IconKind.Bluetooth -> {
                val s = android.provider.Settings.Global.getInt(
                    context.contentResolver, "bluetooth_on", -1)
                // The same rule applies here, and with no adapter Bluetooth reads as off.
                if (s >= 0) s == 1 || s == 2
                else (context.getSystemService(Context.BLUETOOTH_SERVICE)
                    as BluetoothManager).adapter?.isEnabled == true
            }
            IconKind.Plane ->
                android.provider.Settings.Global.getInt(
                    context.contentResolver, "airplane_mode_on", 0) == 1
            // This is always false below API 28, where isLocationEnabled is unavailable.
            IconKind.Location ->
                android.os.Build.VERSION.SDK_INT >= 28 &&
                    (context.getSystemService(Context.LOCATION_SERVICE)
                        as LocationManager).isLocationEnabled
            // Vibrate and silent ringer modes both show as off.
            IconKind.Sound ->
                (context.getSystemService(Context.AUDIO_SERVICE)
                    as AudioManager).ringerMode == AudioManager.RINGER_MODE_NORMAL
            else -> false
        }
    }.getOrElse { false }
}
