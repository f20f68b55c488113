package fentario.mchatcore.ui.activity.lobah.setting

import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import fentario.mchatcore.SocialKit
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.rings.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoinsActivityTest {
    @Test fun buyCoins() {
        val b = SocialKit.backend()
        val u = b.state().addUser("Buyer")
        fentario.mchatcore.ShopKit.signIn(u)
        val a = Robolectric.buildActivity(CoinsActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.recycler_view)
        SocialKit.waitFor("packs") { (rv.adapter?.itemCount ?: 0) == 3 }
        println("== " + SocialKit.texts(a))
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        println("== after cancel " + SocialKit.texts(a) + " coins=" + u.coins + " paid=" + u.paid)
        BillingClient.testPurchaseNext("coins_100")
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        SocialKit.waitFor("credited") { u.coins == 300 }
        SocialKit.waitFor("paid") { ProfileDataManager.getInstance().isPaidUser }
        println("== after buy " + SocialKit.texts(a) + " coins=" + u.coins + " paid=" + u.paid)
        b.stop()
    }
}

private fun idle() { repeat(20) { org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50) } }
