/*
 * Runs the spin-wheel flows inside a real MainActivity under Robolectric with a BackendStandIn.
 * The wheel lives as the first child fragment of the GameTaskDialog fragment, which spinDialog
 * looks up; dialogText reads every text of the latest dialog, so the waits can key on labels. One
 * test earns a spin by watching an ad in the daily tasks, opens the wheel from the tip that
 * appears, and checks the coin prize, the top-up bonus that leads to CoinsActivity, and the reward
 * page tabs. The other spins as a guest, is sent to LoginActivity, signs in with Google and gets
 * the new-user wheel back.
 */
package fentario.mchatcore.ui.activity.lobah.spin

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.ShopKit
import fentario.mchatcore.SocialKit
import fentario.mchatcore.gamification.ui.fragment.OldRewardFragment
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.mchatcore.util.Navigator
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

/** The spin wheels, opened from the app, from a tip pushed on the global socket, and again after a guest signs in. */
@RunWith(RobolectricTestRunner::class)
class SpinManagerTest {
    private lateinit var b: BackendStandIn

    @Before fun setUp() {
        b = SocialKit.backend()
    }

    /**
     * Every MainActivity controller a test builds is kept here so that tearDown can pause, stop
     * and destroy it.
     */
    private val opened = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /** The app's singletons (EventBus, managers) outlive a test, so the screens a test opened are closed after it. */
    @After fun tearDown() {
        opened.forEach { it.pause().stop().destroy() }
        b.stop()
    }

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().also { opened.add(it) }.get()

    private fun spinDialog(host: FragmentActivity) =
        host.supportFragmentManager.findFragmentByTag("GameTaskDialog")?.takeIf { it.isAdded }?.childFragmentManager?.fragments?.firstOrNull()

    /**
     * Returns an empty list while no dialog has been shown, so contains checks simply stay false
     * during a wait.
     */
    private fun dialogText(): List<String> = org.robolectric.shadows.ShadowDialog.getLatestDialog()?.let { SocialKit.texts(it.window!!.decorView) }.orEmpty()

    @Test fun aPushedSpinTipOpensTheWheelWhichStopsOnTheStandInsPrize() {
        val layla = b.state().user(1001)
        ShopKit.signIn(layla)
        val main = main()
        SocialKit.waitFor("global socket") { b.hasSocket(layla.id) }
        ShopKit.run(1500)
        Thread.sleep(1000) // the spin entry's 1 s guard reads the real clock
        Navigator.openSpinScreen(main, "outside_room", "", 3)
        SocialKit.waitFor("daily tasks") { dialogText().contains("Watch an ad") }
        ShopKit.run(1000) // the ad loads
        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.layout_play)
        SocialKit.waitFor("ad watched") { layla.adsWatched == 1 }
        ShopKit.dialog().cancel()

        var tip: View? = null
        // The assignment inside the wait keeps the found view for the click below.
        SocialKit.waitFor("spin tip") { tip = SocialKit.find(main.window.decorView, "You have 1 spin(s) to use"); tip != null }
        // The matched text view has no click handler of its own, so the loop climbs through parent
        // views until it reaches the one that has.
        while (!tip!!.hasOnClickListeners()) tip = tip!!.parent as View
        ShopKit.run(1500)
        Thread.sleep(1000) // TaskStatusManager's 1 s guard reads the real clock
        tip!!.performClick()
        SocialKit.waitFor("the wheel") { spinDialog(main) is SpinOldUserFragment && dialogText().contains("Spin (1)") }
        SocialKit.find(ShopKit.dialog().window!!.decorView, "Spin (1)")!!.performClick()
        ShopKit.run(12000) // the wheel turns
        // The prize view must show 10, and user 1001's coin balance must read 910 afterwards.
        assertEquals("10", ShopKit.dialog().findViewById<TextView>(R.id.tv_prize).text.toString())
        assertEquals(1001 to 910, layla.id to layla.coins)

