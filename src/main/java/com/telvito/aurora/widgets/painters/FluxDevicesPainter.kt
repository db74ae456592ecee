package com.telvito.aurora.widgets.painters

import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF

import com.telvito.aurora.widgets.data.Audio
import com.telvito.aurora.widgets.data.DeviceBatteries
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/** My devices: where audio is playing now on a line at the top, then the phone
 *  and connected Bluetooth devices as glass battery rings, each with its glyph
 *  in the orb and the level under it. Without Bluetooth access the second ring
 *  asks for it, and a tap then goes to "app". */
object FluxDevicesPainter : WidgetPainter, Tappable {

    private class Item(val kind: DeviceBatteries.Kind, val level: Int?, val name: String)

    /** The phone first, then Bluetooth devices, at most [slots] in all. */
    private fun items(x: PaintCtx, slots: Int): List<Item> {
        val phone = Item(DeviceBatteries.Kind.Phone, x.battery.level, "Phone")
        if (!DeviceBatteries.hasPermission(x.context)) {
            // The placeholder has no level, so it draws as a dashed ring with a plus.
            return listOf(phone, Item(DeviceBatteries.Kind.Other, null, "Allow"))
        }
        val bt = DeviceBatteries.bluetooth(x.context).map { Item(it.kind, it.level, it.name) }
        return (listOf(phone) + bt).take(slots)
    }

    override fun paint(x: PaintCtx) {
        val pad = minOf(x.w, x.h) * 0.1f
        // Wide tiles have room for four rings, the rest for two.
        val slots = if (x.wide) 4 else 2
        val list = items(x, slots)

        // Audio route: the first connected output, else the phone's own speaker. Tiny tiles skip it.
        var top = pad
        if (!x.tiny) {
            val dev = Audio.connected(x.context).firstOrNull()
            val size = (x.unit * 0.085f).coerceIn(11f, 14f)
            val cy = pad + size * 0.6f
            val g = size * 1.5f
            when {
                dev == null -> Glyphs.speaker(x.c, pad + g / 2f, cy, g, x.theme.textSoft)
                dev.buds -> Glyphs.buds(x.c, pad + g / 2f, cy, g, x.theme.accent)
                else -> Glyphs.headphones(x.c, pad + g / 2f, cy, g, x.theme.accent)
            }
            val route = dev?.name ?: "Phone speaker"
            // A known level for the audio device is shown after its name.
            val text = dev?.level?.let { "$route · $it%" } ?: route
            Draw.textMid(x.c, text, pad + g + 4f, cy, size, if (dev != null) x.theme.text else x.theme.textSoft,
                bold = true, align = Paint.Align.LEFT, maxWidth = x.w - 2 * pad - g - 4f)
            top = cy + size * 0.6f + 6f
        }

        // Always at least two cells, so a lone phone ring leaves room for the no-device line.
        val cells = maxOf(list.size, 2)
        val cellW = (x.w - 2 * pad) / cells
        val nameSp = if (x.tiny) 0f else 10f
        val levelSp = (x.unit * 0.09f).coerceIn(10f, 14f)
        // Below each ring: the level, then the name when there is room for it.
        val below = levelSp * 1.3f + if (nameSp > 0f) nameSp * 1.3f else 0f
        val r = minOf(cellW * 0.38f, (x.h - pad - top - below) / 2f).coerceAtLeast(6f)
        val sw = maxOf(2.4f, r * 0.12f)
        // The block of rings and labels is centred in the space under the route line.
        val cy = top + (x.h - pad - top - (2 * r + below)) / 2f + r

        list.forEachIndexed { i, item ->
            val cx = pad + cellW * (i + 0.5f)
            val oval = RectF(cx - r, cy - r, cx + r, cy + r)
            val level = item.level
            if (level == null) {
                x.c.drawArc(oval, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 102), sw * 0.5f)
                    .apply { pathEffect = DashPathEffect(floatArrayOf(r * 0.2f, r * 0.16f), 0f) })
                val p = r * 0.3f
                x.c.drawLine(cx - p, cy, cx + p, cy, Draw.stroke(x.theme.text, sw * 0.6f))
                x.c.drawLine(cx, cy - p, cx, cy + p, Draw.stroke(x.theme.text, sw * 0.6f))
            } else {
                val phoneCharging = item.kind == DeviceBatteries.Kind.Phone && x.battery.charging
                // Red only below 20; only the phone can be exempted by charging.
                val low = level < 20 && !phoneCharging
                // The faint full track, then the level from twelve o'clock clockwise.
                x.c.drawArc(oval, 0f, 360f, false, Draw.stroke(Draw.alpha(x.theme.glassTint, 56), sw))
                if (level > 0) {
                    x.c.drawArc(oval, -90f, level.coerceAtMost(100) * 3.6f, false,
                        Draw.stroke(if (low) 0xFFFF5A5F.toInt() else x.theme.accent, sw))
                }
                // Glass orb with the device glyph, as on the round player.
                val orbR = r * 0.62f
                x.c.drawCircle(cx, cy, orbR, Draw.fill(Draw.alpha(-1, 0x40)))
                x.c.drawCircle(cx, cy, orbR, Draw.stroke(Draw.alpha(-1, 0x70), 0.8f))
                val g = orbR * 1.2f
                when (item.kind) {
                    DeviceBatteries.Kind.Phone ->
                        if (phoneCharging) Glyphs.charge(x.c, cx, cy, g, x.theme.text)
                        else Glyphs.phone(x.c, cx, cy, g, x.theme.text)
                    DeviceBatteries.Kind.Watch -> Glyphs.watch(x.c, cx, cy, g, x.theme.text)
                    DeviceBatteries.Kind.Buds -> Glyphs.buds(x.c, cx, cy, g, x.theme.text)
                    DeviceBatteries.Kind.Headset -> Glyphs.headphones(x.c, cx, cy, g, x.theme.text)
                    DeviceBatteries.Kind.Other -> Glyphs.bluetooth(x.c, cx, cy, g, x.theme.text)
                }
            }
            val ly = cy + r + levelSp * 0.95f
            Draw.textMid(x.c, if (level != null) "$level%" else item.name, cx, ly, levelSp,
                if (level == null) x.theme.accent else x.theme.text, bold = true, maxWidth = cellW * 0.95f)
            if (nameSp > 0f && level != null) {
                Draw.textMid(x.c, item.name, cx, ly + levelSp * 0.7f + nameSp * 0.75f, nameSp,
                    x.theme.textSoft, bold = false, maxWidth = cellW * 0.95f)
            }
        }
        // A single item only happens with access and no Bluetooth device: the note takes the
        // second cell.
        if (list.size == 1 && !x.tiny) {
            Draw.textMid(x.c, "No device connected", pad + cellW * 1.5f, cy, 11f,
                x.theme.textSoft, bold = false, maxWidth = cellW * 0.95f)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> = whole(
        x,
        if (DeviceBatteries.hasPermission(x.context)) "bluetooth" else "app",
    )
}
