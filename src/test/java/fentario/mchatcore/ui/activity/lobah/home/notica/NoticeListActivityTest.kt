package fentario.mchatcore.ui.activity.lobah.home.notica

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import backend.BackendState.User
import fentario.mchatcore.SocialKit
import fentario.mchatcore.SocialKit.find
import fentario.mchatcore.SocialKit.row
import fentario.mchatcore.SocialKit.texts
import fentario.mchatcore.SocialKit.waitFor
import fentario.mchatcore.logic.pushnotification.IDService
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.activity.lobah.tools.PushManager
import fentario.mchatcore.ui.main.v2.MainActivity
import fentario.rings.R
import io.rong.im.conversation.ChatActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class NoticeListActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var b: BackendStandIn

    @Before fun start() { b = SocialKit.backend() }

    @After fun stop() = b.stop()

    /** Another user's device asking the backend for a friendship with target. */
    private fun requestFriendAs(u: User, target: User) {
        val body = """{"userId":${u.id},"targetId":${target.id},"action":1}""".toRequestBody("application/json".toMediaType())
        OkHttpClient().newCall(Request.Builder().url(b.url() + "friendship/request/action?uid=${u.id}&token=${u.token}").post(body).build()).execute().close()
    }

    @Test
    fun requestsReachTheMessagesTabAndTheNoticeListAcceptsAndIgnoresThem() {
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")
        val carol = b.state().addUser("Carol")
        SocialKit.signIn(b, bob)
        var sent = false
        LobahApiManager.getInstance().requestOrRejectFriend(alice.id, 1).subscribe({ sent = true }, {})
        waitFor("request") { sent }

        SocialKit.signIn(b, alice)
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("EXTRA_INDEX", 2)).setup().get()
        waitFor("badge counts") { texts(main).contains("Friend requests (1)") }

        // A request made while Alice is on line comes as an in-app notice on the global socket.
        requestFriendAs(carol, alice)
        waitFor("in-app notice") { PushManager.cachedSpinTaskFeedData?.content == "Carol sent you a friend request" }
        waitFor("shown over the messages tab") { texts(main).count { it == "Carol sent you a friend request" } >= 2 }

        waitFor("count of two") { texts(main).contains("Friend requests (2)") }
        find(main.window.decorView, "Friend requests (2)")!!.let { (it.parent as android.view.View).performClick() }
        val list = Robolectric.buildActivity(NoticeListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals("Friend requests", list.findViewById<TextView>(R.id.tv_title).text)
        waitFor("rows") { row(list, "Bob sent you a friend request") != null && row(list, "Carol sent you a friend request") != null }
        waitFor("red dots cleared") { b.state().notices(alice.id).filter { it.type == "FRIEND_REQUEST" }.all { it.read } }

        // Accept Bob: the row turns into a chat entry that opens the private chat.
        val bobRow = row(list, "Bob sent you a friend request")!!
        assertEquals("Accept", bobRow.findViewById<TextView>(R.id.btn_notice_cancel).text)
        bobRow.findViewById<TextView>(R.id.btn_notice_cancel).performClick()
        waitFor("accepted") { b.state().areFriends(alice.id, bob.id) && row(list, "You and Bob are now friends") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)) // the list's tap lock
        row(list, "You and Bob are now friends")!!.findViewById<android.view.View>(R.id.ll_notice_view).performClick()
        val chat = shadowOf(list).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, chat.component!!.className)
        assertEquals(bob.id.toString(), chat.getStringExtra("targetId"))

        // Ignore Carol: her row goes and so does her request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        row(list, "Carol sent you a friend request")!!.findViewById<TextView>(R.id.btn_notice_confirm).performClick()
        waitFor("ignored") { row(list, "Carol sent you a friend request") == null }
        assertFalse(b.state().hasRequest(carol.id, alice.id))
        assertTrue(!b.state().areFriends(alice.id, carol.id))
    }

    @Test
    fun aRefreshedPushTokenIsUploadedForTheSignedInUser() {
        val alice = b.state().addUser("Alice")
        SocialKit.signIn(b, alice)
        Robolectric.buildService(IDService::class.java).create().get().onNewToken("refreshed")
        waitFor("token upload") { b.state().user(alice.id).deviceToken == "local-fcm-token" }
    }
}
