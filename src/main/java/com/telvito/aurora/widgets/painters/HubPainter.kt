/*
 * Paints one tile that switches between an agenda, a music player and a weather view, and returns
 * the tap areas for whichever view is showing. Both paint and spots start from layout, which
 * splits the tile into three equal tab cells across the top and one content rect below, so drawn
 * pixels and hit areas line up; the music view shares musicLayout in the same way. The active tab
 * comes from the tile state, clamped to 0..2, so an out-of-range value shows the nearest tab. Tab
 * cells run TabCallback with their index, while the content area leads to the calendar, media
 * commands, access screens or weather, depending on tab and permissions.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Paint
import android.graphics.RectF

import androidx.glance.action.actionParametersOf

import com.telvito.aurora.widgets.data.MediaCallback
import com.telvito.aurora.widgets.data.Music
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.render.Glyphs
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.TabCallback
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter
import com.telvito.aurora.widgets.widget.tabIndex

/**
 * Three widgets folded into one tile: Agenda, Music, Weather. A row of tabs
 * across the top picks which one fills the content rect below it.
 */
object HubPainter : WidgetPainter, Tappable {

    /**
     * Labels indexed by the same 0..2 tab number that paint and spots clamp to.
     */
    private val TABS = listOf("Agenda", "Music", "Weather")

    private data class Layout(val tabs: List<RectF>, val content: RectF)

    private fun layout(x: PaintCtx): Layout {
        // Padding is 9% of the shorter side. For a 300x150 tile, pad is 13.5, tabH is 26, each
        // cell is (300 - 27 - 12) / 3 = 87 wide, and content runs from y 47.5 to 136.5.
        val pad = (minOf(x.w, x.h) * 0.09f)
        // Capped at 26px and 22% of the height but floored at 18px, so on very short tiles the
        // floor wins over the 22% share.
        val tabH = minOf(26f, x.h * 0.22f).coerceAtLeast(18f)
        // Subtracts two 6px gaps, one between each pair of the three cells.
        val w = (x.w - pad * 2 - 6f * 2) / 3f
        val tabs = (0 until 3).map { i ->
            RectF(pad + i * (w + 6f), pad, pad + i * (w + 6f) + w, pad + tabH)
        }
        val content = RectF(pad, pad + tabH + 8f, x.w - pad, x.h - pad)
        return Layout(tabs, content)
    }

    override fun paint(x: PaintCtx) {
        val l = layout(x)
        val tab = x.state.tab.coerceIn(0, 2)

        l.tabs.forEachIndexed { i, r ->
            val label = TABS[i]
            // Label size is 44% of the tab height, kept within 9.5..12.5.
            val fs = (r.height() * 0.44f).coerceIn(9.5f, 12.5f)
            // If the label does not fit the cell, draw the tab as a glyph
            // instead. The pill stays, unlabelled, and the accent fill carries
            // "active".
            if (Draw.measure(label, fs, true) + 14f <= r.width()) {
                pill(x, r, label, active = i == tab)
            } else {
                pill(x, r, "", active = i == tab)
                // Picks the glyph colour to contrast with the accent fill on the active tab and
                // with the background otherwise.
                val ink = if (i == tab) Draw.onColor(x.theme.accent) else x.theme.text
                // Glyphs are 70% of the tab height, centred in the cell.
                val s = r.height() * 0.7f
                when (i) {
                    0 -> Glyphs.calendar(x.c, r.centerX(), r.centerY(), s, ink)
                    1 -> {
                        val icon = RectF(r.centerX() - s / 2, r.centerY() - s / 2,
                            r.centerX() + s / 2, r.centerY() + s / 2)
                        com.telvito.aurora.glyphs.AppGlyphs.glyph(
                            x.c, "music", icon, 0.75f, Draw.fill(ink))
                    }
                    else -> {
                        val icon = RectF(r.centerX() - s / 2, r.centerY() - s / 2,
                            r.centerX() + s / 2, r.centerY() + s / 2)
                        com.telvito.aurora.glyphs.AppGlyphs.glyph(
                            x.c, "weather_sun", icon, 0.75f, Draw.fill(ink))
                    }
                }
            }
        }

        val content = l.content
        when (tab) {
            0 -> agenda(x, content)
            1 -> music(x, content)
            else -> weather(x, content)
        }
    }

