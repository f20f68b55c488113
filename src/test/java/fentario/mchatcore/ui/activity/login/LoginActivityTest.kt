/*
 * Checks the two sign-in routes against a BackendStandIn, with every test starting signed out as a
 * guest with user id 0. The email route goes from MainActivity's Me tab through LoginActivity and
 * EmailLoginActivity, first with a wrong code and then with the one the backend issued. The Google
 * route starts the picker intent that LoginActivity launches and feeds its result back. Each path
 * asserts the login state in Configs, which screen comes next, and that the global socket opens
 * for the signed-in user.
 */
package fentario.mchatcore.ui.activity.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SocialKit
import fentario.mchatcore.ui.activity.lobah.InitPreferenceActivity
import fentario.mchatcore.ui.activity.lobah.InitProfileActivity
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Signing in with an email code or Google, and where the app goes after it. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        backend = SocialKit.backend()
        // Clears the stored user id and password so each test starts signed out, whatever the
        // previous test left behind.
        Configs.setUserPsw(0, "")
        Configs.setGuest(true)
    }

    @After fun tearDown() = backend.stop()

    /**
     * Takes the next started intent off the activity's queue and returns its class name. It throws
     * if nothing was started.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity.component!!.className

    /** A tap or typing on a view, as a user can only do on one shown on screen. */
    private fun <T : View> T.shown(): T = also { assertTrue("$this is not shown", isShown) }

    @Test fun anEmailCodeFromTheMeTabSignsInANewUserWhoGoesOnToTheFirstProfile() {
        // EXTRA_INDEX 3 opens MainActivity on the tab where a signed-out user sees bt_not_login.
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("EXTRA_INDEX", 3)).setup().get()
        SocialKit.waitFor("me tab") { main.findViewById<View>(R.id.bt_not_login)?.isShown == true }
        main.findViewById<View>(R.id.bt_not_login).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        login.findViewById<View>(R.id.layout_email_login).shown().performClick()
        val email = Robolectric.buildActivity(EmailLoginActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        val verify = email.findViewById<View>(R.id.btn_verify).shown()
        email.findViewById<EditText>(R.id.et_email).shown().setText("nora@example.com")
        email.findViewById<View>(R.id.tv_send_code).shown().performClick()
        SocialKit.waitFor("code") { backend.state().emailCode("nora@example.com") != null }
        // Verify stays disabled after the code is sent, while the code field is still empty.
        assertFalse(verify.isEnabled)

        val code = email.findViewById<EditText>(R.id.et_code).shown()
        // The id is kept from before the wrong code, to show that a failed verify changes nothing.
        val before = Configs.GetUserId()
        // This code is expected not to match the one issued, so the result must be the
        // login_failed toast with the id and the screen left unchanged.
        code.setText("0000")
        verify.performClick()
        SocialKit.waitFor("error") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.login_failed) }
        assertTrue(Configs.GetUserId() == before && !email.isFinishing)

        // The code the backend issued for this address, read straight from its state.
        code.setText(backend.state().emailCode("nora@example.com"))
        verify.shown().performClick()
        SocialKit.waitFor("sign-in") { email.isFinishing }
        val user = backend.state().userByEmail("nora@example.com")
        assertTrue(Configs.GetUserId() == user.id && !Configs.getGuest() && Configs.isLogin())
        // Both sign-in screens finish. The user was only created by this sign-in, so the next
        // screen is InitProfileActivity.
        assertTrue(login.isFinishing)
        assertEquals(InitProfileActivity::class.java.name, next(email))
        SocialKit.waitFor("the signed-in user's socket") { backend.hasSocket(user.id) }
    }

    @Test fun googleSignInRoutesByTheBackendsPreferenceProgressAndOpensTheGlobalSocket() {
        val known = backend.state().addUser("Tess").apply { email = "tester@example.com" }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.layout_google_login).performClick()
        val pick = shadowOf(login).nextStartedActivityForResult
        // The picker intent names an activity class. Building that class by name and passing its
        // result code and intent back to LoginActivity plays the picker's part.
        val hub = Robolectric.buildActivity(Class.forName(pick.intent.component!!.className).asSubclass(Activity::class.java), pick.intent).setup().get()
        shadowOf(login).receiveResult(pick.intent, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)
        SocialKit.waitFor("sign-in") { login.isFinishing }
        assertEquals(known.id, Configs.GetUserId())
        // A known user with no game types stored goes on to InitPreferenceActivity.
        assertEquals(InitPreferenceActivity::class.java.name, next(login))
        SocialKit.waitFor("socket") { backend.hasSocket(known.id) }

        // With a game type stored, the same sign-in skips the preference step and opens
        // MainActivity on tab 3.
        known.gameTypes.add("puzzle")
        val again = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        again.findViewById<View>(R.id.layout_google_login).performClick()
        val pick2 = shadowOf(again).nextStartedActivityForResult
        // This time the pick intent itself is returned as the result, without building the picker
        // screen.
        shadowOf(again).receiveResult(pick2.intent, Activity.RESULT_OK, pick2.intent)
        SocialKit.waitFor("sign-in") { again.isFinishing }
        val main = shadowOf(again).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(3, main.getIntExtra("EXTRA_INDEX", -1))
    }
}
