/*
 * Runs three invitation flows end to end against the test backend. The first shares an invite link
 * and opens it as another user. The second invites a friend to a game from a dialog. The third
 * invites a friend into a room through the social box view model and joins from the notice list.
 * Each test creates its users on a fresh backend and signs in with SocialKit.signIn as whoever
 * acts next. Results that arrive asynchronously are polled with waitFor, and the backend is
 * stopped after every test.
 */
package fentario.mchatcore.ui.main.advertise

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import fentario.mchatcore.Configs
import fentario.mchatcore.SharedPreferencesFactory
import fentario.mchatcore.SocialKit
import fentario.mchatcore.SocialKit.row
import fentario.mchatcore.SocialKit.waitFor
import fentario.mchatcore.model.room.RoomActivity
import fentario.mchatcore.net.retrofit.entities.lobah.LobahLiveBean
import fentario.mchatcore.ui.activity.lobah.dialog.GameInviteFriendDialog
import fentario.mchatcore.ui.activity.lobah.home.notica.NoticeListActivity
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.InviteScreenVM
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import fentario.rings.R
import fentario.rings.lobah.MainSplashActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InviteTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var b: BackendStandIn

    @Before fun start() { b = SocialKit.backend() }

    @After fun stop() = b.stop()

    @Test
    fun theSharedInviteLinkOpensTheAppAndReportsTheInviter() {
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")
        SocialKit.signIn(b, alice)

        // The web page's inviteNewUser shares the link of HtmlUrlRes with Alice's code.
        val page = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Web pages call into the app through URLs with this scheme. inviteNewUser starts an outer
        // intent whose EXTRA_INTENT holds the ACTION_SEND share.
        UrlActionHandler(page).handlerUrl("${Configs.getRingsJSScheme()}://app/inviteNewUser")
        val share = shadowOf(page).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The shared text is itself a URL whose deep_link query parameter holds the app link. That
        // link is still encoded, so it is decoded before the comparison.
        val deepLink = Uri.parse(Uri.parse(share.getStringExtra(Intent.EXTRA_TEXT)).getQueryParameter("deep_link"))
        assertEquals("exampleapp://invite?code=${alice.id}", Uri.decode(deepLink.toString()))

        // Bob opens it: the splash keeps the code and reports Bob as invited by Alice.
        SocialKit.signIn(b, bob)
        val open = Intent(Intent.ACTION_VIEW, Uri.parse(Uri.decode(deepLink.toString())), app, MainSplashActivity::class.java)
        Robolectric.buildActivity(MainSplashActivity::class.java, open).setup()
        // The splash stores the code as the inviter id and records deeplink as where it came from.
        assertEquals(alice.id.toString(), SharedPreferencesFactory.getInviterId(app))
        assertEquals("deeplink", SharedPreferencesFactory.getInviterIdRaw(app))
        // The report reaches the backend asynchronously, so the test polls the invitee's invitedBy
        // field.
        waitFor("invite report") { bob.invitedBy == alice.id.toString() }
    }

    @Test
    fun aFriendIsInvitedToAGameFromTheInviteDialog() {
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")
        // Friendship is set on both sides so that each user's friend list holds the other.
        alice.friends.add(bob.id)
        bob.friends.add(alice.id)
        SocialKit.signIn(b, alice)

        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = GameInviteFriendDialog(host, 1).also { it.show() }
        // The dialog fills its friend list asynchronously. The row is therefore looked up anew on
        // each poll instead of being held.
        waitFor("friend row") { row(dialog.window!!.decorView, "Bob") != null }
        val invite = row(dialog.window!!.decorView, "Bob")!!.findViewById<TextView>(R.id.tv_invite)
        assertEquals("Invite", invite.text)
        invite.performClick()
        // The label changes from Invite to Invited once the invite is accepted. A notice of type
        // GAME_INVITE should then be stored for the invitee.
        waitFor("invited") { row(dialog.window!!.decorView, "Bob")!!.findViewById<TextView>(R.id.tv_invite).text == "Invited" }
        val notice = b.state().notices(bob.id).first { it.type == "GAME_INVITE" }
        assertEquals("Alice invites you to play Bubble Pop", notice.msg)
    }

    @Test
    fun aRoomInviteFromTheSocialBoxLetsTheFriendJoinFromTheNoticeList() {
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")
        alice.friends.add(bob.id)
        bob.friends.add(alice.id)
        SocialKit.signIn(b, alice)
        // The view model reads the current room from RoomInfoManager. Its session id s-7001 is
        // what the joining friend's room screen must receive at the end.
        RoomInfoManager.setRoomInfo(LobahLiveBean().apply { hostId = 1001; sessionId = "s-7001"; roomId = "7001" })
        val store = ViewModelStore()
        // A ViewModelStore of its own lets the test clear the view model at a chosen point, as a
        // screen's teardown would.
        val invite = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[InviteScreenVM::class.java]
        invite.requestList()
        waitFor("invite list") { invite.inviteList.value.map { it.name } == listOf("Bob") }
        val before = invite.inviteList.value
        invite.invite(0, before[0])
        // the list is given anew, so those who watch it see the change
        waitFor("invited") { invite.inviteList.value !== before && invite.inviteList.value[0].inviteStatus == 1 }
        // Clearing the store and the room info before switching user means the invitee's half
        // starts with no room set.
        store.clear()
        RoomInfoManager.setRoomInfo(null)

        SocialKit.signIn(b, bob)
        val notices = Robolectric.buildActivity(NoticeListActivity::class.java, Intent(app, NoticeListActivity::class.java).putExtra("type", 2)).setup().get()
        waitFor("invite row") { row(notices, "Alice invites you to play Bubble Pop") != null }
        // For an invitation row, the view with id btn_notice_cancel carries the Join label, so it
        // is looked up by that id.
        val join = row(notices, "Alice invites you to play Bubble Pop")!!.findViewById<TextView>(R.id.btn_notice_cancel)
        assertEquals("Join", join.text)
        join.performClick()
        // Peeking leaves the intent in the queue, so the next line can still take it and read its
        // session id.
        waitFor("room opened") { shadowOf(notices).peekNextStartedActivity()?.component?.className == RoomActivity::class.java.name }
        assertEquals("s-7001", shadowOf(notices).nextStartedActivity.getStringExtra("KEY_SESSION_ID"))
    }
}
