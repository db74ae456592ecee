package com.telvito.aurora.widgets.painters

import android.graphics.BlurMaskFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.FillIcons
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

import kotlin.math.min

/**
 * Monochrome Icons - tiles of filled glyphs with a Glass or Mono look. Shows up
 * to four apps in a row, a column or a 2x2 grid depending on the widget's shape;
 * tapping an icon goes to that app. The extra tag is "look|apps", e.g.
 * "Mono|camera,whatsapp,...".
 * Each icon is centred in its tile and the tiles are centred as a group.
 * The Mono look darkens the tile so light glyphs stay legible on a bright wallpaper.
 */
object MonoIconPainter : WidgetPainter, Tappable {
    val DEFAULT = listOf("camera", "whatsapp", "calculator", "notes")

    enum class Look(val label: String) {
        Glass("Glass"), Mono("Mono");

        companion object {
            /**
             * The look is the text before the first '|', matched case-insensitively. An empty tag,
             * a tag without '|' or any other word gives Glass.
             */
            fun of(extra: String): Look =
                if (extra.substringBefore('|').equals("Mono", true)) Mono else Glass
        }
    }

    /** Builds the extra tag "look|id,id,...". */
    fun format(look: Look, ids: List<String>) = "${look.name}|${ids.joinToString(",")}"

    /** The first four configured apps. */
    private fun apps(x: PaintCtx) = AppKinds.parse(x.state.extra, DEFAULT).second.take(4)

    private fun tiles(x: PaintCtx): List<Pair<AppKinds.Kind, RectF>> {
        val apps = apps(x)
        // The grid always has four cells: a row when the widget is at least 2.2 times wider than
        // tall, a column when it is at least 2.2 times taller, otherwise 2x2.
        val (cols, rows) = when {
            x.w / x.h >= 2.2f -> 4 to 1
            x.h / x.w >= 2.2f -> 1 to 4
            else -> 2 to 2
        }
        val p = min(x.w, x.h) * 0.10f
        val gap = min(x.w, x.h) * 0.08f
        // This is the largest square that fits both ways. Example: 400x100 gives p=10 and gap=8,
        // so cell=min(89, 80)=80, gw=344, x0=28 and y0=10.
        val cell = min((x.w - 2 * p - (cols - 1) * gap) / cols, (x.h - 2 * p - (rows - 1) * gap) / rows)
        val gw = cols * cell + (cols - 1) * gap
        val gh = rows * cell + (rows - 1) * gap
        val x0 = (x.w - gw) / 2f
        val y0 = (x.h - gh) / 2f
        // Tiles fill row by row. With fewer than four apps the later cells stay empty, but the
        // grid is still centred for four.
        return apps.mapIndexed { i, kind ->
            val cx = x0 + (i % cols) * (cell + gap)
            val cy = y0 + (i / cols) * (cell + gap)
            kind to RectF(cx, cy, cx + cell, cy + cell)
        }
    }

    override fun paint(x: PaintCtx) {
        val c = x.c
        for ((app, r) in tiles(x)) {
            val rad = r.width() * 0.27f
            val look = Look.of(x.state.extra)
            val shadow = r.width() * 0.05f
            // The shadow is shifted down 3% of the tile width and blurred by 5%. The Mono look
            // uses the darker of the two shadow colours.
            val sh = RectF(r).apply { offset(0f, r.width() * 0.03f) }
            c.drawRoundRect(sh, rad, rad, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = if (look == Look.Mono) 0x50000000 else 0x28000000
                maskFilter = BlurMaskFilter(shadow, BlurMaskFilter.Blur.NORMAL)
            })

            if (look == Look.Mono) {
                // Dark smoked tile, crisp light border.
                c.drawRoundRect(r, rad, rad, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(0f, r.top, 0f, r.bottom, 0xF21C1C21.toInt(), 0xF2080809.toInt(), Shader.TileMode.CLAMP)
                })
                c.drawRoundRect(r, rad, rad, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(0f, r.top, 0f, r.centerY(), Draw.alpha(x.theme.glassTint, 28), Draw.alpha(x.theme.glassTint, 0), Shader.TileMode.CLAMP)
                })
                // The half-pixel inset keeps a thin stroke inside the tile edge instead of
                // straddling it.
                val border = RectF(r).apply { inset(0.5f, 0.5f) }
                // The border scales with the tile but never gets thinner than 0.7px, so small
                // tiles keep a visible edge.
                c.drawRoundRect(border, rad, rad, Draw.stroke(Draw.alpha(x.theme.glassTint, 56), (r.width() * 0.012f).coerceAtLeast(0.7f)))
                FillIcons.draw(c, app.id, r.centerX(), r.centerY(), r.width() * 0.48f, 0xF2FFFFFF.toInt())
            } else {
                // Glass: tile tinted with the theme's glass colour.
                c.drawRoundRect(r, rad, rad, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = LinearGradient(0f, r.top, 0f, r.bottom, Draw.alpha(x.theme.glassTint, 74), Draw.alpha(x.theme.glassTint, 26), Shader.TileMode.CLAMP)
                })
                val border = RectF(r).apply { inset(0.5f, 0.5f) }
                c.drawRoundRect(border, rad, rad, Draw.stroke(Draw.alpha(x.theme.glassTint, 112), (r.width() * 0.014f).coerceAtLeast(0.8f)))
                FillIcons.draw(c, app.id, r.centerX(), r.centerY(), r.width() * 0.48f, x.theme.text)
            }
        }
    }

    /**
     * Tap areas reuse tiles(), so they always match the drawn icons one for one.
     */
    override fun spots(x: PaintCtx): List<Spot> = tiles(x).map { (app, r) -> Spot(r, SpotAction.Go(app.target)) }
}
