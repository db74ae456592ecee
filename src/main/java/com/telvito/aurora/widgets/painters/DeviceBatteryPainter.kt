/*
 * Draws a row of battery rings: the phone first, then each Bluetooth device that DeviceBatteries
 * reports, or a dashed placeholder ring when Bluetooth permission is missing. items builds that
 * list and caps it by aspect ratio. paint splits the width into equal cells and picks a color and
 * glyph for each entry. spots chooses the tap target with the same permission check that items
 * uses.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.DashPathEffect

import com.telvito.aurora.widgets.data.DeviceBatteries
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

object DeviceBatteryPainter : WidgetPainter, Tappable {

    /**
     * A null level marks an entry that paint draws as a dashed ring with a plus sign instead of a
     * gauge.
     */
    private class Item(val kind: DeviceBatteries.Kind, val level: Int?, val label: String)

    private fun items(x: PaintCtx): List<Item> {
        val phone = Item(DeviceBatteries.Kind.Phone, x.battery.level, "Phone")
        /**
         * Without permission, the second entry's null level makes paint draw the placeholder ring.
         */
        if (!DeviceBatteries.hasPermission(x.context)) {
            return listOf(phone, Item(DeviceBatteries.Kind.Other, null, "Allow"))
        }
        val bt = DeviceBatteries.bluetooth(x.context).map {
            Item(it.kind, it.level, it.name)
        }
        val all = listOf(phone) + bt
        /**
         * The phone takes one of the slots; for example, 360x100 gives a ratio of 3.6 and so 4
         * slots, while 300x150 gives 2.0 and so 3 slots.
         */
        val slots = if (x.w / x.h >= 3.0f) 4 else 3
        return all.take(slots)
    }

    override fun paint(x: PaintCtx) {
        val list = items(x)
        // At least two cells are laid out, so a lone phone ring uses only the left half and the
        // hint text below can be centred on cell 1.5; for example, w=300 and h=100 give inset=18,
        // cellW=132, ringR=33 and stroke≈5.6.
        val slots = maxOf(list.size, 2)
        val inset = minOf(x.h * 0.20f, 18f)
        val cellW = (x.w - inset * 2f) / slots
        val ringR = minOf(x.h * 0.33f, cellW * 0.36f)
        val stroke = ringR * 0.17f
        val cy = x.h / 2f
        list.forEachIndexed { i, item ->
            val cx = inset + cellW * (i + 0.5f)
            val level = item.level
            if (level == null) {
                // The ring is the glass tint at alpha 102 of 255, dashed in proportion to its
                // radius.
                x.c.drawCircle(cx, cy, ringR, Draw.stroke(Draw.alpha(x.theme.glassTint, 102), stroke * 0.5f)
                    .apply { pathEffect = DashPathEffect(floatArrayOf(ringR * 0.20f, ringR * 0.16f), 0f) })
                val r = ringR * 0.3f
                x.c.drawLine(cx - r, cy, cx + r, cy, Draw.stroke(x.theme.text, stroke * 0.55f))
                x.c.drawLine(cx, cy - r, cx, cy + r, Draw.stroke(x.theme.text, stroke * 0.55f))
            } else {
                // Only the phone entry is exempt from the low colour while charging, because
                // x.battery describes the phone.
                val phoneCharging = item.kind == DeviceBatteries.Kind.Phone && x.battery.charging
                // For example, level 15 on a headset turns red, and level 15 on a charging phone
                // keeps the accent colour.
                val low = level < 20 && !phoneCharging
                gauge(
                    x, cx, cy, ringR, stroke,
                    level / 100f,
                    if (low) 0xFFFF5A5F.toInt() else x.theme.accent,
                )
                val glyph = ringR * 0.85f
                // The glyph is raised above the ring centre, leaving room for the level number at
                // cy + 0.82·ringR.
                val gcy = cy - ringR * 0.18f
                when (item.kind) {
                    DeviceBatteries.Kind.Phone -> Glyphs.phone(x.c, cx, gcy, glyph, x.theme.text)
                    DeviceBatteries.Kind.Watch -> Glyphs.watch(x.c, cx, gcy, glyph, x.theme.text)
                    DeviceBatteries.Kind.Buds -> Glyphs.buds(x.c, cx, gcy, glyph, x.theme.text)
                    DeviceBatteries.Kind.Headset -> Glyphs.headphones(x.c, cx, gcy, glyph, x.theme.text)
                    DeviceBatteries.Kind.Other -> Glyphs.bluetooth(x.c, cx, gcy, glyph, x.theme.text)
                }
                Draw.textMid(
                    x.c, "$level", cx, cy + ringR * 0.82f,
                    (ringR * 0.42f).coerceAtLeast(10f),
                    x.theme.text, false,
                )
            }
        }
        // The list has one entry only when permission is granted and no device came back, because
        // the no-permission list always has two entries.
        if (list.size == 1 && x.w / x.h >= 2f) {
            Draw.textMid(
                x.c, "No Bluetooth device connected", inset + cellW * 1.5f, cy,
                11f, x.theme.textSoft, false, maxWidth = cellW * 0.95f,
            )
        }
    }

    /**
     * With permission the whole widget targets "bluetooth", and without it the target is "app".
     */
    override fun spots(x: PaintCtx): List<Spot> = whole(
        x,
        if (DeviceBatteries.hasPermission(x.context)) "bluetooth" else "app",
    )
}
