package fentario.mchatcore.gamification.ui.fragment

import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import backend.BackendState.User
import fentario.mchatcore.ShopKit
import fentario.mchatcore.SocialKit
import fentario.mchatcore.gamification.manager.TaskStatusManager
import fentario.mchatcore.model.room.RoomActivity
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.webview.WebViewActivity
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The task pages in the spin sheet; the stand-in keeps each user's tasks, picked card and rewards. */
@RunWith(RobolectricTestRunner::class)
class TaskPagesTest {
    private lateinit var b: BackendStandIn
    /**
     * Set in open; tearDown reads it, so every test must call open or the lateinit access throws.
     */
    private lateinit var host: ActivityController<FragmentActivity>

    @Before fun setUp() {
        b = SocialKit.backend()
    }

    @After fun tearDown() {
        // The host is closed before the backend stops.
        host.pause().stop().destroy()
        b.stop()
    }

    private fun open(u: User): FragmentActivity {
        ShopKit.signIn(u)
        host = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        // Lets 1500 ms of app time pass before the real-time wait below.
        ShopKit.run(1500)
        Thread.sleep(1000) // the sheet's 1 s guard reads the real clock
        // The page the sheet shows depends on the user fields each test seeds.
        TaskStatusManager.handleTaskStatus(host.get())
        return host.get()
    }

    /**
     * The first child fragment of the dialog tagged GameTaskDialog, or null while the sheet is not
     * shown.
     */
    private fun page() = host.get().supportFragmentManager.findFragmentByTag("GameTaskDialog")?.childFragmentManager?.fragments?.firstOrNull()

    /**
     * Texts of the latest dialog's window, or empty when no dialog exists yet.
     */
    private fun texts(): List<String> = ShadowDialog.getLatestDialog()?.let { SocialKit.texts(it.window!!.decorView) }.orEmpty()

    @Test fun aNewUserPicksACardAndTheDaysTaskButtonOpensItsGame() {
        val nia = b.state().addUser("Nia").apply { spins = 2 }
        val a = open(nia)
        // The card list must be the page on screen and must show Claim before the click.
        SocialKit.waitFor("cards") { page() is ProductListFragment && texts().contains("Claim") }
        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.btn_claim)
        SocialKit.waitFor("task page") { page() is TaskPageFragmentV2 && texts().containsAll(listOf("0/3", "25%", "Play")) }
        assertEquals(1, nia.productId)

        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.layout_play)
        // peek waits without consuming the started intent, so nextStartedActivity below still gets
        // it.
        SocialKit.waitFor("room") { shadowOf(a).peekNextStartedActivity() != null }
        val room = shadowOf(a).nextStartedActivity
        // Class and session id are paired so that both show in one failure message.
        assertEquals(RoomActivity::class.java.name to "s-7001", room.component!!.className to room.getStringExtra(RoomActivity.KEY_SESSION_ID))
    }

    @Test fun aReturningUsersAdTaskShowsAsDoneAndEarnsASpin() {
        val layla = b.state().user(1001)
        open(layla)
        SocialKit.waitFor("daily task") { page() is TaskPageOldUserFragment && texts().containsAll(listOf("Watch an ad", "0/1", "Watch")) }
        ShopKit.run(1000) // the ad loads
        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.layout_play)
        SocialKit.waitFor("ad watched") { layla.adsWatched == 1 }
        host.pause().resume() // back from the full-screen ad
        SocialKit.waitFor("done") { texts().containsAll(listOf("+1 Spin", "1 Spin")) }
        (page() as TaskPageOldUserFragment).updateNextTaskUI() // the done animation's last frame (animated images don't play here)
        // Once the next task is drawn, the page offers the play task.
        assertTrue(texts().containsAll(listOf("Play a game", "Play")))
    }

    @Test fun theGiftCardGoesOnlyToAValidEmail() {
        // Seeded with plays, a gift sent, friend 1001 and card 1 picked, so the reward page opens
        // first.
        val nia = b.state().addUser("Nia").apply { plays = 3; giftsSent = 1; friends.add(1001); productId = 1 }
        val a = open(nia)
        SocialKit.waitFor("reward") { page() is TaskStatus4Fragment && texts().contains("Claim") }
        ShopKit.click(ShopKit.dialog().window!!.decorView, R.id.btn_claim)
        // With no valid email, Claim opens the email page in WebViewActivity with the spin URL.
        val email = shadowOf(a).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name to HtmlUrlRes.getMyEmailUrl("spin"), email.component!!.className to email.getStringExtra("load_url"))

        nia.email = "nia@" // as the email page would store it
        host.pause().resume()
        SocialKit.waitFor("refused") { ShadowToast.getTextOfLatestToast() != null }
        assertFalse(nia.rewardClaimed)
        assertTrue("op2/three-day-activity/rewardProduct" in b.state().calls)

        nia.email = "nia@example.com"
        // With a full address, the next resume claims the reward.
        host.pause().resume()
        SocialKit.waitFor("claimed") { nia.rewardClaimed }
        SocialKit.waitFor("claimed dialog") { texts().contains(a.getString(R.string.task_claimed)) }
        assertEquals("Store gift card", nia.rewards.last().get("name").asString)

        // Coming back once more claims nothing again.
        val claims = b.state().calls.count { it == "op2/three-day-activity/rewardProduct" }
        // Returns once more after the reward was already claimed.
        host.pause().resume()
        ShopKit.run(1000)
        // The count is unchanged, so no second rewardProduct call was made.
        assertEquals(claims, b.state().calls.count { it == "op2/three-day-activity/rewardProduct" })
    }
}
