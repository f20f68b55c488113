package fentario.mchatcore.ui.activity.lobah

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.SocialKit
import fentario.mchatcore.game2.SwipeGameController
import fentario.mchatcore.game2.WebViewPool
import fentario.mchatcore.game2.download.PackageDownloadManager
import fentario.mchatcore.game2.download.PackageDownloadPath
import fentario.mchatcore.game2.view.GameGeneralJavaScrip
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import java.io.File
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowWebView

/** The swipe feed on the main screen's first tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SwipeGameFragmentTest.LoadedUrls::class])
class SwipeGameFragmentTest {
    /** Robolectric keeps only a WebView's last URL; the game page is followed by javascript: loads. */
    @Implements(WebView::class)
    class LoadedUrls : ShadowWebView() {
        /**
         * Every URL passed to loadUrl, in order, including the javascript: loads that come after
         * the page.
         */
        val urls = mutableListOf<String>()
        /**
         * Calling super keeps Robolectric's own lastLoadedUrl and load handling working.
         */
        @Implementation override fun loadUrl(url: String, headers: MutableMap<String, String>?) { urls += url; super.loadUrl(url, headers) }
    }

    @Test fun feedDownloadsServesPlaysAndSwipes() {
        val b = SocialKit.backend()
        val me = b.state().addUser("Tester")
        SocialKit.signIn(b, me)
        for (id in 1..3) File(PackageDownloadPath.getLocalPackageDirPath(id)).deleteRecursively()  // no package on disk yet
        var main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        var f = swipe(main)
        // A user who has never swiped sees the new-user guide.
        assertEquals(View.VISIBLE, f.rootView.findViewById<View>(R.id.groupGuide).visibility)

        // the first game of getSwipeGameRecommend downloads through the storage client, unpacks and is served on this machine to its WebView
        SocialKit.waitFor("game 1 unpacked into its WebView") { PackageDownloadManager.isPackageDownloaded(1, 3) && WebViewPool.getInstance().findGameWebView(1) != null }
        assertTrue("storage GET package-bucket/pkg/1.zip" in b.state().calls)
        val web = WebViewPool.getInstance().findGameWebView(1)!!
        // The first http URL is the game page itself, and the javascript: loads are skipped.
        val url = Shadow.extract<LoadedUrls>(web).urls.first { it.startsWith("http") }
        assertTrue(url, url.matches(Regex("http://localhost:\\d+/1/game/index\\.html\\?.*gameId=1.*")))
        // Fetches the page over real HTTP from the local server the app runs, proving the unpacked
        // package is served.
        val page = URL(url).readText()
        assertTrue(page, page.contains("Bubble Pop"))
        // what the page does: its ready callback and the SDK bridge's GAME_READY
        val lobah = shadowOf(web).getJavascriptInterface("Lobah")
        // setAccessible lets reflection call the method whatever its visibility.
        val onGameReady = lobah.javaClass.getMethod("onGameReady", Int::class.java).apply { isAccessible = true }
        // as the page's injected script does after each load (a repeat is ignored while the game stays loaded)
        SocialKit.waitFor("game loaded") { onGameReady.invoke(lobah, 1); SwipeGameController.isGameLoaded() }
        (shadowOf(web).getJavascriptInterface("GameTokAndroidJSBridge") as GameGeneralJavaScrip).postMessage("""{"action":"GAME_READY","messageId":"2","data":{}}""")
        SocialKit.waitFor("game ready on the backend") { "op2/game-sdk/ready" in b.state().calls }

        // a game ahead is preloaded (the last one asked for), so a swipe up moves to the next game and ends the new-user guide
        SocialKit.waitFor("a game ahead preloaded") { WebViewPool.getInstance().findGameWebView(3) != null }
        val rv = f.rootView.findViewById<RecyclerView>(R.id.recycler_view)
        swipeUp(rv)
        // The swipe moved the feed down one place.
        assertEquals(1, f.mCurrentPosition)
        // the feed puts downloaded games first, so which game is next depends on the downloads
        val next = (rv.adapter as SwipeGameFragment.SwipeGameAdapter).dataSource[1].gameId
        assertEquals(View.GONE, f.rootView.findViewById<View>(R.id.groupGuide).visibility)
        SocialKit.waitFor("swipe reported on the global socket") { b.state().socketLog.any { "GAME_SWIPE" in it && "swipe_up" in it } }

        // tapping play checks energy, enters the game's room and reports the play after the server's delay
        tapPlay(f, 1)
        SocialKit.waitFor("room entered") { "op2/game-report/enter-room" in b.state().calls }
        // Moves the main clock past the server's delay between entering the room and reporting the
        // play.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        SocialKit.waitFor("play reported") { me.energy == 4 }
        assertTrue(next in me.played)
        main.onBackPressed()
        SocialKit.waitFor("room left") { "op2/game-report/leave-room" in b.state().calls }

        // the guide shows once
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        f = swipe(main)
        assertEquals(View.GONE, f.rootView.findViewById<View>(R.id.groupGuide).visibility)
        b.stop()
    }

    @Test fun outOfEnergyStopsPlayUntilAnAdIsWatched() {
        val b = SocialKit.backend()
        val me = b.state().addUser("Tired").apply { energy = 0; coins = 0; paid = true }  // the server offers an ad
        SocialKit.signIn(b, me)
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        var main = first.get()
        val rv = swipe(main).rootView.findViewById<RecyclerView>(R.id.recycler_view)
        SocialKit.waitFor("feed") { rv.findViewHolderForAdapterPosition(0) != null }
        // while the new-user guide shows, a tap on the game starts nothing
        val checks = b.state().calls.count { it == "op2/energy/checkV2" }
        tapPlay(swipe(main), 0)
        assertEquals(checks, b.state().calls.count { it == "op2/energy/checkV2" })

        // The first screen is torn down before the guide flag is set, so only the new screen reads
        // it.
        first.pause().stop().destroy()
        // Marks the guide as seen, so taps on the next screen go to play.
        SharedPreferencesFactory.setShowNewGuide(main, "new_guide")
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val f = swipe(main)
        SocialKit.waitFor("feed") { f.rootView.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0) != null }
        tapPlay(f, 0)
        val overlay = f.rootView.findViewById<RecyclerView>(R.id.recycler_view).findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ViewGroup>(R.id.energyOverlayContainer)
        SocialKit.waitFor("out-of-energy overlay") { "Out of energy" in SocialKit.texts(overlay) }
        // Even after the usual six-second delay, no room is entered and no play is reported while
        // the overlay shows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        assertTrue("op2/game-report/enter-room" !in b.state().calls && "op2/energy/report-play" !in b.state().calls)

        // a watched ad adds energy; closing the overlay enters the room and the play is reported
        overlay.findViewById<View>(R.id.btn_watch_ad).performClick()
        SocialKit.waitFor("energy from the ad") { "op2/energy/watch-ad" in b.state().calls }
        // Each poll also moves the clock 500 ms, so the overlay can finish closing and empty its
        // container.
        SocialKit.waitFor("overlay closed") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); overlay.childCount == 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        SocialKit.waitFor("play reported") { "op2/energy/report-play" in b.state().calls }
        // The ad brought energy up from 0 and the play spent it again, leaving 0.
        assertEquals(0, me.energy)
        b.stop()
    }

    /**
     * The main screen is expected to hold exactly one swipe fragment, and single throws otherwise.
     */
    private fun swipe(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<SwipeGameFragment>().single()

    /**
     * A quick upward fling. The finger goes down at 80% of the height, moves 6% higher every 10 ms
     * for ten moves, reaching 0.8 - 0.6 = 20%, and lifts there at 110 ms. The looper then runs two
     * seconds so the snap to the next item can finish.
     */
    private fun swipeUp(rv: View) {
        val t = SystemClock.uptimeMillis()
        val x = rv.width / 2f
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, rv.height * 0.8f, 0))
        for (i in 1..10) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, rv.height * (0.8f - 0.06f * i), 0))
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, rv.height * 0.2f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
    }

    /**
     * Taps point (10, 10) on the cover of the item at position, with the finger held 50 ms, while
     * the view is in touch mode as on a touch screen. The looper then runs 400 ms so the click's
     * handlers can run.
     */
    private fun tapPlay(f: SwipeGameFragment, position: Int) {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true)
        val rv = f.rootView.findViewById<RecyclerView>(R.id.recycler_view)
        val cover = rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.ivVideoCover)
        val t = SystemClock.uptimeMillis()
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        cover.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
    }
}
