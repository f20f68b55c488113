package fentario.mchatcore.ui.activity.lobah.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import backend.BackendState.User
import com.android.billingclient.api.BillingClient
import fentario.mchatcore.ShopKit
import fentario.mchatcore.model.room.RoomKit
import fentario.mchatcore.ui.activity.lobah.home.MeFragment2
import fentario.rings.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The energy count-down on the me tab, and the out-of-energy offers when a game starts with none left. */
@RunWith(RobolectricTestRunner::class)
class OutOfEnergyOverlayViewTest {
    private lateinit var b: BackendStandIn
    private lateinit var ann: User

    @Before fun setUp() {
        b = RoomKit.start()
        ann = RoomKit.signIn(b, "ann@example.com")
    }

    @After fun tearDown() = RoomKit.stop(b)

    /**
     * The room from the last overlay() call, kept so the next call can shut it down before opening
     * a fresh one.
     */
    private var room: org.robolectric.android.controller.ActivityController<fentario.mchatcore.model.room.RoomActivity>? = null

    /** Leaves the last room and opens a game room with no energy left; waits for the overlay the energy check brings up. */
    private fun overlay(): ViewGroup {
        room?.apply { pause().stop().destroy() }
        // With no energy, the room's energy check brings up the overlay instead of play.
        ann.energy = 0
        room = RoomKit.openRoom(2, 2)
        val box = room!!.get().findViewById<ViewGroup>(R.id.energyOverlayContainer)
        RoomKit.waitFor("energy overlay") { box.childCount > 0 }
        ShopKit.run(500)
        return box
    }

    private fun title(box: View) = box.findViewById<TextView>(R.id.tv_title).text.toString()

    @Test fun theMeTabCountsDownAndAnAdGivesEnergyBackSoPlayGoesOn() {
        ann.energy = 3
        val me = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        me.supportFragmentManager.beginTransaction().add(android.R.id.content, MeFragment2.newInstance()).commitNow()
        RoomKit.waitFor("energy") { me.findViewById<TextView>(R.id.tv_energy).text.toString() == "3" }
        ShopKit.run(2000)
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.ll_countdown).visibility)
        // After about two seconds, a 10:00 count-down reads 09:58.
        assertEquals("09:58", me.findViewById<TextView>(R.id.countdown_m).text.toString() + ":" + me.findViewById<TextView>(R.id.countdown_s).text)

        val box = overlay()
        ShopKit.click(box, R.id.iv_close) // the first coin pack gives way to the ad offer
        ShopKit.run(1000)
        assertEquals("Out of energy", title(box))
        ShopKit.click(box, R.id.btn_watch_ad)
        RoomKit.waitFor("overlay closed") { ShopKit.run(100); box.childCount == 0 }
        assertEquals(1, ann.energy)
        ShopKit.run(6000) // the energy check's delay before the play is reported
        RoomKit.waitFor("play reported") { ann.plays == 1 }
        // The reported play spent the energy that the ad added.
        assertEquals(0, ann.energy)
    }

    @Test fun eachOfferComesOnceAndOnlyABillingTestPurchaseBuysCoins() {
        var box = overlay()
        assertEquals("Top up coins to keep playing", title(box))
        assertTrue("FirstCoinPack" in ann.once)
        ShopKit.click(box, R.id.btn_purchase)
        ShopKit.run(1500)
        // Without a queued billing test purchase, coins stay at 200, nothing is paid, and the
        // overlay stays up.
        assertTrue(ann.coins == 200 && !ann.paid && box.childCount == 1)
        ShopKit.click(box, R.id.iv_close)
        ShopKit.run(1000)
        ShopKit.click(box, R.id.iv_close) // the ad offer gives way to the count-down, shown once
        ShopKit.run(1000)
        assertEquals("09", box.findViewById<TextView>(R.id.countdown_m).text.toString()) // 10:00 ticking down
        assertTrue("OutOfEnergyCountdown" in ann.once)

        box = overlay() // no first coin pack again: playing on coins, which the user declines for good
        assertEquals("Out of energy", title(box))
        box.findViewById<CheckBox>(R.id.cb_dont_show_again).isChecked = true
        ShopKit.click(box, R.id.btn_continue_play)
        RoomKit.waitFor("declined") { "OutOfEnergyUseCoins" in ann.once }
        ShopKit.run(6000)
        // A play on coins costs 10: 200 - 10 = 190.
        RoomKit.waitFor("play on coins") { ann.coins == 190 }

        box = overlay() // only the ad is left, and its X no longer leads to the count-down
        assertTrue(box.findViewById<View>(R.id.btn_watch_ad) != null && box.findViewById<View>(R.id.iv_close).visibility == View.GONE)

        ann.once.remove("FirstCoinPack")
        box = overlay()
        // Queues a successful test purchase of coins_550 for the next purchase flow.
        BillingClient.testPurchaseNext("coins_550")
        ShopKit.click(box, R.id.btn_purchase)
        RoomKit.waitFor("coins bought") { ShopKit.run(100); ann.paid && box.childCount == 0 }
        ShopKit.run(6000)
        // The 550 bought coins are added to the 190, then 10 go on the play, leaving 730.
        RoomKit.waitFor("play paid in coins") { ann.coins == 190 + 550 - 10 }
        assertTrue("trade/topup/android" in b.state().calls)
    }
}
