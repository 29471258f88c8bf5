/*
 * Stand-in for the host: an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names in
 * its methods. SDK 35, the host here, lacks it, and WallpaperManager can't load without it. Nothing
 * calls it.
 */
package android.app.wallpaper;

/**
 * Has no members, because only its name has to resolve.
 */
public final class WallpaperDescription {
}
