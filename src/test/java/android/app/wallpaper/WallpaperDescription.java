// Test stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which
// android-all 15 lacks; an empty one lets the shadow load at sdk 35.
package android.app.wallpaper;

public class WallpaperDescription {}
