package fentario.mchatcore.ui.activity.lobah.home.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.fragment.app.Fragment
import fentario.mchatcore.SocialKit
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Searching games and people from the Play tab, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GlobalSearchActivityTest {
    @Test fun searchShowsResultsAndAddsFriend() {
        val b = SocialKit.backend()
        val me = b.state().addUser("Tester")
        SocialKit.signIn(b, me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        (SocialKit.find(main.window.decorView, main.getString(R.string.main_tab_play))!!.parent as View).performClick()
        val box = main.findViewById<EditText>(R.id.et_search)
        // the Play tab's box ignores an empty keyword and opens the search screen for a typed one
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        assertNull(shadowOf(main).nextStartedActivity)
        box.setText("Sara")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("Sara", intent.getStringExtra("KEY_KEYWORD"))

        val search = Robolectric.buildActivity(GlobalSearchActivity::class.java, intent).setup().get()
        val people = page<SearchUserFragment>(search)
        val top = page<SearchTopFragment>(search)
        SocialKit.waitFor("people found") { "Sara" in SocialKit.texts(people) && "Sara" in SocialKit.texts(top) }
        assertTrue(SocialKit.texts(people).none { it == "Layla" || it == "Tester" })
        people.findViewById<View>(R.id.btn_join).performClick()
        SocialKit.waitFor("request sent") { b.state().hasRequest(me.id, 1003) }
        SocialKit.waitFor("row pending") { people.findViewById<View>(R.id.tv_friend_pending).visibility == View.VISIBLE }

        // a new keyword from the search screen's own box reaches every tab
        search.findViewById<EditText>(R.id.et_search).apply { setText("Road") }.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        SocialKit.waitFor("game found") { "Road Rush" in SocialKit.texts(page<SearchGameFragment>(search)) }
        b.stop()
    }

    private inline fun <reified T : Fragment> page(a: GlobalSearchActivity): View =
        a.supportFragmentManager.fragments.filterIsInstance<T>().single().requireView()
}
