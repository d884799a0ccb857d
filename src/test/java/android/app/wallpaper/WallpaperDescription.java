// Host shim: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which android-all 15
// lacks, so no WallpaperManager could be made on SDK 35 (NoClassDefFoundError). Only the name is needed.
package android.app.wallpaper;

/**
 * Has no members, and lives in the test sources, so only the test classpath gets it.
 */
public final class WallpaperDescription {
}
