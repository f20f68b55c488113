package fentario.rings.lobah

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.SocialKit
import fentario.mchatcore.ui.activity.lobah.SwipeAutoVideoActivity
import fentario.mchatcore.ui.activity.login.GuideActivity
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.mchatcore.util.sp.SharePrefsManager
import fentario.rings.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher and the onboarding screens it hands on to. */
@RunWith(RobolectricTestRunner::class)
class MainSplashActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        backend = SocialKit.backend()
        Configs.setUserPsw(0, "")
        Configs.setGuest(true)
    }

    @After fun tearDown() = backend.stop()

    private fun <T : Activity> open(intent: Intent, cls: Class<T>, seconds: Long): T {
        assertEquals(cls.name, intent.component!!.className)
        val a = Robolectric.buildActivity(cls, intent).setup().get()
        // The time is fake looper time: delayed posts due within it run now, so the splash gets 2
        // seconds, the intro 3 and the guide 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
        return a
    }

    /**
     * If the activity started nothing, this is null and the caller's component!! fails the test.
     */
    private fun next(a: Activity): Intent = shadowOf(a).nextStartedActivity

    private fun launch(extras: Intent.() -> Unit = {}) =
        next(open(Intent(app, MainSplashActivity::class.java).apply(extras), MainSplashActivity::class.java, 2))

    @Test fun firstLaunchPlaysTheIntroThenOpensTheSwipeGamesAndLaterLaunchesGoStraightOn() {
        // This test expects the first-launch path, and setUp does not mark the app as launched
        // before.
        val intro = open(launch(), SwipeAutoVideoActivity::class.java, 3)
        intro.findViewById<View>(R.id.btnStart).performClick()
        val main = next(intro)
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // With -1 as the default, a missing EXTRA_INDEX fails the test rather than passing as 0.
        assertEquals(0, main.getIntExtra("EXTRA_INDEX", -1))
        // A second launch in the same process must skip the intro, so the first pass has to leave
        // state behind that marks it as done.
        assertEquals(MainActivity::class.java.name, launch().component!!.className)
    }

    @Test fun theWelcomePageAfterLogoutShowsTheTwoPageGuideOnceAndItsSignButtonOpensLogin() {
        // Marking the app as launched before sends the splash down the guide path instead of the
        // intro video.
        SharedPreferencesFactory.setNotFirstLaunch(app)
        val guide = open(launch { putExtra("KEY_HIDADV", true) }, GuideActivity::class.java, 1)
        assertTrue(SocialKit.texts(guide).containsAll(listOf("Swipe to play", "Swipe up to find your next mini-game, no download needed.")))
        // The guide moves on to its second page without a click, so the test waits until that
        // page's text appears.
        SocialKit.waitFor("page 2") { SocialKit.texts(guide).contains("Play with friends") }
        guide.findViewById<View>(R.id.tv_sign).performClick()
        assertEquals(LoginActivity::class.java.name, next(guide).component!!.className)
        assertTrue(guide.isFinishing && SharePrefsManager.with(app).getBool("SP_SHOWED_GUIDE"))
        // SP_SHOWED_GUIDE is now set, so the same launch goes straight to MainActivity.
        assertEquals(MainActivity::class.java.name, launch { putExtra("KEY_HIDADV", true) }.component!!.className)
    }
}