    private fun agenda(x: PaintCtx, r: RectF) {
        // Without calendar permission only a prompt is drawn; spots then sends the content tap to
        // "app" instead of "calendar".
        if (!AgendaPainter.hasPermission(x.context)) {
            message(x, r, "Calendar off", "Tap to allow")
            return
        }
        // Never promise more rows than the rect has room for.
        val rows = (r.height() / 26f).toInt().coerceAtLeast(1).coerceAtMost(4)
        // At most rows events are requested. With 89px of content height, rows is 3 and each row
        // is about 29.7px tall.
        val events = AgendaPainter.next(x.context, rows)
        if (events.isEmpty()) {
            message(x, r, "Nothing coming up", "Your next 7 days are free")
            return
        }
        val rowH = r.height() / rows
        events.forEachIndexed { i, e ->
            val cy = r.top + rowH * (i + 0.5f)
            val time = e.start
            // Counts calendar-date boundaries, not elapsed hours, so an event later tonight is
            // "Today". Any other difference, including past dates, shows the short weekday name in
            // the default locale.
            val day = java.time.temporal.ChronoUnit.DAYS.between(x.now.toLocalDate(), time.toLocalDate())
            val whichDay = when (day) {
                0L -> "Today"; 1L -> "Tomorrow"
                else -> time.dayOfWeek.getDisplayName(java.time.format.TextStyle.SHORT, java.util.Locale.getDefault())
            }
            val meta = buildString {
                append(whichDay)
                // All-day events show only the day word, with no clock time.
                if (!e.allDay) append(" ").append(timeText(x.context, time.toLocalTime()))
            }
            // Accent bar at the row's left edge.
            x.c.drawRoundRect(RectF(r.left, cy - rowH * 0.32f, r.left + 3f, cy + rowH * 0.32f),
                1.5f, 1.5f, Draw.fill(x.theme.accent))
            // The time takes what it needs, up to 42% of the row; the title
            // gets the rest.
            val tw = minOf(Draw.measure(meta, 10.5f, false) + 8f, r.width() * 0.42f)
            // The title's width budget leaves room for the meta text plus the 10px left inset and
            // a 6px gap.
            Draw.textMid(x.c, e.title, r.left + 10f, cy, 12.5f, x.theme.text,
                bold = true, align = Paint.Align.LEFT, maxWidth = r.width() - tw - 16f)
            Draw.textMid(x.c, meta, r.right, cy, 10.5f, x.theme.textSoft,
                bold = false, align = Paint.Align.RIGHT, maxWidth = tw)
        }
    }

    private fun message(x: PaintCtx, r: RectF, title: String, sub: String) {
        // Two centred lines: the title sits 9px above centre and the accent subline 10px below.
        Draw.textMid(x.c, title, r.centerX(), r.centerY() - 9f, 13.5f, x.theme.text,
            bold = true, align = Paint.Align.CENTER, maxWidth = r.width())
        Draw.textMid(x.c, sub, r.centerX(), r.centerY() + 10f, 11f, x.theme.accent,
            bold = true, align = Paint.Align.CENTER, maxWidth = r.width())
    }