        layla.giftsSent = 1 // a second daily task done elsewhere: one more spin, which lands on a top-up bonus card
        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.iv_back)
        SocialKit.waitFor("tasks") { dialogText().contains("1 Spin") }
        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.layout_top)
        SocialKit.waitFor("the wheel") { dialogText().contains("Spin (1)") }
        SocialKit.find(ShopKit.dialog().window!!.decorView, "Spin (1)")!!.performClick()
        ShopKit.run(14000)
        // The bonus card leaves the wheel for CoinsActivity and passes the bonus value as a string
        // extra.
        val coins = shadowOf(main).nextStartedActivity
        assertEquals(CoinsActivity::class.java.name, coins.component!!.className)
        assertEquals("10", coins.getStringExtra("KEY_TOPUPREWARDVALUE"))

        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.tv_reward_history)
        SocialKit.waitFor("rewards") { spinDialog(main) is OldRewardFragment && dialogText().containsAll(listOf("10 Coins", "+10% top-up bonus")) }
        val page = ShopKit.dialog().window!!.decorView
        // For each tab, exactly one of the two underlines must be shown, and it must sit in the
        // same parent as the tapped tab. single throws if both or neither are shown.
        for (tab in listOf(R.id.tab_rules, R.id.tab_reward_history)) {
            ShopKit.click(page, tab)
            val shown = listOf(R.id.underline_tasks, R.id.underline_reward_history).map { page.findViewById<View>(it) }.single { it.isShown }
            assertEquals(page.findViewById<View>(tab).parent, shown.parent)
        }
    }

    @Test fun aGuestIsSentToSignInAndComesBackToTheSpin() {
        // The backend user is flagged as a guest before signing in, so the app gets the new-user
        // wheel and the sign-in prompt.
        val guest = b.state().addUser("Guest").apply { this.guest = true }
        ShopKit.signIn(guest)
        val main = main()
        ShopKit.run(1500)
        Thread.sleep(1000) // the spin entry's 1 s guard reads the real clock
        Navigator.openSpinScreen(main, "outside_room", "", 3)
        SocialKit.waitFor("new-user wheel") { spinDialog(main) is SpinNewUserFragment && dialogText().contains("Spin (1)") }
        // Two spins, each followed by 12 s of app time for the wheel to stop. The assertion below
        // checks that the backend counted both.
        repeat(2) {
            SocialKit.find(ShopKit.dialog().window!!.decorView, "Spin (1)")!!.performClick()
            ShopKit.run(12000)
        }
        assertEquals(2, guest.spins)
        (spinDialog(main) as SpinNewUserFragment).gotoNextStep() // the fireworks' last frame (animated images don't play here)
        val login = shadowOf(main).nextStartedActivity
        // The login intent carries resume "1". That intent is fed back into LoginActivity below.
        assertEquals(LoginActivity::class.java.name to "1", login.component!!.className to login.getStringExtra("resume"))

        // The Google sign-in below ends up as the user with this email. Having a game type set is
        // what routes a Google sign-in past the preference screen in LoginActivityTest.
        b.state().addUser("Tess").apply { email = "tester@example.com"; gameTypes.add("puzzle") }
        val page = Robolectric.buildActivity(LoginActivity::class.java, login).setup().get()
        page.findViewById<View>(R.id.layout_google_login).performClick()
        val pick = shadowOf(page).nextStartedActivityForResult
        // The pick intent is handed back as its own result with RESULT_OK, so the account chooser
        // screen is never built.
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, pick.intent)
        SocialKit.waitFor("signed in") { page.isFinishing }
        assertTrue(Configs.isLogin())
        ShopKit.run(1500)
        // Once signed in, the MainActivity that is still open shows the new-user wheel again
        // without another call to openSpinScreen.
        SocialKit.waitFor("the spin again") { spinDialog(main) is SpinNewUserFragment }
    }
}
