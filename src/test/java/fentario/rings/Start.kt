package fentario.rings

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.SocialKit
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * The start command: mvn -q test -Dtest=Start (not matched by surefire's default includes). Robolectric is the host:
 * it starts the backend stand-in, points the app at it, launches the manifest's launcher activity and follows the
 * screens the app itself opens, printing each one's texts and writing a PNG of it to target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test fun start() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        BackendStandIn.start().pointAppAt(app)
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        // n is raised inside screen(), so at most eight screens are shown and written, 01 to 08,
        // even if each keeps starting another.
        while (intent != null && n < 8) {
            val activity = screen(intent)
            // A screen waiting for its Start button (the intro video) gets it pressed, as a user would.
            activity.findViewById<View?>(R.id.btnStart)?.takeIf { it.isShown }?.performClick()
            // A screen that started nothing gives null here, which ends the walk.
            intent = shadowOf(activity).nextStartedActivity
        }
    }

    private val dir = File("target/screens").apply { mkdirs() }
    private var n = 0

    /** Starts the activity of intent as the system would, lets it load from the stand-in and writes its PNG. */
    private fun screen(intent: Intent): Activity {
        // An intent without an explicit component throws here.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // The increment comes first, so the first screen's file is 01-<class>.png and the third's
        // is 03-<class>.png.
        show(activity.window.decorView, File(dir, "%02d-%s.png".format(++n, cls.simpleName)))
        return activity
    }

    private fun show(root: View, png: File) {
        println("== ${png.name}: ${SocialKit.texts(root).joinToString(" | ")}")
        // A root that was never laid out has no size, and a bitmap can't be created with zero
        // width or height; its texts are still printed above.
        if (root.width == 0 || root.height == 0) return
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        png.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
