/*
 * Builds the folder's six app tiles, each pairing a label with the intent Spots.intent makes for
 * open:<id> and a draw block that centres a Glass style icon in its cell.
 */
package com.telvito.aurora.widgets.painters

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.telvito.aurora.glyphs.AppGlyphs
import com.telvito.aurora.glyphs.IconStyle
import com.telvito.aurora.widgets.widget.Spots

/** App tiles for the folder. */
internal object AppTiles {

    /**
     * The icon side is the smallest of 78 percent of the cell width, 74 percent of its height and
     * 64, so a 100 by 80 cell gets 59.2.
     */
    private fun app(label: String, id: String, ctx: Context): Tile =
        Tile(label, Spots.intent(ctx, "open:$id")) { x, cell ->
            val s = minOf(cell.width() * 0.78f, cell.height() * 0.74f, 64f)
            AppGlyphs.icon(x.c, id, IconStyle.Glass, x.theme.glassTint, x.theme.text,
                cell.centerX() - s / 2f, cell.centerY() - s / 2f, s)
        }

    /** The package's launch Intent, or a VIEW of the fallback URL when the package has none. */
    private fun launchOr(ctx: Context, pkg: String, fallbackUrl: String): Intent =
        ctx.packageManager.getLaunchIntentForPackage(pkg)
            ?: Intent(Intent.ACTION_VIEW, Uri.parse(fallbackUrl))

    /**
     * The intents for all six tiles are built from the given context each time this is called.
     */
    fun folder(context: Context): List<Tile> = listOf(
        app("Phone", "phone", context),
        app("Messages", "messages", context),
        app("Browser", "browser", context),
        app("YouTube", "youtube", context),
        app("Camera", "camera", context),
        app("Settings", "settings", context),
    )
}
