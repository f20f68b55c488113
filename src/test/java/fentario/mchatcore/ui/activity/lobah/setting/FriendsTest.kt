/*
 * Runs one Robolectric run through the friend screens, against the BackendStandIn that
 * SocialKit.backend() returns before each test and that is stopped after it. The steps run in a
 * fixed order because each needs what the one before it stored: Bob searches and sends a request,
 * Alice accepts it, then she blocks Bob from his profile card and unblocks him in the blocked
 * list. Screens are built directly with open, or with next when the app launches them itself, so
 * the intent the app built is the one used. Each step's effect is checked through waitFor
 * conditions, either on the backend's state or on the rows a screen shows.
 */
package fentario.mchatcore.ui.activity.lobah.setting

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.SocialKit
import fentario.mchatcore.SocialKit.row
import fentario.mchatcore.SocialKit.texts
import fentario.mchatcore.SocialKit.waitFor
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

@RunWith(RobolectricTestRunner::class)
class FriendsTest {
    /**
     * Reassigned from SocialKit.backend() in start() before each test and shut down in stop()
     * after it.
     */
    private lateinit var b: BackendStandIn

    @Before fun start() { b = SocialKit.backend() }

    @After fun stop() = b.stop()

    /**
     * setup() carries the activity through creation, start and resume, so its views exist before
     * the caller looks them up; the default intent names c and has no extras.
     */
    private fun <T : Activity> open(c: Class<T>, intent: Intent = Intent(ApplicationProvider.getApplicationContext(), c)): T =
        Robolectric.buildActivity(c, intent).setup().get()

    /**
     * Takes the intent that from last started, asserts that it targets c, and builds c from that
     * same intent, so any extras the app put in it reach the new activity; if from started
     * nothing, the intent is null and the call fails before the assertion.
     */
    private fun <T : Activity> next(from: Activity, c: Class<T>): T {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(c.name, intent.component!!.className)
        return open(c, intent)
    }

    /**
     * A DialogFragment gets its view only after the fragment manager has run the transaction that
     * shows it, so this waits for a view on the fragment found under that tag; the tag must be the
     * one the app shows the dialog with.
     */
    private fun dialog(a: FragmentActivity, tag: String): View {
        waitFor(tag) { (a.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    @Test
    fun searchAddAcceptListBlockAndUnblockAFriend() {
        // Both users are created in the backend's state before any screen opens, so the search and
        // the request list can find them by name.
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")

        // Bob finds Alice through the add-friend screen's search and sends a request.
        SocialKit.signIn(b, bob)
        val add = open(FriendAddActivity::class.java)
        // The tap on the search field launches FriendSearchActivity instead of searching in place,
        // which is why next() picks up the launched intent here.
        add.findViewById<View>(R.id.tv_search).performClick()
        val search = next(add, FriendSearchActivity::class.java)
        val box = search.findViewById<EditText>(R.id.et_search)
        box.setText("Alice")
        // Fires the search action on the box, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("search result") { row(search, "Alice") != null }
        row(search, "Alice")!!.findViewById<View>(R.id.tv_action).performClick()
        // The request is checked in the backend before the row. Once it is stored, the backend's
        // friendState for Bob toward Alice is 1, and the row's action text is then expected to
        // read Pending.
        waitFor("request stored") { b.state().hasRequest(bob.id, alice.id) }
        waitFor("pending row") { row(search, "Alice")!!.findViewById<TextView>(R.id.tv_action).text == "Pending" }

        // Alice accepts it from her requests; her open friend list hears of it through IM's friend event.
        SocialKit.signIn(b, alice)
        SocialKit.connectIM()
        // The friend list is opened before the accept and stays open. Bob's row appearing in it
        // later shows that the open list updated itself.
        val friends = open(FriendListActivity::class.java)
        // Alice has no friends yet, so the empty-state text must show first; this also shows the
        // list had loaded before the request is accepted.
        waitFor("empty list") { texts(friends).contains("No friends yet") }
        val requests = open(FriendAddActivity::class.java)
        waitFor("request row") { row(requests, "Bob") != null }
        val accept = row(requests, "Bob")!!.findViewById<TextView>(R.id.btn_add)
        // The label is expected to be Accept because the backend reports friendState 2 for Alice
        // toward Bob while Bob's request to her is stored.
        assertEquals("Accept", accept.text)
        accept.performClick()
        // In the backend, accepting is friendAction's first branch: it removes the request, adds
        // each user to the other's friends, and pushes a friend-list refresh to both.
        waitFor("friends") { b.state().areFriends(alice.id, bob.id) }

        waitFor("friend row") { row(friends, "Bob") != null }
        // From his card she blocks him, then unblocks him in the blocked list.
        row(friends, "Bob")!!.performClick()
        // The card's more button opens a second dialog, so each dialog is waited for by its own
        // tag before its view is used.
        dialog(friends, "UserProfileCardDialog").findViewById<View>(R.id.img_more).performClick()
        dialog(friends, "UserMoreActionDialog").findViewById<View>(R.id.tv_block).performClick()
        waitFor("blocked") { b.state().user(alice.id).blocked.contains(bob.id) }

        val blocked = open(BlockUsersActivity::class.java)
        waitFor("blocked row") { row(blocked, "Bob") != null }
        row(blocked, "Bob")!!.findViewById<View>(R.id.btn_unblock).performClick()
        // Two waits are used here: the emptied set shows that the unblock reached the backend, and
        // the vanished row shows that the screen reacted to it.
        waitFor("unblocked") { b.state().user(alice.id).blocked.isEmpty() }
        waitFor("row removed") { row(blocked, "Bob") == null }
        // Neither profile/block nor profile/unblock in the backend touches the friends sets, so
        // the friendship made earlier still stands.
        assertTrue(b.state().areFriends(alice.id, bob.id))
    }
}
