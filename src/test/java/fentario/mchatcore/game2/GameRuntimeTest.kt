package fentario.mchatcore.game2

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import fentario.mchatcore.ShopKit
import fentario.mchatcore.SocialKit
import fentario.mchatcore.game2.download.GameBuiltinManager
import fentario.mchatcore.game2.download.PackageDownloadManager
import fentario.mchatcore.ui.activity.lobah.SwipeGameFragment
import fentario.mchatcore.ui.activity.lobah.SwipeGameFragmentTest
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewActivity
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewLayout
import fentario.mchatcore.ui.main.advertise.TimerBridge
import fentario.mchatcore.ui.main.advertise.UrlActionHandler
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow

/** The built-in games unpacked from assets at app start, and the spin page's AndroidTimerBridge. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SwipeGameFragmentTest.LoadedUrls::class])
class GameRuntimeTest {
    companion object {
        /** Runs before the app starts: game 206's copy left by an earlier run (the app's cache dir has no external storage here). */
        @BeforeClass @JvmStatic fun noEarlierCopy() { File("loops_game_html/game/206").deleteRecursively() }
    }

    @Test fun aBuiltInGameUnpackedAtAppStartOpensFirstInTheFeedWithoutADownload() {
        val b = SocialKit.backend()
        val games = b.state().seed.getAsJsonArray("games")
        games.add(games[0].asJsonObject.deepCopy().apply {
            addProperty("gameId", 206); addProperty("name", "Tapper"); addProperty("version", 1)
            getAsJsonObject("publicGameRoom").addProperty("sessionId", "s-7206")
        })
        SocialKit.signIn(b, b.state().addUser("Tester"))
        var unpacked = false
        GameBuiltinManager.addOnInitCompleteListener(object : GameBuiltinManager.OnInitCompleteListener {
            override fun onComplete(success: Boolean) { unpacked = success }
        })
        SocialKit.waitFor("built-in games unpacked") { unpacked }
        assertEquals(99, PackageDownloadManager.getLocalPackageVersion(206))

        // setup runs create, start and resume on MainActivity.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The feed is read only once the pool holds a WebView for game 206.
        SocialKit.waitFor("game 206 in its WebView") { WebViewPool.getInstance().findGameWebView(206) != null }
        val feed = main.supportFragmentManager.fragments.filterIsInstance<SwipeGameFragment>().single().rootView.findViewById<RecyclerView>(R.id.recycler_view)
        assertEquals(206, (feed.adapter as SwipeGameFragment.SwipeGameAdapter).dataSource[0].gameId) // built-in games come first
        // The first http URL this WebView loaded, skipping any earlier non-http loads.
        val url = Shadow.extract<SwipeGameFragmentTest.LoadedUrls>(WebViewPool.getInstance().findGameWebView(206)!!).urls.first { it.startsWith("http") }
        // A localhost port, then 206/game/index.html with a query; the URL itself is the failure
        // message.
        assertTrue(url, url.matches(Regex("http://localhost:\\d+/206/game/index\\.html\\?.*")))
        // the asset's page, not the stand-in's package (which shows the game's name and would leave version 1)
        assertTrue(URL(url).readText().contains("<title>Game 206</title>"))
        // Checked again after the game opened, so opening it did not replace the built-in copy.
        assertEquals(99, PackageDownloadManager.getLocalPackageVersion(206))
        b.stop()
    }

    @Test fun theSpinPagesTimerBridgeRunsTimersOnlyOnTheResumedScreen() {
        val b = SocialKit.backend()
        // ShopKit's sign-in skips the email flow and feeds the login result in directly.
        ShopKit.signIn(b.state().addUser("Tim"))
        // A bare host activity from which the spin URL is handled.
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UrlActionHandler(from).handlerUrl(SpinManager.updateSpinUrl())
        // Built from the intent UrlActionHandler started; the activity is created and started but
        // not yet resumed.
        val c = Robolectric.buildActivity(SpinWebViewActivity::class.java, shadowOf(from).nextStartedActivity).create().start()
        val view = c.get().findViewById<SpinWebViewLayout>(R.id.web_view_widget).webView
        // The object registered on the WebView under AndroidTimerBridge, cast so the test can call
        // it as the page would.
        val timers = shadowOf(view).getJavascriptInterface("AndroidTimerBridge") as TimerBridge
        // Advances the main looper clock by ms and returns the last script the view evaluated,
        // which is what the bridge sent last.
        fun js(ms: Long): String? { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)); return shadowOf(view).lastEvaluatedJavascript }

        timers.createTimer("early", 10, false) // refused before the screen resumes
        assertEquals(0, timers.activeTimerCount)
        c.resume()
        js(5000) // the layout's five foreground nudges to the page's timer manager pass
        timers.createTimer("t1", 1000, false)
        // At 900 ms the 1000 ms timer has not fired, and the last script seen names t1 through
        // onTimerCleared.
        assertEquals("window.AndroidTimerManager && window.AndroidTimerManager.onTimerCleared('t1');", js(900))
        // The next 100 ms reaches 1000, t1 executes, and a one-shot timer then leaves no active
        // timers.
        assertEquals("window.AndroidTimerManager && window.AndroidTimerManager.executeTimer('t1');", js(100))
        assertEquals(0, timers.activeTimerCount)

        timers.createTimer("tick", 500, true) // an interval repeats until cleared
        // 1600 ms covers firings at 500, 1000 and 1500, so the last script is an execute and the
        // interval is still active.
        assertEquals("window.AndroidTimerManager && window.AndroidTimerManager.executeTimer('tick');", js(1600))
        assertEquals(1, timers.activeTimerCount)
        timers.clearTimer("tick")
        // A further second brings no execute after clearing, so the clear notice is still the last
        // script.
        assertEquals("window.AndroidTimerManager && window.AndroidTimerManager.onTimerCleared('tick');", js(1000))

        timers.setTimersEnabled(false)
        // The page hears about disabling at once; js(0) only runs the work already posted.
        assertEquals("window.AndroidTimerManager && window.AndroidTimerManager.onTimerStateChanged(false);", js(0))
        timers.createTimer("t2", 10, false)
        // While timers are disabled, a new one is refused, as before resume.
        assertEquals(0, timers.activeTimerCount)
        b.stop()
    }
}
