/*
 * Drives SettingMoreActivity under Robolectric against a BackendStandIn that is started fresh for
 * each test and stopped after it. The logout test signs a user in, taps the logout row and
 * confirms in the dialog. It then checks both sides: the backend no longer knows the old token,
 * and Configs and HttpTokenManager hold a guest with an empty token. Finally it follows the
 * started intent to MainSplashActivity and from there to GuideActivity. The delete test only
 * checks which page the delete row opens.
 */
package fentario.mchatcore.ui.activity.lobah.setting

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.SocialKit
import fentario.mchatcore.logic.token.HttpTokenManager
import fentario.mchatcore.ui.activity.login.GuideActivity
import fentario.mchatcore.ui.webview.WebViewActivity
import fentario.rings.R
import fentario.rings.lobah.MainSplashActivity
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
import org.robolectric.shadows.ShadowDialog

/** Logging out and deleting the account from the settings. */
@RunWith(RobolectricTestRunner::class)
class SettingMoreActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        backend = SocialKit.backend()
    }

    @After fun tearDown() = backend.stop()

    /**
     * Looks at the activity's own started-intent queue first and falls back to the application's,
     * because a start made through the application context is recorded there. Each read takes the
     * intent off its queue, so a second call returns the next one or null.
     */
    private fun started(a: Activity): Intent? = shadowOf(a).nextStartedActivity ?: shadowOf(app).nextStartedActivity

    @Test fun logoutEndsTheSessionAndReturnsToTheWelcomePageAsAGuest() {
        val me = backend.state().addUser("Nora")
        SocialKit.signIn(backend, me)
        SharedPreferencesFactory.setNotFirstLaunch(app)
        val token = me.token
        val a = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        a.findViewById<View>(R.id.layout_logout).performClick()
        SocialKit.find(ShadowDialog.getLatestDialog().window!!.decorView, a.getString(R.string.logout))!!.performClick()
        SocialKit.waitFor("logout") { Configs.GetUserId() == 0 }
        // The token captured before logout must differ from the user's current token and must map
        // to no user on the backend.
        assertTrue(me.token != token && backend.state().userByToken(token) == null)
        assertTrue(Configs.getGuest() && !Configs.isLogin() && HttpTokenManager.getIns().token.isEmpty())

        var welcome: Intent? = null
        // started(a) consumes the intent it returns, so the wait stores the first non-null result
        // in welcome instead of calling it again after the loop.
        SocialKit.waitFor("welcome page") { started(a)?.also { welcome = it } != null }
        assertEquals(MainSplashActivity::class.java.name, welcome!!.component!!.className)
        val splash = Robolectric.buildActivity(MainSplashActivity::class.java, welcome).setup().get()
        // Advances the main looper by one second so that work the splash screen posts with a delay
        // runs before its next start is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(GuideActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test fun deleteAccountOpensItsWebPage() {
        SocialKit.signIn(backend, backend.state().addUser("Omid"))
        val a = Robolectric.buildActivity(SettingMoreActivity::class.java).setup().get()
        a.findViewById<View>(R.id.layout_delete).performClick()
        val page = started(a)!!
        assertEquals(WebViewActivity::class.java.name, page.component!!.className)
        // The load_url extra must equal the page address as passed through backend.pageUrl, so the
        // web page is served by the test backend.
        assertEquals(backend.pageUrl("https://www.app.example/www/settings/delete-account/index.html"), page.getStringExtra("load_url"))
    }
}
