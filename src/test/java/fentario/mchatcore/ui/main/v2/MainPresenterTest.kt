/*
 * Fakes a new process for a returning user, builds the main screen and checks that the global web
 * socket and the IM client both connect as that user. It then signs in a second account through
 * the login screen and checks that both follow the new user. The socket manager, IM client, token
 * manager and Configs are process-wide singletons, so their state is reset by hand before the main
 * screen is built.
 */
package fentario.mchatcore.ui.main.v2

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SocialKit
import fentario.mchatcore.logic.token.HttpTokenManager
import fentario.mchatcore.network.ws.GlobalWebSocketManager
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.mchatcore.util.sp.SharePrefsManager
import fentario.rings.R
import io.rong.imlib.RongIMClient
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The main screen brings up a returning user's session (global socket, IM), and IM follows a new sign-in. */
@RunWith(RobolectricTestRunner::class)
class MainPresenterTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        backend = SocialKit.backend()
    }

    @After fun tearDown() = backend.stop()

    @Test fun aReturningUsersMainScreenConnectsTheGlobalSocketAndIMAndASignInReconnectsIM() {
        val me = backend.state().addUser("Nora")
        // A new process: no socket yet, the stored user, auto-login and token.
        GlobalWebSocketManager.getInstance().disconnect("new process")
        RongIMClient.getInstance().disconnect()
        // Stored credentials, auto-login on and guest off make the main screen treat this as a
        // returning user. The in-memory token is cleared and the token is written only to
        // preferences, so the session has to be restored from storage.
        Configs.setUserPsw(me.id, me.password, "sa", "SA")
        Configs.SetAutoLoginEnabled(true)
        Configs.setGuest(false)
        HttpTokenManager.getIns().clearToken()
        SharePrefsManager.with(app).setString("KEY_TOKEN", me.token)
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("EXTRA_INDEX", 0)).setup()
        SocialKit.waitFor("global socket") { backend.hasSocket(me.id) }
        SocialKit.waitFor("IM") { RongIMClient.getInstance().currentUserId == me.id.toString() }

        val other = backend.state().addUser("Tess").apply { email = "tester@example.com"; gameTypes.add("puzzle") }
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.layout_google_login).performClick()
        // The sign-in row starts an activity for a result. Handing its own intent back with
        // RESULT_OK completes the sign-in inside the test.
        val pick = shadowOf(login).nextStartedActivityForResult
        shadowOf(login).receiveResult(pick.intent, Activity.RESULT_OK, pick.intent)
        // Both reconnections happen asynchronously, so each one is polled separately.
        SocialKit.waitFor("IM as the new user") { RongIMClient.getInstance().currentUserId == other.id.toString() }
        SocialKit.waitFor("global socket of the new user") { backend.hasSocket(other.id) }
    }
}