    private fun music(x: PaintCtx, r: RectF) {
        if (!Music.hasAccess(x.context)) {
            message(x, r, "See what is playing", "Allow notification access")
            return
        }
        // m may be null; below, each null falls back to placeholder text, the note block and the
        // play glyph.
        val m = Music.now(x.context)
        val (art, meta, buttons) = musicLayout(r)

        // Cover art when we have it, a flat block with a note when we do not.
        val radius = art.width() * 0.18f
        val bmp = m?.art
        if (bmp != null) {
            // Centre-crop: scale to fill, then clip to the rounded square.
            val s = maxOf(art.width() / bmp.width, art.height() / bmp.height)
            val p = Paint(Paint.FILTER_BITMAP_FLAG or Paint.ANTI_ALIAS_FLAG).apply {
                shader = android.graphics.BitmapShader(bmp,
                    android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP)
                val mtx = android.graphics.Matrix()
                mtx.setScale(s, s)
                // Centres the scaled bitmap on the art square; the overflow falls outside the
                // rounded rect drawn below and is not painted.
                mtx.postTranslate(art.centerX() - bmp.width * s / 2f, art.centerY() - bmp.height * s / 2f)
                shader.setLocalMatrix(mtx)
            }
            x.c.drawRoundRect(art, radius, radius, p)
        } else {
            // Accent at alpha 85 of 255 as a muted placeholder, with a note glyph over it.
            x.c.drawRoundRect(art, radius, radius, Draw.fill(Draw.alpha(x.theme.accent, 85)))
            com.telvito.aurora.glyphs.AppGlyphs.glyph(
                x.c, "music", art, 0.6f, Draw.fill(x.theme.text))
        }

        // Title and artist, stacked.
        val titleSize = 14f
        // Baselines sit 15px and 30px below the text column's top, each clipped to the column
        // width.
        Draw.text(x.c, m?.title ?: "Nothing playing", meta.left, meta.top + 15f, titleSize,
            x.theme.text, bold = true, maxWidth = meta.width())
        Draw.text(x.c, m?.artist ?: "Tap play to open music", meta.left, meta.top + 30f, 11f,
            x.theme.textSoft, bold = false, maxWidth = meta.width())

        // Previous, play/pause, next.
        val ctrlColour = x.theme.text
        // Skip glyphs are 80% of the button width.
        val g = buttons[0].width() * 0.8f
        Glyphs.skip(x.c, buttons[0].centerX(), buttons[0].centerY(), g, ctrlColour, forward = false)

        val cb = buttons[1]
        // The centre button is a filled accent circle, so its glyph uses the on-accent colour.
        x.c.drawCircle(cb.centerX(), cb.centerY(), cb.width() / 2f,
            Draw.fill(Draw.alpha(x.theme.accent, 224)))
        val onAccent = Draw.onColor(x.theme.accent)
        if (m?.playing == true) {
            Glyphs.pause(x.c, cb.centerX(), cb.centerY(), cb.width() * 0.8f, onAccent)
        } else {
            // The play glyph is shifted right by 4% of the button width; the pause glyph is not.
            Glyphs.play(x.c, cb.centerX() + cb.width() * 0.04f, cb.centerY(), cb.width() * 0.8f, onAccent)
        }

        Glyphs.skip(x.c, buttons[2].centerX(), buttons[2].centerY(), buttons[2].width() * 0.8f, ctrlColour, forward = true)
    }

    /**
     * The music tab's geometry: the art square, the text column and the three
     * transport buttons. Shared by [music] and [spots] so drawing and hit
     * areas agree.
     */
    private fun musicLayout(r: RectF): Triple<RectF, RectF, List<RectF>> {
        // The art is a square of side min(height, 30% of width), flush left and vertically
        // centred.
        val art = r.height().let { h -> val s = minOf(h, r.width() * 0.3f); RectF(r.left, r.centerY() - s / 2f, r.left + s, r.centerY() + s / 2f) }
        // Controls scale with the tile but never past it, and stop short of
        // the text column rather than meeting it.
        val btn = minOf(r.height() * 0.42f, minOf(34f, (r.right - art.right - 12f) / 4.6f))
        // Buttons sit flush with the content's bottom edge.
        val by = r.bottom - btn / 2f
        val mid = (art.right + 12f + r.right) / 2f
        // Centres 1.4 btn apart leave 0.4 btn between buttons; the whole row spans 3.8 btn, within
        // the 4.6 btn the width allows.
        val xs = listOf(-1.4f, 0f, 1.4f).map { mid + it * btn }
        val buttons = xs.map { cx -> RectF(cx - btn / 2f, by - btn / 2f, cx + btn / 2f, by + btn / 2f) }
        // The text column stops 4px above the buttons.
        val meta = RectF(art.right + 12f, r.top, r.right, buttons[0].top - 4f)
        return Triple(art, meta, buttons)
    }

