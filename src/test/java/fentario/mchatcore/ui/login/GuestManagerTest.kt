/*
 * Starts the main screen with no signed-in user and checks that the app creates a guest account,
 * both in Configs and at the test backend. It then checks that a profile's message button sends
 * that guest to sign-in. setUp must clear the stored user and set the guest flag before any
 * activity is built, because that is the signed-out start the main screen sees.
 */
package fentario.mchatcore.ui.login

import android.content.Intent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SocialKit
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Without a sign-in the app makes itself a guest account; what needs an account asks for a sign-in. */
@RunWith(RobolectricTestRunner::class)
class GuestManagerTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        backend = SocialKit.backend()
        // A start without a sign-in, as CoreApp sets it up.
        Configs.setUserPsw(0, "")
        Configs.setGuest(true)
    }

    @After fun tearDown() = backend.stop()

    @Test fun theMainScreenCreatesAGuestWhoseMessageButtonAsksForSignIn() {
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("EXTRA_INDEX", 0)).setup()
        // The guest account is created asynchronously, so the test polls until the stored user id
        // turns positive. setUp put 0 there, meaning no account yet.
        SocialKit.waitFor("guest account") { Configs.GetUserId() > 0 }
        // This makes three checks at once: the backend marks the account as a guest, the local
        // guest flag is still set, and the app does not count the guest as signed in.
        assertTrue(backend.state().user(Configs.GetUserId()).guest && Configs.getGuest() && !Configs.isLogin())

        val profile = Robolectric.buildActivity(UserProfileActivity2::class.java,
            Intent(app, UserProfileActivity2::class.java).putExtra("Extra_ID", 1001)).setup().get()
        // Messaging needs a real account, so a guest's click starts LoginActivity instead.
        // nextStartedActivity takes that intent from the shadow's queue.
        profile.findViewById<View>(R.id.tv_message).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(profile).nextStartedActivity.component!!.className)
    }
}
