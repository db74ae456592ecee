package com.telvito.aurora.widgets.render

import android.graphics.Paint
import androidx.core.graphics.ColorUtils

/**
 * App-icon tiles. Each app has a fixed [own] colour; when a tile's colour is
 * [alike] one already chosen, [tints] gives it a spare hue instead, and if no
 * spare fits the whole set is spread evenly around the colour wheel.
 */
object AppTiles {

    enum class Style(val label: String) {
        Colour("Colour"),
        Glass("Glass"),
        Tint("Tint"),
        Round("Round"),
        TintRound("Tint round"),
        Minimal("Minimal"),
        Square("Square"),
        ;

        companion object {
            /**
             * Matches enum names, not labels, ignoring case; "Tinted" is also accepted as Tint.
             * Null or an unknown name gives fallback.
             */
            fun of(name: String?, fallback: Style = Colour): Style =
                if (name.equals("Tinted", true)) Tint
                else entries.firstOrNull { it.name.equals(name, true) } ?: fallback
        }
    }

    // Each app's own colour (ARGB).
    private val OWN: Map<String, Int> = mapOf(
        "phone" to 0xFF4ADE80.toInt(), "messages" to 0xFF60A5FA.toInt(),
        "whatsapp" to 0xFF34D399.toInt(), "gallery" to 0xFFFBBF24.toInt(),
        "browser" to 0xFF38BDF8.toInt(), "youtube" to 0xFFF87171.toInt(),
        "video" to 0xFFF87171.toInt(), "music" to 0xFFF472B6.toInt(),
        "mail" to 0xFF818CF8.toInt(), "maps" to 0xFF2DD4BF.toInt(),
        "calendar" to 0xFFFB923C.toInt(), "clock" to 0xFFCBD5E1.toInt(),
        "calculator" to 0xFFFACC15.toInt(), "notes" to 0xFFFDE047.toInt(),
        "files" to 0xFF93C5FD.toInt(), "store" to 0xFFA3E635.toInt(),
        "contacts" to 0xFFC084FC.toInt(), "settings" to 0xFFA1A1AA.toInt(),
        "camera" to 0xFFE5E7EB.toInt(), "search" to 0xFF5B8CFF.toInt(),
        "lens" to 0xFF38BDF8.toInt(), "assistant" to 0xFFE879F9.toInt(),
        "weather" to 0xFF7DD3FC.toInt(), "wifi" to 0xFF22D3EE.toInt(),
        "bluetooth" to 0xFF3B82F6.toInt(), "timer" to 0xFFFB7185.toInt(),
        "health" to 0xFFFF6B8B.toInt(), "battery" to 0xFFBEF264.toInt(),
        "gmail" to 0xFFB794F6.toInt(), "chrome" to 0xFFFBBF24.toInt(),
        "photos" to 0xFFE76BD8.toInt(), "drive" to 0xFF34D399.toInt(),
        "gemini" to 0xFF8B7CF6.toInt(), "play" to 0xFFA3E635.toInt(),
        "keep" to 0xFFFDE047.toInt(),
    )

    // Spare hues, tried in order when a tile's own colour collides.
    private val SPARE = listOf(0xFFA78BFA.toInt(), 0xFFF472B6.toInt(), 0xFFFB923C.toInt(), 0xFF2DD4BF.toInt(), 0xFFFACC15.toInt(), 0xFF60A5FA.toInt(), 0xFFF87171.toInt(), 0xFFA3E635.toInt(), 0xFFE879F9.toInt(), 0xFF4ADE80.toInt())

    /**
     * Unknown ids get the same colour as the first spare hue.
     */
    fun own(id: String): Int = OWN[id] ?: 0xFFA78BFA.toInt()

    /**
     * Colour per slot of the pinned set. Start from each app's own colour; if it
     * collides with one already chosen, take the first spare that is distinct from
     * all so far. If no spare fits, the whole set is spread instead.
     */
    fun tints(ids: List<String>): List<Int> {
        val out = ArrayList<Int>()
        ids.forEach { id ->
            val own = own(id)
            // If this id's own colour is alike any colour already placed, take the first spare hue
            // that is alike none of them; otherwise keep the app colour.
            val chosen = if (out.any { alike(it, own) }) {
                SPARE.firstOrNull { sp -> out.none { alike(it, sp) } }
            } else own
            // Any partial result is dropped and the whole set is recoloured. This only happens
            // once out is non-empty, so spread never sees an empty list; an empty ids list returns
            // an empty list.
            if (chosen == null) return spread(ids)   // ring too crowded: force spread
            out += chosen
        }
        return out
    }

    // Evenly spaced hues starting at the first app's hue, in hue order: every tile
    // differs, at the cost of losing the app colours.
    private fun spread(ids: List<String>): List<Int> {
        val n = ids.size
        val seed = hsv(own(ids.first()))[0]
        val order = ids.indices.sortedWith(compareBy { i ->
            val h = hsv(own(ids[i]))[0]
            // The offset from the first app's hue lies in [0, 360), so the first app sorts to rank
            // 0 and keeps its hue. The sort is stable, so ids with equal hues keep their list
            // order.
            (h - seed + 360f) % 360f
        })
        val result = IntArray(n)
        order.forEachIndexed { rank, i ->
            val hue = (rank * 360f / n + seed) % 360f
            result[i] = android.graphics.Color.HSVToColor(floatArrayOf(hue, 0.55f, 0.98f))
        }
        return result.toList()
    }

