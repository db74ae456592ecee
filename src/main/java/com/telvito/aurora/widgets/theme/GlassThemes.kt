package com.telvito.aurora.widgets.theme

import android.app.WallpaperManager
import android.content.Context
import android.os.Build
import androidx.core.graphics.ColorUtils

/**
 * Built-in glass palettes, plus an adaptive one derived from the wallpaper.
 */
object GlassThemes {

    /**
     * Hex literals above 0x7FFFFFFF are Long in Kotlin, so toInt() keeps the same 32 bits as a
     * signed ARGB Int; glass alpha 0xD7 is 215/255, about 84% opaque.
     */
    val Mist = GlassTheme(
        id = "mist",
        name = "Mist",
        primary = 0xFF8E89AA.toInt(),
        secondary = 0xFF5B5679.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xD7FFFFFF.toInt(),
        panel = 0xFFCFC3F5.toInt(),
        thickMaterial = 120,
    )
    val Smoke = GlassTheme(
        id = "smoke",
        name = "Smoke",
        primary = 0xFF45454B.toInt(),
        secondary = 0xFF232327.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xD0FFFFFF.toInt(),
        panel = 0xFFE9B872.toInt(),
        thickMaterial = 160,
    )
    val Ink = GlassTheme(
        id = "ink",
        name = "Ink",
        primary = 0xFF14141A.toInt(),
        secondary = 0xFF08080B.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xD0FFFFFF.toInt(),
        panel = 0xFFD9DCE8.toInt(),
        thickMaterial = 184,
    )
    val Midnight = GlassTheme(
        id = "midnight",
        name = "Midnight",
        primary = 0xFF2E3855.toInt(),
        secondary = 0xFF161C31.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xD0FFFFFF.toInt(),
        panel = 0xFF9DBBFF.toInt(),
        thickMaterial = 168,
    )
    val Slate = GlassTheme(
        id = "slate",
        name = "Slate",
        primary = 0xFF5C6B80.toInt(),
        secondary = 0xFF3A4658.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xDCFFFFFF.toInt(),
        panel = 0xFFC8D6EA.toInt(),
        thickMaterial = 152,
    )

    val Violet = GlassTheme(
        id = "violet",
        name = "Violet",
        primary = 0xFF7D68C9.toInt(),
        secondary = 0xFF533F9F.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xDCFFFFFF.toInt(),
        panel = 0xFFE0D3FF.toInt(),
        thickMaterial = 144,
    )
    val Plum = GlassTheme(
        id = "plum",
        name = "Plum",
        primary = 0xFF7B3F6E.toInt(),
        secondary = 0xFF4D2447.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xDCFFFFFF.toInt(),
        panel = 0xFFF2C4E6.toInt(),
        thickMaterial = 152,
    )
    /**
     * Light palette: the text is dark, and glass reuses the text color's RGB at alpha 0xCB (about
     * 80%) instead of translucent white.
     */
    val Lilac = GlassTheme(
        id = "lilac",
        name = "Lilac",
        primary = 0xFFDCD2F2.toInt(),
        secondary = 0xFFBDAEE3.toInt(),
        textPrimary = 0xFF2A1F4F.toInt(),
        glass = 0xCB2A1F4F.toInt(),
        panel = 0xFF6A4FC4.toInt(),
        thickMaterial = 168,
    )

    val Ocean = GlassTheme(
        id = "ocean",
        name = "Ocean",
        primary = 0xFF4F94AB.toInt(),
        secondary = 0xFF2E6479.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xDCFFFFFF.toInt(),
        panel = 0xFFC4ECF5.toInt(),
        thickMaterial = 144,
    )
    val Teal = GlassTheme(
        id = "teal",
        name = "Teal",
        primary = 0xFF2C8C86.toInt(),
        secondary = 0xFF14605E.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xDCFFFFFF.toInt(),
        panel = 0xFFB8F0E8.toInt(),
        thickMaterial = 152,
    )
    val Sky = GlassTheme(
        id = "sky",
        name = "Sky",
        primary = 0xFFCFE3F5.toInt(),
        secondary = 0xFFA9C8E6.toInt(),
        textPrimary = 0xFF11283C.toInt(),
        glass = 0xCB11283C.toInt(),
        panel = 0xFF1D6FB8.toInt(),
        thickMaterial = 168,
    )