    private fun weather(x: PaintCtx, r: RectF) {
        // A null view draws a loading message; spots still routes the content tap to "weather".
        val wx = WeatherDebug.view(x.context, x.city)
        if (wx == null) {
            message(x, r, "Weather loading", "Tap to try again"); return
        }
        // The current-conditions block takes 36% of the width, at most 120px.
        val nowW = minOf(r.width() * 0.36f, 120f)
        val glyph = minOf(r.height() * 0.5f, nowW * 0.42f)
        WeatherIcons.draw(x, wx.code, wx.isDay, r.left + glyph / 2f, r.top + glyph / 2f + 2f, glyph)
        // Temperature text is 80% of the glyph size, at most 30px, placed right of the glyph.
        Draw.text(x.c, "${wx.temp}°", r.left + glyph + 6f, r.top + glyph * 0.72f,
            (glyph * 0.8f).coerceAtMost(30f), x.theme.text, bold = false, maxWidth = nowW - glyph - 6f)
        Draw.place(x.c, wx.city, r.left, r.bottom - 15f, 11.5f,
            x.theme.text, maxWidth = nowW)
        Draw.text(x.c, WeatherIcons.label(wx.code), r.left, r.bottom - 1f, 10.5f,
            x.theme.textSoft, bold = false, maxWidth = nowW)

        // The rest of the width holds the next hours, as many as will read.
        val forecastRect = RectF(r.left + nowW + 10f, r.top, r.right, r.bottom)
        val hours = upcoming(x, wx)
        // One column per 44px, no more than there are hours, and at least one. A 150px strip with
        // 6 hours shows 3 columns 50px wide; with no hours nothing is drawn.
        val cols = minOf(hours.size, (forecastRect.width() / 44f).toInt()).coerceAtLeast(1)
        val colW = forecastRect.width() / cols
        hours.take(cols).forEachIndexed { i, (label, code, temp) ->
            val cx = forecastRect.left + colW * (i + 0.5f)
            // Size follows the column, capped by the height so it stays clear
            // of the temperature below.
            val icon = (colW * 0.6f).coerceAtMost(forecastRect.height() * 0.38f)
            Draw.textMid(x.c, label, cx, forecastRect.top + 7f, 10f, x.theme.textSoft, bold = false, maxWidth = colW)
            // Forecast icons always use the day variant, whatever wx.isDay says.
            WeatherIcons.draw(x, code, true, cx, forecastRect.centerY(), icon)
            Draw.textMid(x.c, "${temp}°", cx, forecastRect.bottom - 7f, 12f, x.theme.text,
                bold = true, maxWidth = colW)
        }
    }

    override fun spots(x: PaintCtx): List<Spot> {
        val l = layout(x)
        val out = mutableListOf<Spot>()
        val tab = x.state.tab.coerceIn(0, 2)

        when (tab) {
            // Content tap opens the calendar when permitted, otherwise "app", matching the prompt
            // agenda draws.
            0 -> out += Spot(l.content, SpotAction.Go(if (AgendaPainter.hasPermission(x.context)) "calendar" else "app"))
            1 -> {
                if (!Music.hasAccess(x.context)) {
                    out += Spot(l.content, SpotAction.Go("notification_access"))
                } else {
                    val m = Music.now(x.context)
                    // Recomputes the same geometry music drew, so hit areas match the drawn art
                    // and buttons.
                    val (art, _, buttons) = musicLayout(l.content)
                    // The art opens the player the track was read from.
                    if (m != null) out += Spot(art, SpotAction.Go("media_app:${m.appPackage}"))
                    // Transport hit areas reach 5px past each button.
                    out += Spot(RectF(buttons[0]).apply { inset(-5f, -5f) }, spotsCmd("prev"))
                    // With nothing playing the centre button opens music rather than sending
                    // "toggle"; prev and next still send their commands.
                    out += Spot(RectF(buttons[1]).apply { inset(-5f, -5f) },
                        if (m == null) SpotAction.Go("open:music") else spotsCmd("toggle"))
                    out += Spot(RectF(buttons[2]).apply { inset(-5f, -5f) }, spotsCmd("next"))
                }
            }
            else -> out += Spot(l.content, SpotAction.Go("weather"))
        }

        // Tab hit areas grow 4px up and down only, so the 6px gaps between cells take no taps.
        l.tabs.forEachIndexed { i, r ->
            out += Spot(RectF(r).apply { inset(0f, -4f) },
                SpotAction.Run(TabCallback::class.java, actionParametersOf(tabIndex to i)))
        }
        return out
    }

    /**
     * Wraps a media command under MediaCallback.KEY for a MediaCallback run.
     */
    private fun spotsCmd(cmd: String) =
        SpotAction.Run(MediaCallback::class.java, actionParametersOf(MediaCallback.KEY to cmd))
}