    // Two colours read as "the same" when their hues are within 32° (or both are
    // near-white / near-grey, which all look alike).
    fun alike(a: Int, b: Int): Boolean {
        val ha = hsv(a); val hb = hsv(b)
        // Saturation below 0.18 counts as grey or white. Two greys are alike, but a grey and a
        // saturated colour never are.
        val wa = ha[1] < 0.18f; val wb = hb[1] < 0.18f
        if (wa || wb) return wa && wb
        // The distance is taken the short way round the wheel, so hues 350 and 10 give 340 then
        // 20, which is alike.
        val d = kotlin.math.abs(ha[0] - hb[0]); val dd = kotlin.math.min(d, 360f - d)
        return dd < 32f
    }

    internal fun hsv(c: Int): FloatArray = FloatArray(3).also { android.graphics.Color.colorToHSV(c, it) }

    /**
     * Draw [glyph] into [box] in [style], tinted with [colour] (or [glassTint] and
     * [text] for the Glass mode).
     */
    fun draw(
        c: android.graphics.Canvas, glyph: String, style: Style, colour: Int,
        glassTint: Int, text: Int, box: android.graphics.RectF,
    ) {
        val s = box.width()
        // Round styles use half the width, giving a circle when the box is square. The radius uses
        // only the width.
        val r = if (style == Style.Round || style == Style.TintRound) s / 2f else s * 0.30f
        val cx = box.centerX(); val cy = box.centerY()
        // Square has a darker shadow than the other tiled styles.
        if (style != Style.Minimal) { // soft drop shadow under the tile
            val shadow = android.graphics.RectF(box); shadow.offset(0f, s * 0.035f)
            c.drawRoundRect(shadow, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = if (style == Style.Square) 0x50000000 else 0x2C000000; maskFilter = android.graphics.BlurMaskFilter(s * 0.06f, android.graphics.BlurMaskFilter.Blur.NORMAL) })
        }
        // The floor keeps rims visible on small tiles: s = 40 gives 0.56, raised to 0.8.
        val stroke = (s * 0.014f).coerceAtLeast(0.8f)
        when (style) {
            Style.Glass -> {
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = android.graphics.LinearGradient(0f, box.top, 0f, box.bottom, Draw.alpha(glassTint, 74), Draw.alpha(glassTint, 26), android.graphics.Shader.TileMode.CLAMP) })
                // The half-pixel inset pulls the rim in from the fill's edge.
                c.drawRoundRect(android.graphics.RectF(box).apply { inset(0.5f, 0.5f) }, r, r, Draw.stroke(Draw.alpha(glassTint, 112), stroke))
                FillIcons.draw(c, glyph, cx, cy, s * 0.54f, text)
            }
            Style.Colour, Style.Round -> {
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = android.graphics.LinearGradient(box.left, box.top, box.right, box.bottom, ColorUtils.blendARGB(colour, 0xFFFFFFFF.toInt(), 0.08f), darker(colour, 0.35f), android.graphics.Shader.TileMode.CLAMP)
                })
                // A white sheen over the top half, fading out at the centre line.
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = android.graphics.LinearGradient(0f, box.top, 0f, cy, 0x40FFFFFF, 0x00FFFFFF, android.graphics.Shader.TileMode.CLAMP) })
                c.drawRoundRect(android.graphics.RectF(box).apply { inset(0.5f, 0.5f) }, r, r, Draw.stroke(0x38FFFFFF, stroke))
                // Dark glyph on a light app colour keeps it legible.
                val glyphCol = if (ColorUtils.calculateLuminance(colour) > 0.62) darker(colour, 0.72f) else 0xFFFFFFFF.toInt()
                FillIcons.draw(c, glyph, cx, cy, s * (if (style == Style.Round) 0.52f else 0.56f), glyphCol)
            }
            Style.Tint, Style.TintRound -> {
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply { shader = android.graphics.LinearGradient(0f, box.top, 0f, box.bottom, Draw.alpha(colour, 70), Draw.alpha(colour, 28), android.graphics.Shader.TileMode.CLAMP) })
                c.drawRoundRect(android.graphics.RectF(box).apply { inset(0.5f, 0.5f) }, r, r, Draw.stroke(Draw.alpha(colour, 102), stroke))
                FillIcons.draw(c, glyph, cx, cy, s * 0.54f, ColorUtils.blendARGB(colour, 0xFFFFFFFF.toInt(), 0.18f))
            }
            Style.Minimal -> { // floating glyph, no tile
                // A faint dark copy of the glyph, slightly lower, drawn first as its shadow.
                FillIcons.draw(c, glyph, cx, cy + s * 0.025f, s * 0.80f, 0x30000000)
                FillIcons.draw(c, glyph, cx, cy, s * 0.80f, ColorUtils.blendARGB(colour, 0xFFFFFFFF.toInt(), 0.12f))
            }
            Style.Square -> { // a dark rounded tile
                c.drawRoundRect(box, r, r, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    shader = android.graphics.LinearGradient(0f, box.top, 0f, box.bottom, 0xF41E1E24.toInt(), 0xF409090B.toInt(), android.graphics.Shader.TileMode.CLAMP)
                })
                c.drawRoundRect(android.graphics.RectF(box).apply { inset(0.5f, 0.5f) }, r, r, Draw.stroke(Draw.alpha(colour, 68), stroke))
                // Glyph in the tile's own hue over a faint, slightly lowered copy of itself.
                FillIcons.draw(c, glyph, cx, cy + s * 0.01f, s * 0.54f, Draw.alpha(colour, 64))
                FillIcons.draw(c, glyph, cx, cy, s * 0.54f, ColorUtils.blendARGB(colour, 0xFFFFFFFF.toInt(), 0.10f))
            }
        }
    }

    // Blends [c] toward black by [by].
    private fun darker(c: Int, by: Float): Int = ColorUtils.blendARGB(c, 0xFF000000.toInt(), by)
}
