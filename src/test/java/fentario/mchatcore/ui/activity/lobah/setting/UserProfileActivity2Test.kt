/*
 * Exercises the ways one user acts on another user's profile, each test on a fresh BackendStandIn.
 * The surfaces are the full-screen UserProfileActivity2, the RoomUserProfileDialog card shown over
 * a bare FragmentActivity, and the ProfileScreenVM view model used with no screen at all. Every
 * flow signs a new user in, triggers a UI action, then waits until both the backend state (friend
 * requests, reports, block list, notices) and the view agree. Users 1002 and 1003 are seeded on
 * the backend, and session s-7002 is the room that user 1002 hosts.
 */
package fentario.mchatcore.ui.activity.lobah.setting

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.SocialKit
import fentario.mchatcore.SocialKit.find
import fentario.mchatcore.SocialKit.row
import fentario.mchatcore.SocialKit.waitFor
import fentario.mchatcore.model.room.RoomActivity
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.ui.activity.lobah.room.dialog.RoomUserProfileDialog
import fentario.mchatcore.ui.compose.socialbox.viewmodel.ProfileScreenVM
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import fentario.rings.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserProfileActivity2Test {
    private lateinit var b: BackendStandIn

    @Before fun start() { b = SocialKit.backend() }

    @After fun stop() = b.stop()

    @Test
    fun anotherUsersProfileShowsGamesAndFriendsAndSendsARequestAndJoinsTheRoom() {
        val alice = b.state().addUser("Alice")
        val omar = b.state().user(1002) // seeded: Layla's friend, hosting Road Rush's room
        // Recorded on the backend user before the profile opens, so it is part of what the profile
        // loads.
        omar.played.add(1)
        SocialKit.signIn(b, alice)

        // The profile reads the id of the user to show from the Extra_ID extra.
        val intent = Intent(ApplicationProvider.getApplicationContext(), UserProfileActivity2::class.java).putExtra("Extra_ID", omar.id)
        val profile = Robolectric.buildActivity(UserProfileActivity2::class.java, intent).setup().get()
        waitFor("profile") { profile.findViewById<TextView>(R.id.tv_name).text == "Omar" }
        // Waits until rows with both texts exist: one from the games list and one from the friends
        // list.
        waitFor("lists") { row(profile, "Bubble Pop") != null && row(profile, "Layla") != null }
        assertEquals("(1)", profile.findViewById<TextView>(R.id.tv_friend_count).text)
        assertEquals("Road Rush", profile.findViewById<TextView>(R.id.tv_live_status).text)

        profile.findViewById<View>(R.id.tv_friend_add).performClick()
        // The backend must record a request from the signed-in user to the profile's owner, and
        // the pending marker must then become visible.
        waitFor("request") { b.state().hasRequest(alice.id, omar.id) }
        waitFor("pending") { profile.findViewById<View>(R.id.tv_friend_pending).visibility == View.VISIBLE }

        // More -> report -> a reason.
        profile.findViewById<View>(R.id.img_more).performClick()
        (profile.supportFragmentManager.findFragmentByTag("UserMoreActionDialog") as DialogFragment).requireView().findViewById<View>(R.id.tv_report).performClick()
        // Tapping report in the more-actions dialog opens a second DialogFragment tagged
        // UserReportDialog. Its Dialog window holds the reason texts.
        val reasons = (profile.supportFragmentManager.findFragmentByTag("UserReportDialog") as DialogFragment).dialog!!
        find(reasons.window!!.decorView, "Fake profile")!!.performClick()
        waitFor("report") { ShadowToast.getTextOfLatestToast() == "Submitted" }
        // Each report is stored as reporter id, '>', reported id, ':' and the number the tapped
        // reason sends. A list with exactly one entry shows that one tap sent one report.
        assertEquals(listOf("${alice.id}>${omar.id}:4"), b.state().reports)

        profile.findViewById<View>(R.id.tv_join).performClick()
        // Peeking leaves the intent queued, so the next line can still take it.
        waitFor("room opened") { shadowOf(profile).peekNextStartedActivity() != null }
        val room = shadowOf(profile).nextStartedActivity
        assertEquals(RoomActivity::class.java.name, room.component!!.className)
        // The extra key is not fixed here, so every extra is scanned. single() fails unless
        // exactly one LobahLiveBean is among them.
        val session = room.extras!!.keySet().map { room.extras!!.get(it) }.filterIsInstance<LobahLiveBean>().single()
        assertEquals(omar.sessionId, session.sessionId)
    }

    @Test
    fun theRoomProfileCardAddsReportsAndBlocksAnotherPlayer() {
        val alice = b.state().addUser("Alice")
        SocialKit.signIn(b, alice)
        // A bean built by hand with only the host, session and room ids filled in, which is enough
        // for the card to load user 1003 in that room.
        val room = LobahLiveBean().apply { hostId = 1002; sessionId = "s-7002"; roomId = "7002" }
        // The bare FragmentActivity only serves as a fragment manager host for the dialog.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        RoomUserProfileDialog.show(host.supportFragmentManager, room, 1003)
        // as? and ?. make the condition false instead of throwing while the fragment or its view
        // does not exist yet.
        waitFor("card") { (host.supportFragmentManager.findFragmentByTag("RoomUserProfileDialog") as? DialogFragment)?.view?.findViewById<TextView>(R.id.tv_nickname)?.text == "Sara" }
        val card = (host.supportFragmentManager.findFragmentByTag("RoomUserProfileDialog") as DialogFragment).requireView()
        waitFor("actions") { card.findViewById<View>(R.id.tv_friend_add).visibility == View.VISIBLE }

        card.findViewById<View>(R.id.layout_add_friend).performClick()
        // The request must reach the backend, and the card must swap its add action for the
        // pending marker.
        waitFor("pending") { b.state().hasRequest(alice.id, 1003) && card.findViewById<View>(R.id.tv_friend_pending).visibility == View.VISIBLE }
        card.findViewById<View>(R.id.tv_report).performClick()
        find(ShadowDialog.getLatestDialog().window!!.decorView, "Harassment or bullying")!!.performClick()
        // Comparing the whole list checks that exactly this one report, with the number the tapped
        // reason sends, was recorded.
        waitFor("report") { b.state().reports == listOf("${alice.id}>1003:3") }
        card.findViewById<View>(R.id.tv_block).performClick()
        // Blocking is checked in two places: the stored user's blocked set, and the button, whose
        // label turns to Unblock.
        waitFor("blocked") { b.state().user(alice.id).blocked.contains(1003) && card.findViewById<TextView>(R.id.tv_block).text == "Unblock" }
    }

    @Test
    fun sayHiFromTheSocialBoxProfileIsSentOnce() {
        val alice = b.state().addUser("Alice")
        SocialKit.signIn(b, alice)
        val room = LobahLiveBean().apply { hostId = 1002; sessionId = "s-7002"; roomId = "7002" }
        val store = ViewModelStore()
        // NewInstanceFactory builds the view model without an activity. The store owns it, and
        // store.clear() at the end clears it.
        val profile = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[ProfileScreenVM::class.java]
        profile.getProfileInfo(room, "1003")
        waitFor("profile") { profile.profileData.value?.canSend == true }
        // Sends the first loaded greeting text by its id to user 1003 in session s-7002.
        profile.sendSayHi(profile.profileData.value!!.sayHiText[0].id, "1003", "s-7002", ApplicationProvider.getApplicationContext())
        waitFor("sent") { profile.profileData.value?.canSend == false }
        assertEquals("Sent successfully", ShadowToast.getTextOfLatestToast())
        // The receiver gets a SAY_HI notice whose message carries the sender's name.
        assertEquals("Alice says hi", b.state().notices(1003).first { it.type == "SAY_HI" }.msg)
        // Clearing the data and loading it again shows that canSend stays false because of the
        // backend, not because of what the view model kept in memory.
        profile.clearProfileData()
        profile.getProfileInfo(room, "1003")
        waitFor("reloaded, still sent") { profile.profileData.value?.canSend == false }
        store.clear()
    }
}
