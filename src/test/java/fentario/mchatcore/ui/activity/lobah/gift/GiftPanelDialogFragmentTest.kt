package fentario.mchatcore.ui.activity.lobah.gift

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import fentario.mchatcore.SocialKit
import fentario.mchatcore.SocialKit.waitFor
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.net.retrofit.entities.UserBean
import fentario.mchatcore.ui.activity.lobah.room.RoomDialogControlManager
import fentario.rings.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The room's gift panel shows each category's gifts under its own tab. */
@RunWith(RobolectricTestRunner::class)
class GiftPanelDialogFragmentTest {
    @Test fun eachTabListsTheGiftsOfItsCategory() {
        val b = SocialKit.backend()
        SocialKit.signIn(b, b.state().addUser("Alice"))
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The panel as the room opens it for a player (the room card's gift action, which the card keeps hidden).
        RoomDialogControlManager.showGiftPanelDialog(host, LobahLiveBean().apply { hostId = 1002; sessionId = "s-7002"; roomId = "7002" },
            UserBean().apply { id = 1003; name = "Sara" })
        val panel = (host.supportFragmentManager.findFragmentByTag("giftDialog") as DialogFragment).requireView()
        val tabs = panel.findViewById<TabLayout>(R.id.tabLayout)
        val pager = panel.findViewById<ViewPager>(R.id.viewPager)
        waitFor("tabs") { tabs.tabCount == 2 }
        // The gift prices on the page the user sees: the pager's child at its scroll position.
        fun prices() = prices((0 until pager.childCount).map { pager.getChildAt(it) }.single { it.left == pager.scrollX })
        for ((tab, shown) in listOf("Popular" to listOf("1", "10", "100"), "Fun" to listOf("5", "500"))) {
            (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.single { it.text == tab }.select()
            // Each frame drawn moves the pager's scroll on.
            waitFor("$tab's page") { pager.computeScroll(); pager.width > 0 && pager.scrollX == pager.width * tabs.selectedTabPosition }
            assertEquals(shown, prices())
        }
        b.stop()
    }

    private fun prices(v: View): List<String> = when {
        v is TextView && v.id == R.id.tv_price -> listOf(v.text.toString())
        v is android.view.ViewGroup -> (0 until v.childCount).flatMap { prices(v.getChildAt(it)) }
        else -> emptyList()
    }
}
