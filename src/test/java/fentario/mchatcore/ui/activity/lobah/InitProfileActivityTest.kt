package fentario.mchatcore.ui.activity.lobah

import android.app.Dialog
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SocialKit
import fentario.mchatcore.ui.activity.lobah.view.contrarywind.view.WheelView
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import java.util.Calendar
import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The first profile (name, gender, birthday, avatar) and the game preferences after a first sign-in. */
@RunWith(RobolectricTestRunner::class)
class InitProfileActivityTest {
    private lateinit var backend: BackendStandIn

    @Before fun setUp() {
        backend = SocialKit.backend()
    }

    @After fun tearDown() = backend.stop()

    /**
     * The dialog opened most recently, once it is actually showing. Each click that opens a dialog
     * is followed by this call.
     */
    private fun dialog(): Dialog = ShadowDialog.getLatestDialog().also { SocialKit.waitFor { it.isShowing } }

    /** Picks a day of 2000 in the birthday picker, month and day given as wheel indexes. */
    private fun pickBirthday(a: InitProfileActivity, month: Int, day: Int) {
        a.findViewById<View>(R.id.layout_birthday).performClick()
        dialog().apply {
            // The year wheel counts from 1970, so index 2000 - 1970 = 30 picks 2000.
            findViewById<WheelView>(R.id.wheel_view3).currentItem = 2000 - 1970
            findViewById<WheelView>(R.id.wheel_view1).currentItem = month
            findViewById<WheelView>(R.id.wheel_view2).currentItem = day
            // tv_sign confirms the picker and writes the date into tv_birthday.
            findViewById<View>(R.id.tv_sign).performClick()
        }
    }

    @Test fun aNewUserSavesTheFirstProfileAndGameTypesThenLandsOnTheSwipeGames() {
        val me = backend.state().addUser("Player").apply { profileFilled = false }
        SocialKit.signIn(backend, me)
        val a = Robolectric.buildActivity(InitProfileActivity::class.java).setup().get()
        SocialKit.waitFor("prefill") { a.findViewById<EditText>(R.id.et_edit_name).text.toString() == "Player" }
        val name = a.findViewById<EditText>(R.id.et_edit_name)
        // A blank name, here a single space, is rejected with the error text, and the screen stays
        // open.
        name.setText(" ")
        a.findViewById<View>(R.id.tv_continue).performClick()
        assertEquals(a.getString(R.string.name_not_empty), a.findViewById<TextView>(R.id.tv_hint_error).text.toString())

        name.setText("Nora")
        a.findViewById<RadioGroup>(R.id.rg_gender).check(R.id.tv_gender_female)
        // 31 June is not a day: the picker gives the month's last day
        pickBirthday(a, 5, 30)
        assertEquals("30 Jun 2000", a.findViewById<TextView>(R.id.tv_birthday).text.toString())
        // Month 4 and day 14 give 15 May, the date the saved birthday is checked against.
        pickBirthday(a, 4, 14)
        assertEquals("15 May 2000", a.findViewById<TextView>(R.id.tv_birthday).text.toString())
        a.findViewById<View>(R.id.img_profile).performClick()
        dialog().findViewById<View>(R.id.layout_user_avatar).performClick()
        val avatars = dialog()
        val grid = avatars.findViewById<RecyclerView>(R.id.recycler_avatars)
        SocialKit.waitFor("avatars") { grid.childCount > 2 }
        grid.getChildAt(2).performClick()
        avatars.findViewById<View>(R.id.tv_ok).performClick()
        a.findViewById<View>(R.id.tv_continue).performClick()
        SocialKit.waitFor("save") { a.isFinishing }

        // Calendar months count from zero, so 4 is May. This is midnight GMT on 15 May 2000,
        // compared in seconds because the saved value is cut to seconds as well.
        val birthday = Calendar.getInstance(TimeZone.getTimeZone("GMT")).apply { clear(); set(2000, 4, 15) }.timeInMillis
        // The female radio button is saved as gender 2.
        assertEquals(listOf("Nora", 2, birthday / 1000, backend.url().replace("1.0/", "img/avatar/3.png")),
            listOf(me.name, me.gender, me.birthday / 1000, me.avatar))
        assertEquals(false, Configs.getGuest())

        // Finishing the profile started the preference screen, and that intent is built here.
        val prefs = Robolectric.buildActivity(InitPreferenceActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val types = prefs.findViewById<RecyclerView>(R.id.recycler_hobby)
        types.getChildAt(0).performClick()
        types.getChildAt(1).performClick()
        prefs.findViewById<View>(R.id.tv_continue).performClick()
        SocialKit.waitFor("preferences") { me.gameTypes.size == 2 }
        // The two tapped types are saved in tap order as the ids 20 and 19.
        assertEquals(listOf("20", "19"), me.gameTypes)
        val main = shadowOf(prefs).nextStartedActivity
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // EXTRA_INDEX 0 opens the main screen on its first tab, the swipe games.
        assertEquals(0, main.getIntExtra("EXTRA_INDEX", -1))
    }
}
