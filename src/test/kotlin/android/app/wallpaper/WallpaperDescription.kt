package android.app.wallpaper

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its method signatures, so
 * on the SDK 35 android-all WallpaperManager cannot even load without it (robolectric#11520). The
 * shadow touches no member of it below SDK 36.
 */
class WallpaperDescription
