package android.app.wallpaper;

/**
 * Stand-in: an empty class of SDK 36 that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its methods. SDK 35 has none, and without it WallpaperManager cannot load under Robolectric.
 */
public final class WallpaperDescription {
}
