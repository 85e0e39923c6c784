/*
 * Drives MainActivity under Robolectric by reading and acting on its Compose semantics tree
 * directly. The helpers settle the main looper, find the Compose root view and match nodes by
 * their text, and markLost fills both text fields in order and then presses the button. The tests
 * check the form, the lost screen's texts, the lock wallpaper and the dial intent.
 */
package app.guardian.mobile

import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class GuardianAppTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a freshly set-up activity.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Depth-first search of the view tree for the first view that is a Compose root.
     */
    private fun root(v: View): RootForTest? =
        v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }

    private fun nodes(): List<SemanticsNode> {
        // Lets pending recomposition and frame work run before the tree is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Merged semantics fold a button's Text into the button node, so click finds the OnClick
        // action by its label.
        return root(activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(true)
    }

    private fun SemanticsNode.text(): String? = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun texts() = nodes().mapNotNull { it.text() }

    /**
     * Throws if no node has exactly this text.
     */
    private fun click(label: String) = nodes().first { it.text() == label }.config[SemanticsActions.OnClick].action!!()

    private fun markLost(message: String, contact: String) {
        // Fields are matched by tree order: the first gets message and the second gets contact.
        nodes().filter { SemanticsActions.SetText in it.config }
            .zip(listOf(message, contact)) { field, text -> field.config[SemanticsActions.SetText].action!!(AnnotatedString(text)) }
        click("Marcar como perdido")
    }

    @Test
    fun startShowsTheForm() {
        assertEquals(listOf("Recado", "Contato (telefone)", "Marcar como perdido"), texts())
    }

    @Test
    fun markLostShowsLostScreenAndSetsLockWallpaper() {
        markLost("Achou? Ligue", "11999990000")
        assertEquals(listOf("Guardian Mobile", activity.getString(R.string.lost_title), "Achou? Ligue", "11999990000"), texts())
        assertNotNull(shadowOf(activity.getSystemService(WallpaperManager::class.java)).getBitmap(WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun blankMessageAndContactAreLeftOut() {
        // A space-only message and an empty contact add no text nodes, as the expected list shows.
        markLost(" ", "")
        assertEquals(listOf("Guardian Mobile", activity.getString(R.string.lost_title)), texts())
    }

    @Test
    fun contactButtonOpensDialer() {
        markLost("", "11999990000")
        click("11999990000")
        val intent = shadowOf(activity.application).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, intent.action)
        assertEquals("tel:11999990000", intent.dataString)
    }
}