    val Sage = GlassTheme(
        id = "sage",
        name = "Sage",
        primary = 0xFF91A88E.toInt(),
        secondary = 0xFF64806A.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xDCFFFFFF.toInt(),
        panel = 0xFFEFF6DA.toInt(),
        thickMaterial = 144,
    )
    val Forest = GlassTheme(
        id = "forest",
        name = "Forest",
        primary = 0xFF3F7A4F.toInt(),
        secondary = 0xFF21512F.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xDCFFFFFF.toInt(),
        panel = 0xFFD5F0C8.toInt(),
        thickMaterial = 152,
    )
    val Mint = GlassTheme(
        id = "mint",
        name = "Mint",
        primary = 0xFFCDEBDD.toInt(),
        secondary = 0xFFA3D6BD.toInt(),
        textPrimary = 0xFF123B2C.toInt(),
        glass = 0xCB123B2C.toInt(),
        panel = 0xFF1E8A63.toInt(),
        thickMaterial = 168,
    )

    val Rose = GlassTheme(
        id = "rose",
        name = "Rose",
        primary = 0xFFC78E9E.toInt(),
        secondary = 0xFF9A5C73.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xE0FFFFFF.toInt(),
        panel = 0xFFFFE6EC.toInt(),
        thickMaterial = 144,
    )
    val Coral = GlassTheme(
        id = "coral",
        name = "Coral",
        primary = 0xFFD9806B.toInt(),
        secondary = 0xFFB05745.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xE4FFFFFF.toInt(),
        panel = 0xFFFFE2D4.toInt(),
        thickMaterial = 152,
    )

    val Sand = GlassTheme(
        id = "sand",
        name = "Sand",
        primary = 0xFFD8C8AB.toInt(),
        secondary = 0xFFB29F7D.toInt(),
        textPrimary = 0xFF2B2418.toInt(),
        glass = 0xCB2B2418.toInt(),
        panel = 0xFF7A5A2B.toInt(),
        thickMaterial = 160,
    )
    val Amber = GlassTheme(
        id = "amber",
        name = "Amber",
        primary = 0xFFE0AE57.toInt(),
        secondary = 0xFFB5832E.toInt(),
        textPrimary = 0xFF2B1D05.toInt(),
        glass = 0xCB2B1D05.toInt(),
        panel = 0xFF6B4509.toInt(),
        thickMaterial = 160,
    )

    val Frost = GlassTheme(
        id = "frost",
        name = "Frost",
        primary = 0xFFFFFFFF.toInt(),
        secondary = 0xFFDDE3EC.toInt(),
        textPrimary = 0xFF14181F.toInt(),
        glass = 0xCB14181F.toInt(),
        panel = 0xFF3B5BDB.toInt(),
        thickMaterial = 180,
    )

    val Aurora = GlassTheme(
        id = "aurora",
        name = "Aurora",
        primary = 0xFF8B5CF6.toInt(),
        secondary = 0xFFE879F9.toInt(),
        textPrimary = 0xFFFFFFFF.toInt(),
        glass = 0xE4FFFFFF.toInt(),
        panel = 0xFFFFE08A.toInt(),
        thickMaterial = 200,
    )

    /** The fixed palettes, without the wallpaper-derived one. */
    private val fixed = listOf(
        Mist, Smoke, Ink, Midnight, Slate,
        Violet, Plum, Lilac,
        Ocean, Teal, Sky,
        Sage, Forest, Mint,
        Rose, Coral,
        Sand, Amber,
        Frost, Aurora,
    )

