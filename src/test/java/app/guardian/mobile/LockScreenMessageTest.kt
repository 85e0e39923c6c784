/*
 * Calls LockScreenMessage.apply directly and inspects the shadow WallpaperManager and
 * KeyguardManager. One test checks the drawn lock wallpaper's size, colour and text centring, and
 * the other checks that locking depends on an active device admin.
 */
package app.guardian.mobile

import android.app.KeyguardManager
import android.app.WallpaperManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.graphics.Color
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LockScreenMessageTest {
    private val context = RuntimeEnvironment.getApplication()
    private val wallpaper = shadowOf(context.getSystemService(WallpaperManager::class.java))
    private val keyguard = context.getSystemService(KeyguardManager::class.java)!!

    @Test
    @Config(qualifiers = "w1500dp-h1000dp-mdpi")
    fun paintsRedLockWallpaperWithWhiteText() {
        LockScreenMessage.apply(context, "Achou? Ligue", "11999990000")
        val bmp = wallpaper.getBitmap(WallpaperManager.FLAG_LOCK)!!
        assertNull(wallpaper.getBitmap(WallpaperManager.FLAG_SYSTEM))
        assertEquals(1000 to 1500, bmp.width to bmp.height)
        val pixels = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        assertEquals(Color.parseColor("#E03131"), pixels[0])
        // Keeps the column of each white pixel, its index mod the width of 1000.
        val xs = pixels.indices.filter { pixels[it] == Color.WHITE }.map { it % 1000 }
        // A min+max within 990..1010 puts the midpoint of the white text within 495..505, around
        // the centre x of 500.
        assertTrue(xs.min() + xs.max() in 990..1010)
    }

    @Test
    fun locksOnlyWhenAdminIsActive() {
        LockScreenMessage.apply(context, "m", "c")
        // Without an active admin the wallpaper is still set but the keyguard stays unlocked.
        assertTrue(!keyguard.isKeyguardLocked && wallpaper.getBitmap(WallpaperManager.FLAG_LOCK) != null)
        val dpm = context.getSystemService(DevicePolicyManager::class.java)
        shadowOf(dpm).setActiveAdmin(ComponentName(context, AdminReceiver::class.java))
        LockScreenMessage.apply(context, "m", "c")
        assertTrue(keyguard.isKeyguardLocked)
    }
}
