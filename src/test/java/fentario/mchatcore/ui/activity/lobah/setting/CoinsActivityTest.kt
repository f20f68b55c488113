package fentario.mchatcore.ui.activity.lobah.setting

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import com.android.billingclient.api.BillingClient
import fentario.mchatcore.ShopKit
import fentario.mchatcore.SocialKit
import fentario.mchatcore.game2.view.GameTopUpJavaScrip
import fentario.mchatcore.logic.inapppurchase.IAPProxy
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.rings.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Buying coins in the store and from a game; billing answers unpaid unless a test call lets one purchase through. */
@RunWith(RobolectricTestRunner::class)
class CoinsActivityTest {
    private lateinit var b: BackendStandIn

    @Before fun setUp() {
        b = SocialKit.backend()
        ShopKit.signIn(b.state().addUser("Buyer"))
        ProfileDataManager.getInstance().setPaidUser(false) // the app's preferences outlive a test; user ids repeat
    }

    @After fun tearDown() = b.stop()

    private fun me() = b.state().user(fentario.mchatcore.Configs.GetUserId())

    @Test fun aPackIsCreditedOnlyWhenBillingPaysAndThePurchaseIsConsumed() {
        val a = Robolectric.buildActivity(CoinsActivity::class.java).setup().get()
        val packs = a.findViewById<RecyclerView>(R.id.recycler_view)
        SocialKit.waitFor("packs") { packs.adapter?.itemCount == 3 }
        assertTrue(SocialKit.texts(a).containsAll(listOf("200", "100", "550", "1,200", "$0.99")))
        val pack = packs.findViewHolderForAdapterPosition(0)!!.itemView

        pack.performClick()
        ShopKit.run(1000)
        assertEquals(200 to "200", me().coins to a.findViewById<TextView>(R.id.tv_coins).text.toString())
        assertFalse("trade/topup/android" in b.state().calls || ProfileDataManager.getInstance().isPaidUser)
        assertNull(ShadowToast.getTextOfLatestToast())

        BillingClient.testPurchaseNext("coins_100")
        pack.performClick()
        SocialKit.waitFor("paid user") { ProfileDataManager.getInstance().isPaidUser }
        assertTrue(me().paid && me().coins == 300)
        assertEquals("300", a.findViewById<TextView>(R.id.tv_coins).text.toString())
        assertEquals(a.getString(R.string.top_up_succ_str), ShadowToast.getTextOfLatestToast())
        var owned: List<IAPProxy.BillingInfo>? = null
        IAPProxy.getInstance().queryPurchasedOneTimeProducts(a, object : IAPProxy.ServiceConsumer<List<IAPProxy.BillingInfo>> {
            override fun onSucceed(result: List<IAPProxy.BillingInfo>) { owned = result }
            override fun onFailed(state: IAPProxy.ClientState) {}
        })
        SocialKit.waitFor("owned purchases") { owned != null }
        assertTrue(owned!!.isEmpty())
    }

    @Test fun aGameAsksForCoinsThroughTheCoinsDialog() {
        val game = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = WebView(game)
        GameTopUpJavaScrip(page).gameTokRequestPayment(550, "game.onPaid", "game.onFailed")
        SocialKit.waitFor("coins dialog") { ShopKit.dialog().isShowing && SocialKit.texts(ShopKit.dialog().window!!.decorView).contains("550") }
        val dialog = ShopKit.dialog()

        ShopKit.click(dialog.window!!.decorView, R.id.btn_top_up)
        ShopKit.run(1000)
        assertTrue(dialog.isShowing && me().coins == 200)

        BillingClient.testPurchaseNext("coins_100")
        ShopKit.click(dialog.window!!.decorView, R.id.btn_top_up)
        SocialKit.waitFor("dialog closed") { !dialog.isShowing }
        assertEquals(300, me().coins)
        assertEquals("if (typeof game.onPaid === 'function') { game.onPaid('Top up successful'); }", shadowOf(page).lastEvaluatedJavascript)
    }
}
