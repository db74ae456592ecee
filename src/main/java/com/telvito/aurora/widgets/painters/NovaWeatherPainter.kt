/*
 * Paints a weather scene rehued to the widget theme, with the temperature and condition read out
 * over it. It rehues the shared Neon palette, lays out art and info areas, and picks the scene
 * kind from an override in the extra, the weather code, or Clear. It then draws the static scene
 * and the live effects according to which part is being painted. The layer pass stops after the
 * live effects, and the other passes add a darkening gradient and the readout. A tap anywhere goes
 * to the weather screen.
 */
package com.telvito.aurora.widgets.painters

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.telvito.aurora.widgets.render.Draw
import com.telvito.aurora.widgets.widget.PaintCtx
import com.telvito.aurora.widgets.widget.Part
import com.telvito.aurora.widgets.widget.Spot
import com.telvito.aurora.widgets.widget.SpotAction
import com.telvito.aurora.widgets.widget.Tappable
import com.telvito.aurora.widgets.widget.WidgetPainter

object NovaWeatherPainter : WidgetPainter, Tappable {
    override fun paint(x: PaintCtx) {
        NeonNow.use(x.theme) // rehue the shared palette to this widget's theme
        val canvas = x.c
        val layout = crewLayout(x)
        // The rect is copied, so the region does not share the layout's RectF.
        x.region = RectF(layout.art)
        val weather = WeatherDebug.view(x.context, x.city)
        // An extra of `scene:<kind>[,night]` overrides the scene taken from the data.
        val override = x.state.extra.takeIf { it.startsWith("scene:") }
            ?.substringAfter(':')
            ?.let { s -> WeatherIcons.Kind.entries.firstOrNull { it.name.equals(s.substringBefore(','), true) } }
        // Precedence is the scene override first, then the kind from the weather code, then Clear
        // when there is no data.
        val sceneKind = override ?: weather?.code?.let(WeatherIcons::kind) ?: WeatherIcons.Kind.Clear
        // A ",night" suffix forces night with any extra. Otherwise the data decides, or local
        // hours 6 through 18 inclusive when there is none, so 18:59 counts as day and 19:00 as
        // night.
        val isDay = !x.state.extra.endsWith(",night") && (weather?.isDay ?: (x.now.hour in 6..18))
        // Layer skips the static scene and Base skips the live effects. Any other part draws both.
        if (x.part != Part.Layer) weatherScene(canvas, layout.art, sceneKind, isDay)
        if (x.part != Part.Base) weatherLive(canvas, layout.art, sceneKind, isDay, x.phase)
        if (x.part == Part.Layer) return // the layer holds only the live effects

        // Darken the lower half of the art behind the text (not in the wide layout).
        if (!layout.wide) {
            // The corner radius is 18% of the shorter side, so art of 200×120 gives 21.6.
            val r = minOf(layout.art.width(), layout.art.height()) * 0.18f
            // Save and restore keep the rounded clip to this gradient alone.
            canvas.save()
            canvas.clipPath(Path().apply {
                addRoundRect(layout.art, r, r, Path.Direction.CW)
            })
            canvas.drawRect(
                layout.art.left,
                layout.art.bottom - layout.art.height() * 0.5f,
                layout.art.right,
                layout.art.bottom,
                Paint().apply {
                    // The gradient fades from fully transparent to mostly opaque in one colour,
                    // down the lower half.
                    shader = LinearGradient(
                        0f,
                        layout.art.bottom - layout.art.height() * 0.5f,
                        0f,
                        layout.art.bottom,
                        0x00140A1F,
                        0xE6140A1F.toInt(),
                        Shader.TileMode.CLAMP,
                    )
                },
            )
            canvas.restore()
        }

        // ── The readout ─
        val info = layout.info
        // With no data the scene is already drawn, and a tap prompt replaces the readout.
        if (weather == null) {
            needs(x, "Neon weather", "Tap to load it")
            return
        }

        val t = weather.days.firstOrNull()
        // Today's max and min are appended only when a first day exists, so a max of 14 and min of
        // 8 add "  ·  14° / 8°".
        val sub = (override?.name ?: WeatherIcons.label(weather.code)) +
            (t?.let { "  ·  ${it.max}° / ${it.min}°" } ?: "")
        if (layout.wide) {
            // Pink temperature on top, condition and city below.
            val big = minOf(info.height() * 0.46f, info.width() * 0.34f)
            neonText(canvas, "${weather.temp}°", info.left, info.top + big * 0.98f, big, C_PINK, info.width())
            Draw.text(canvas, sub, info.left, info.bottom - 16f, (info.height() * 0.09f).coerceIn(9f, 12.5f), Color.WHITE, true, maxWidth = info.width())
            Draw.text(canvas, weather.city, info.left, info.bottom - 2f, (info.height() * 0.075f).coerceIn(8.5f, 11f), Draw.alpha(Color.WHITE, 176), maxWidth = info.width())
        } else {
            // Temperature and condition only.
            val label = (info.height() * 0.075f).coerceIn(8.5f, 11f)
            val big = info.height() * 0.24f
            // The baseline sits 1.9 label heights above the bottom, which keeps the temperature
            // clear of the condition line drawn at the bottom.
            neonText(canvas, "${weather.temp}°", info.left, info.bottom - label * 1.9f, big, C_PINK, info.width())
            Draw.text(canvas, sub, info.left, info.bottom, label, Color.WHITE, true, maxWidth = info.width())
        }
    }

    override fun spots(x: PaintCtx) = listOf(Spot(RectF(0f, 0f, x.w, x.h), SpotAction.Go("weather")))
}