    /** All palettes, the wallpaper-derived one last. */
    val all: List<GlassTheme>
        get() = fixed + wallpaper

    // Old theme ids mapped to the palettes that now stand in for them.
    private val Legacy = mapOf(
        "purple" to "aurora",
        "blue" to "ocean",
        "sunset" to "rose",
        "lime" to "sage",
        "gold" to "sand",
        "lavender" to "violet",
        "crimson" to "rose",
        "dark" to "smoke",
    )

    fun byId(id: String?): GlassTheme {
        // A legacy id is swapped first, so "sunset" and "crimson" both give Rose; a null id misses
        // the map and, matching no palette, falls back to Mist, as does any unknown id.
        val resolved = Legacy[id] ?: id
        // The wallpaper palette is not in fixed, so it is matched here by id.
        if (resolved == "wallpaper") return wallpaper
        return fixed.find { it.id == resolved } ?: Mist
    }

    /**
     * Volatile because refreshWallpaper replaces it while readers may be on other threads; until
     * the first refresh it is a renamed copy of Mist.
     */
    @Volatile
    private var wallpaper: GlassTheme = Mist.copy(
        id = "wallpaper", name = "Wallpaper",
    )

    /** Adaptive palette derived from the current wallpaper (Android 8.1+). */
    fun getWallpaper(): GlassTheme = wallpaper

    /**
     * Builds a palette from two colors: each tone keeps the color's hue,
     * caps its saturation and sets a fixed lightness in HSL.
     */
    fun fromColors(primary: Int, secondary: Int): GlassTheme {
        // The saturation is only lowered, never raised, so a gray input stays gray. For pure red
        // with sat 0.4 and lum 0.46 this gives 0xFFA44646, and the result is always opaque.
        fun tone(color: Int, sat: Float, lum: Float): Int {
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(color, hsl)
            hsl[1] = minOf(hsl[1], sat)
            hsl[2] = lum
            return ColorUtils.HSLToColor(hsl)
        }
        // Both primary and secondary come from the wallpaper's primary color and differ only in
        // lightness; panel is the only field that uses secondary.
        return GlassTheme(
            id = "wallpaper",
            name = "Wallpaper",
            primary = tone(primary, 0.4f, 0.46f),
            secondary = tone(primary, 0.4f, 0.30f),
            textPrimary = 0xFFFFFFFF.toInt(),
            glass = 0xDCFFFFFF.toInt(),
            panel = tone(secondary, 0.75f, 0.8f),
        )
    }

    /**
     * Time of the last wallpaper sampling; the palette is reused for
     * [WALLPAPER_TTL_MS] unless a refresh is forced.
     */
    private var lastWallpaperRefresh = 0L
    /**
     * 10 × 60 × 1000 = 600000 ms, i.e. ten minutes.
     */
    private const val WALLPAPER_TTL_MS = 10 * 60 * 1000L

    fun refreshWallpaper(context: Context, force: Boolean = false) {
        // WallpaperManager.getWallpaperColors exists only from API 27 (O_MR1); older devices keep
        // the Mist-based default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return
        val now = System.currentTimeMillis()
        // lastWallpaperRefresh starts at 0, so the first call always samples.
        if (!force && now - lastWallpaperRefresh < WALLPAPER_TTL_MS) return
        // The timestamp is stored before reading, so a failed or null read also waits a full TTL
        // before the next attempt.
        lastWallpaperRefresh = now
        // Any exception or a null result returns early and keeps the previous palette.
        val colors = runCatching {
            WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
        }.getOrNull() ?: return
        val primary = colors.primaryColor.toArgb()
        // secondaryColor is nullable; without it the panel is toned from the primary color.
        val secondary = colors.secondaryColor?.toArgb() ?: colors.primaryColor.toArgb()
        wallpaper = fromColors(primary, secondary)
    }
}
