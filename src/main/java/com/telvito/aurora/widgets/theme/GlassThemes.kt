/*
 * Holds a fixed set of glass color palettes plus one adaptive palette rebuilt from the system
 * wallpaper's colors. Callers resolve a stored id through byId, which maps legacy ids to current
 * ones, returns the shared wallpaper palette for "wallpaper" and otherwise searches the fixed
 * list, falling back to Mist. The wallpaper palette starts as a copy of Mist and is replaced only
 * when refreshWallpaper samples colors and passes them through fromColors. getWallpaper, all and
 * byId read whichever palette was stored last. Refreshes are throttled by a ten-minute window
 * unless forced.
 */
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
     * Mist is what byId returns for unknown or null ids, and it is the template for the wallpaper
     * palette until a sample succeeds.
     */
    val Mist = GlassTheme(
        id = "mist",
        label = "Mist",
        gradientStart = 0xFF8E89AA.toInt(),
        gradientEnd = 0xFF5B5679.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xD7FFFFFF.toInt(),
        accent = 0xFFCFC3F5.toInt(),
        fillAlpha = 120,
    )
    val Smoke = GlassTheme(
        id = "smoke",
        label = "Smoke",
        gradientStart = 0xFF45454B.toInt(),
        gradientEnd = 0xFF232327.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xD0FFFFFF.toInt(),
        accent = 0xFFE9B872.toInt(),
        fillAlpha = 160,
    )
    val Ink = GlassTheme(
        id = "ink",
        label = "Ink",
        gradientStart = 0xFF14141A.toInt(),
        gradientEnd = 0xFF08080B.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xD0FFFFFF.toInt(),
        accent = 0xFFD9DCE8.toInt(),
        fillAlpha = 184,
    )
    val Midnight = GlassTheme(
        id = "midnight",
        label = "Midnight",
        gradientStart = 0xFF2E3855.toInt(),
        gradientEnd = 0xFF161C31.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xD0FFFFFF.toInt(),
        accent = 0xFF9DBBFF.toInt(),
        fillAlpha = 168,
    )
    val Slate = GlassTheme(
        id = "slate",
        label = "Slate",
        gradientStart = 0xFF5C6B80.toInt(),
        gradientEnd = 0xFF3A4658.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xDCFFFFFF.toInt(),
        accent = 0xFFC8D6EA.toInt(),
        fillAlpha = 152,
    )

    val Violet = GlassTheme(
        id = "violet",
        label = "Violet",
        gradientStart = 0xFF7D68C9.toInt(),
        gradientEnd = 0xFF533F9F.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xDCFFFFFF.toInt(),
        accent = 0xFFE0D3FF.toInt(),
        fillAlpha = 144,
    )
    val Plum = GlassTheme(
        id = "plum",
        label = "Plum",
        gradientStart = 0xFF7B3F6E.toInt(),
        gradientEnd = 0xFF4D2447.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xDCFFFFFF.toInt(),
        accent = 0xFFF2C4E6.toInt(),
        fillAlpha = 152,
    )
    /**
     * Light palettes like this one pair dark text with a glassTint of the same color at alpha
     * 0xCB, while the darker palettes use white text over a white tint. Sky, Mint, Sand, Amber and
     * Frost follow the same pattern.
     */
    val Lilac = GlassTheme(
        id = "lilac",
        label = "Lilac",
        gradientStart = 0xFFDCD2F2.toInt(),
        gradientEnd = 0xFFBDAEE3.toInt(),
        text = 0xFF2A1F4F.toInt(),
        glassTint = 0xCB2A1F4F.toInt(),
        accent = 0xFF6A4FC4.toInt(),
        fillAlpha = 168,
    )

    val Ocean = GlassTheme(
        id = "ocean",
        label = "Ocean",
        gradientStart = 0xFF4F94AB.toInt(),
        gradientEnd = 0xFF2E6479.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xDCFFFFFF.toInt(),
        accent = 0xFFC4ECF5.toInt(),
        fillAlpha = 144,
    )
    val Teal = GlassTheme(
        id = "teal",
        label = "Teal",
        gradientStart = 0xFF2C8C86.toInt(),
        gradientEnd = 0xFF14605E.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xDCFFFFFF.toInt(),
        accent = 0xFFB8F0E8.toInt(),
        fillAlpha = 152,
    )
    val Sky = GlassTheme(
        id = "sky",
        label = "Sky",
        gradientStart = 0xFFCFE3F5.toInt(),
        gradientEnd = 0xFFA9C8E6.toInt(),
        text = 0xFF11283C.toInt(),
        glassTint = 0xCB11283C.toInt(),
        accent = 0xFF1D6FB8.toInt(),
        fillAlpha = 168,
    )

    val Sage = GlassTheme(
        id = "sage",
        label = "Sage",
        gradientStart = 0xFF91A88E.toInt(),
        gradientEnd = 0xFF64806A.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xDCFFFFFF.toInt(),
        accent = 0xFFEFF6DA.toInt(),
        fillAlpha = 144,
    )
    val Forest = GlassTheme(
        id = "forest",
        label = "Forest",
        gradientStart = 0xFF3F7A4F.toInt(),
        gradientEnd = 0xFF21512F.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xDCFFFFFF.toInt(),
        accent = 0xFFD5F0C8.toInt(),
        fillAlpha = 152,
    )
    val Mint = GlassTheme(
        id = "mint",
        label = "Mint",
        gradientStart = 0xFFCDEBDD.toInt(),
        gradientEnd = 0xFFA3D6BD.toInt(),
        text = 0xFF123B2C.toInt(),
        glassTint = 0xCB123B2C.toInt(),
        accent = 0xFF1E8A63.toInt(),
        fillAlpha = 168,
    )

    val Rose = GlassTheme(
        id = "rose",
        label = "Rose",
        gradientStart = 0xFFC78E9E.toInt(),
        gradientEnd = 0xFF9A5C73.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xE0FFFFFF.toInt(),
        accent = 0xFFFFE6EC.toInt(),
        fillAlpha = 144,
    )
    val Coral = GlassTheme(
        id = "coral",
        label = "Coral",
        gradientStart = 0xFFD9806B.toInt(),
        gradientEnd = 0xFFB05745.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xE4FFFFFF.toInt(),
        accent = 0xFFFFE2D4.toInt(),
        fillAlpha = 152,
    )

    val Sand = GlassTheme(
        id = "sand",
        label = "Sand",
        gradientStart = 0xFFD8C8AB.toInt(),
        gradientEnd = 0xFFB29F7D.toInt(),
        text = 0xFF2B2418.toInt(),
        glassTint = 0xCB2B2418.toInt(),
        accent = 0xFF7A5A2B.toInt(),
        fillAlpha = 160,
    )
    val Amber = GlassTheme(
        id = "amber",
        label = "Amber",
        gradientStart = 0xFFE0AE57.toInt(),
        gradientEnd = 0xFFB5832E.toInt(),
        text = 0xFF2B1D05.toInt(),
        glassTint = 0xCB2B1D05.toInt(),
        accent = 0xFF6B4509.toInt(),
        fillAlpha = 160,
    )

    val Frost = GlassTheme(
        id = "frost",
        label = "Frost",
        gradientStart = 0xFFFFFFFF.toInt(),
        gradientEnd = 0xFFDDE3EC.toInt(),
        text = 0xFF14181F.toInt(),
        glassTint = 0xCB14181F.toInt(),
        accent = 0xFF3B5BDB.toInt(),
        fillAlpha = 180,
    )

    /**
     * Aurora has the highest fillAlpha in the fixed set, 200 against Mist's lowest 120, and legacy
     * "purple" ids resolve to it.
     */
    val Aurora = GlassTheme(
        id = "aurora",
        label = "Aurora",
        gradientStart = 0xFF8B5CF6.toInt(),
        gradientEnd = 0xFFE879F9.toInt(),
        text = 0xFFFFFFFF.toInt(),
        glassTint = 0xE4FFFFFF.toInt(),
        accent = 0xFFFFE08A.toInt(),
        fillAlpha = 200,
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
        // The legacy lookup runs first, so "lavender" becomes "violet" before the search. Any id
        // absent from Legacy, including null, passes through unchanged.
        val resolved = Legacy[id] ?: id
        if (resolved == "wallpaper") return wallpaper
        // fixed excludes the wallpaper palette, so "wallpaper" has to be caught on the line above.
        // Any other miss, such as "neon" or null, yields Mist.
        return fixed.find { it.id == resolved } ?: Mist
    }

    @Volatile
    private var wallpaper: GlassTheme = Mist.copy(
        id = "wallpaper", label = "Wallpaper",
    )

    /** Adaptive palette derived from the current wallpaper (Android 8.1+). */
    fun getWallpaper(): GlassTheme = wallpaper

    /**
     * Builds a palette from two colors: each tone keeps the color's hue,
     * caps its saturation and sets a fixed lightness in HSL.
     */
    fun fromColors(primary: Int, secondary: Int): GlassTheme {
        // Example: a primary of hue 210, saturation 0.8 and lightness 0.5 becomes (210, 0.4, 0.46)
        // for gradientStart and (210, 0.4, 0.30) for gradientEnd.
        fun tone(color: Int, sat: Float, lum: Float): Int {
            val hsl = FloatArray(3)
            ColorUtils.colorToHSL(color, hsl)
            // minOf only ever lowers saturation, so a gray at 0 stays gray while a vivid 0.9 drops
            // to the cap.
            hsl[1] = minOf(hsl[1], sat)
            // Lightness is overwritten regardless of the input, so a near-black and a near-white
            // wallpaper of the same hue give identical tones.
            hsl[2] = lum
            return ColorUtils.HSLToColor(hsl)
        }
        // Both gradientStart and gradientEnd come from the wallpaper's primary color and differ only in
        // lightness; accent is the only field that uses secondary.
        return GlassTheme(
            id = "wallpaper",
            label = "Wallpaper",
            gradientStart = tone(primary, 0.4f, 0.46f),
            gradientEnd = tone(primary, 0.4f, 0.30f),
            text = 0xFFFFFFFF.toInt(),
            glassTint = 0xDCFFFFFF.toInt(),
            accent = tone(secondary, 0.75f, 0.8f),
        )
    }

    /**
     * Time of the last wallpaper sampling; the palette is reused for
     * [WALLPAPER_TTL_MS] unless a refresh is forced.
     */
    private var lastWallpaperRefresh = 0L
    /**
     * Ten minutes: 10 × 60 × 1000 = 600,000 ms.
     */
    private const val WALLPAPER_TTL_MS = 10 * 60 * 1000L

    fun refreshWallpaper(context: Context, force: Boolean = false) {
        // getWallpaperColors exists only from API 27 (O_MR1), so on older devices the palette
        // stays the Mist copy.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) return
        val now = System.currentTimeMillis()
        // Example: a call 300,000 ms after the last refresh is skipped unless force is true. With
        // lastWallpaperRefresh still 0, the first call proceeds because the current time far
        // exceeds the window.
        if (!force && now - lastWallpaperRefresh < WALLPAPER_TTL_MS) return
        // The timestamp is stored before sampling, so a failed or null sample still blocks retries
        // for the full window unless forced.
        lastWallpaperRefresh = now
        // runCatching turns any exception from the wallpaper service into null, and
        // getWallpaperColors can itself return null. Either way the method returns and the
        // previous palette stays in place.
        val colors = runCatching {
            WallpaperManager.getInstance(context).getWallpaperColors(WallpaperManager.FLAG_SYSTEM)
        }.getOrNull() ?: return
        // primaryColor is a Color object here, so toArgb converts it to the packed Int that tone
        // and ColorUtils expect.
        val primary = colors.primaryColor.toArgb()
        // secondaryColor is nullable; without it the accent is toned from the primary color.
        val secondary = colors.secondaryColor?.toArgb() ?: colors.primaryColor.toArgb()
        // The whole palette is swapped with a single reference write, and this is the only place
        // wallpaper is reassigned.
        wallpaper = fromColors(primary, secondary)
    }
}
