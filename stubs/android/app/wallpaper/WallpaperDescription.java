package android.app.wallpaper;

/**
 * Stand-in for an SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager refers to and that
 * android-all 15 lacks; without it, attaching a wallpaper fails with NoClassDefFoundError.
 */
public final class WallpaperDescription {
}
