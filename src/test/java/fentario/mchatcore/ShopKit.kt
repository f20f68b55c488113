/*
 * Test helpers that drive the app directly instead of through screens. signIn feeds a login result
 * made from JSON straight into LoginLogicManager's success path and waits for the owner profile.
 * run advances the main looper clock in 100 ms steps, and dialog and click reach the latest dialog
 * and its views.
 */
package fentario.mchatcore

import android.app.Dialog
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import backend.BackendState.User
import com.google.gson.Gson
import fentario.mchatcore.logic.login.LoginLogicManager
import fentario.mchatcore.model.LoginType
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.net.retrofit.entities.LoginResultBean
import fentario.mchatcore.ui.login.AuthData
import java.time.Duration
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Test support for the shop, energy, spin, task and web page tests. */
object ShopKit {
    /** u signed in through the app's own login-success path, with the owner profile loaded. */
    fun signIn(u: User) {
        // Parsed from JSON, so fields are set by their serialized names; zone sa and country SA
        // are fixed for every user.
        val r = Gson().fromJson("""{"user_id":${u.id},"password":"${u.password}","token":"${u.token}","zone":"sa","country_code":"SA"}""", LoginResultBean::class.java)
        LoginLogicManager.getInstance().doOnLoginSuccess(ApplicationProvider.getApplicationContext(), r, AuthData.newBuilder().loginType(LoginType.EMAIL).build())
        // Set after doOnLoginSuccess, so u's guest flag is the one that stays.
        Configs.setGuest(u.guest)
        var loaded = false
        // loaded turns true only once a profile with u's id arrives; a profile for an earlier user
        // does not count.
        ProfileDataManager.getInstance().ownerProfile.subscribe({ loaded = it.user.id == u.id }, {})
        SocialKit.waitFor("profile") { loaded }
    }

    /** Lets ms of app time pass: the main looper's clock (animations, delays) and the Rx threads. */
    fun run(ms: Long) {
        // Example: run(1500) makes 15 steps of 100 ms, and the 15 ms real sleep in each step lets
        // Rx threads deliver; a remainder under 100 ms is dropped.
        repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(15) }
    }

    fun dialog(): Dialog = ShadowDialog.getLatestDialog()

    fun click(root: View, id: Int) = root.findViewById<View>(id).performClick()
}
