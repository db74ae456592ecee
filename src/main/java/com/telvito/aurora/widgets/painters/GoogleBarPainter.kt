package com.telvito.aurora.widgets.painters

import android.graphics.RectF

import com.telvito.aurora.widgets.render.AppTiles
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

/**
 * A row of app shortcuts drawn as tinted tiles with glyphs.
 *
 * `extra` = "<Style>|<idA>,<idB>,…" — ids drawn from [ITEMS]. Blank or
 * unknown ids fall back to [DEFAULT], an unknown style to Round. At most
 * eight buttons are shown. Tapping a button goes to its item's target.
 */
object GoogleBarPainter : WidgetPainter, Tappable {

    /** A selectable shortcut: id (fixed), label, pictogram, launch target. */
    class Item(val id: String, val label: String, val icon: String, val target: String)

    val ITEMS: List<Item> = listOf(
        Item("search", "Search", "search", "search"),
        Item("gmail", "Gmail", "mail", "open:gmail"),
        Item("chrome", "Chrome", "browser", "open:chrome"),
        Item("photos", "Photos", "gallery", "open:gphotos"),
        Item("drive", "Drive", "cloud", "open:drive"),
        Item("youtube", "YouTube", "youtube", "open:youtube"),
        Item("lens", "Lens", "lens", "lens"),
        Item("gemini", "Gemini", "sparkle", "assistant"),
        Item("maps", "Maps", "maps", "open:gmaps"),
        Item("play", "Play Store", "store", "open:store"),
        Item("calendar", "Calendar", "calendar", "open:gcalendar"),
        Item("keep", "Keep", "notes", "open:keep"),
    )

    val DEFAULT = listOf("search", "gmail", "chrome", "photos", "drive", "youtube")

    /** The chosen items for an `extra` value, defaulting when blank/invalid. */
    fun chosen(extra: String): List<Item> {
        /**
         * With no '|' there are no ids, so the whole value falls back to DEFAULT. Duplicate ids
         * are kept and draw twice.
         */
        val ids = extra.substringAfter('|', "").split(',').filter { it.isNotBlank() }
            .ifEmpty { DEFAULT }
        val out = ids.mapNotNull { id -> ITEMS.firstOrNull { it.id == id } }
        /**
         * Every DEFAULT id must exist in ITEMS, or first() throws here. Only at most eight
         * survive, after defaulting.
         */
        return (out.ifEmpty { DEFAULT.map { id -> ITEMS.first { it.id == id } } }).take(8)
    }

    /**
     * Inverse of style() and chosen(): the style name, then comma-joined ids.
     */
    fun format(style: AppTiles.Style, ids: List<String>) = "${style.name}|${ids.joinToString(",")}"

    /** The style half of an `extra` value. */
    fun style(extra: String): AppTiles.Style =
        AppTiles.Style.of(extra.substringBefore('|'), AppTiles.Style.Round)

    /** Pure layout: one centred band of square buttons, a column on tall
     *  cells and a row otherwise. */
    private fun buttons(x: PaintCtx): List<Pair<Item, RectF>> {
        val items = chosen(x.state.extra)
        val n = items.size.coerceAtLeast(1)
        val vertical = x.h / x.w > 1.4f
        val long = if (vertical) x.h else x.w
        val short = if (vertical) x.w else x.h
        // Square tiles inside a centred band.
        val band = long - 2 * (0.2f * short)
        // Fits n tiles plus n - 1 gaps of 0.3 tile. E.g. 300×100 with n = 6: band 260, size
        // min(64, 260 / 7.5) = 34.67, gap 10.4, start 20, across 32.67.
        val size = minOf(0.64f * short, band / (0.3f * (n - 1) + n))
        val gap = if (n > 1) minOf(0.55f * size, (band - n * size) / (n - 1)) else 0f
        val start = (long - (n * size + (n - 1) * gap)) / 2f
        val across = (short - size) / 2f
        return items.mapIndexed { i, item ->
            val along = i * (size + gap) + start
            item to if (vertical) RectF(across, along, across + size, along + size)
            else RectF(along, across, along + size, across + size)
        }
    }

    override fun paint(x: PaintCtx) {
        val style = style(x.state.extra)
        val btns = buttons(x)
        // Tints are indexed in parallel with btns, one per chosen id.
        val tints = AppTiles.tints(btns.map { it.first.id })
        btns.forEachIndexed { i, (item, r) ->
            AppTiles.draw(x.c, item.icon, style, tints[i],
                x.theme.glassTint, x.theme.text, r)
        }
    }

    override fun spots(x: PaintCtx) = buttons(x).map { (item, r) ->
        Spot(RectF(r).apply { inset(-3f, -3f) }, SpotAction.Go(item.target))
    }
}
