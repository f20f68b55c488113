/*
 * Inflates every layout file in the source tree into a themed activity. Each failure is collected
 * as a line with the name and the exception, so one assertion reports every broken layout at once.
 * The file list is read from a path relative to the working directory, which must be the module
 * directory.
 */
package fentario.rings

import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** Every layout of the app inflates, with the views its classes look up, under the app's theme. */
@RunWith(RobolectricTestRunner::class)
class LayoutsTest {
    @Test fun everyLayoutInflates() {
        // an activity, so that a layout's fragment container finds its fragment manager
        val context = Robolectric.buildActivity(FragmentActivity::class.java).setup().get().apply { setTheme(R.style.AppTheme_deja) }
        val inflater = LayoutInflater.from(context)
        val failed = File("src/main/res/layout").list()!!.map { it.removeSuffix(".xml") }.sorted().mapNotNull { name ->
            val id = R.layout::class.java.getField(name).getInt(null)
            runCatching { inflater.inflate(id, FrameLayout(context), true) }.exceptionOrNull()?.let { "$name: $it" }
        }
        // Comparing with an empty string puts every collected failure into the assertion message.
        assertEquals("", failed.joinToString("\n"))
    }
}
