package android.app.wallpaper;

/**
 * Empty on purpose: Robolectric 4.18.1's WallpaperManager shadow names this class, which SDK 35's
 * android-all lacks, so the first WallpaperManager use fails with NoClassDefFoundError without it.
 */
public final class WallpaperDescription {
}
