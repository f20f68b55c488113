package fentario.mchatcore.ui.activity.lobah.home

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import fentario.mchatcore.SocialKit
import fentario.mchatcore.model.room.RoomActivity
import fentario.mchatcore.net.retrofit.entities.GameInfosBean
import fentario.mchatcore.ui.activity.lobah.setting.GameDetailActivity
import fentario.mchatcore.ui.activity.lobah.setting.MyGamesActivity
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The Play tab and the game lists it leads to, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class HomeFragment2Test {
    @Test fun playTabListsGamesAndFriendsAndOpensRooms() {
        val b = SocialKit.backend()
        val me = b.state().addUser("Tester")
        me.friends.add(1002); b.state().user(1002).friends.add(me.id)
        me.played.add(1); me.liked.add(2); me.favorites.add(3)
        SocialKit.signIn(b, me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (SocialKit.find(main.window.decorView, main.getString(R.string.main_tab_play))!!.parent as View).performClick()
        // recently played, friends online (Omar plays Road Rush), editor's choice, recommended, suggestions
        SocialKit.waitFor("play tab filled") { SocialKit.texts(main).containsAll(listOf("Omar", "Road Rush", "Bubble Pop", "Fruit Stack", "Sara")) }
        clickRow(main.findViewById(R.id.recycler_view_game), "Bubble Pop")
        assertEquals(1, openedRoomGame(main))

        val mine = Robolectric.buildActivity(MyGamesActivity::class.java).setup().get()
        SocialKit.waitFor("my games") { "Bubble Pop" in SocialKit.texts(mine) }
        clickRow(mine.findViewById(R.id.recycler_view), "Bubble Pop")
        assertEquals(1, openedRoomGame(mine))

        for ((type, game) in listOf(5 to "Road Rush", 4 to "Fruit Stack")) {
            val list = Robolectric.buildActivity(GameDetailActivity::class.java, Intent().putExtra("page_type", type)).setup().get()
            SocialKit.waitFor("list $type") { game in SocialKit.texts(list) }
            assertTrue(SocialKit.texts(list).none { it == "Bubble Pop" })
        }
        b.stop()
    }

    private fun clickRow(list: RecyclerView, text: String) {
        var v: View = SocialKit.find(list, text)!!
        while (v.parent !== list) v = v.parent as View
        v.performClick()
    }

    private fun openedRoomGame(a: Activity): Int {
        var next: Intent? = null
        SocialKit.waitFor("room opened") { shadowOf(a).nextStartedActivity?.also { next = it } != null }
        assertEquals(RoomActivity::class.java.name, next!!.component!!.className)
        return (next!!.getSerializableExtra(RoomActivity.KEY_GAME_INFO) as GameInfosBean).gameId
    }
}
