/*
 * Robolectric tests that open a room with the social box over it and drive both through the
 * compose rule, against a backend started by RoomKit. They cover the room's users and feed, a
 * public message reaching another IM client, and a mic seat taken, kept alive by heartbeats on a
 * test clock, and left. They also cover socket updates while the box is open, the microphone
 * permission, guests sent to sign-in, and picking a friend in the invite list. Tests that need
 * time to pass install a TestScheduler as RxJava's computation scheduler, which the teardown
 * undoes.
 */
package fentario.mchatcore.ui.compose.socialbox

import android.Manifest
import android.app.Application
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.click
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.obreren.rtc.core.RTCManager
import fentario.mchatcore.Configs
import fentario.mchatcore.model.room.RoomKit
import fentario.mchatcore.model.room.RoomKit.waitFor
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.MainScreenVM
import fentario.mchatcore.ui.login.GuestManager
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.TestScheduler
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The social box over a room (MainFloatingButton, mounted by RoomActivity) with the room's users, feed, chat and mic. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class MainScreenTest {
    /**
     * An empty rule hosts no content itself; the room activity opened by RoomKit supplies the
     * composition the rule reads.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var b: BackendStandIn

    @Before fun setUp() {
        b = RoomKit.start(compose)
    }

    @After fun tearDown() {
        // Resetting RxJava first drops any TestScheduler handler a test installed, so later tests
        // get real schedulers again.
        RxJavaPlugins.reset()
        RoomKit.stop(b)
    }

    @Test fun socialBoxShowsTheRoomChatsAndTakesAMicSeat() {
        val ann = RoomKit.signIn(b, "ann@example.com")
        val bob = b.state().addUser("Bob")
        RoomKit.enter(b, bob, "s-7002")
        // The gift is sent before the room opens, so its feed line must come from loading the
        // room; the socket test sends the same gift after opening to see it arrive live.
        RoomKit.call(b, bob, "room/message/gift/send-batch", """{"gift_id":"101","receiverIds":["1002"],"session_msg_info":{"session_id":"s-7002"}}""")
        val room = RoomKit.openRoom(2, 2)
        RoomKit.openSocialBox(compose)

        // the room's users and its feed, from the backend
        val vm = ViewModelProvider(room.get())[MainScreenVM::class.java]
        // The activity-scoped MainScreenVM is polled until the room's users are listed, the
        // signed-in user and the other user among them.
        waitFor("users") { vm.avatars.value.map { it.name }.containsAll(listOf("Omar", "Bob", ann.name)) }
        waitFor("feed") { compose.onAllNodesWithText("Bob sent 1 Rose").fetchSemanticsNodes().isNotEmpty() }

        // a public message goes to the room's IM chat room
        compose.onNodeWithText("Chat with friends").performClick()
        // runCatching turns a text field that is not found yet into a retry rather than a failure.
        waitFor("chat input") { runCatching { compose.onNode(hasSetTextAction()).fetchSemanticsNode() }.isSuccess }
        compose.onNode(hasSetTextAction()).performTextInput("hello room")
        waitFor("send button") { compose.onAllNodesWithContentDescription("send").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("send").performClick()
        // The sent text must appear in the chat list.
        waitFor("message shown") { compose.onAllNodesWithText("hello room").fetchSemanticsNodes().isNotEmpty() }
        compose.onRoot().performTouchInput { click(Offset(200f, 40f)) } // the backdrop: back to the main screen

        // a mic seat: the RTC stand-in publishes, the backend seats the user, heartbeats follow, then the seat is left
        val clock = TestScheduler()
        // From here the computation scheduler is the test clock, so advanceTimeBy passes 31
        // seconds of heartbeat timing at once.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        // Bottom icon 3 is the mic in these tests; the wait needs both the backend's seat and a
        // publishing RTC engine.
        RoomKit.bottomIcon(compose, 3)
        waitFor("seat") { b.state().micSeats["s-7002"]?.containsValue(ann.id) == true && RTCManager.getInstance().engin.isPublishing }
        clock.advanceTimeBy(31, TimeUnit.SECONDS)
        // A heartbeat call is expected once 31 seconds have passed on the clock.
        waitFor("heartbeat") { "mic_room/heartbeat" in b.state().calls }
        RoomKit.bottomIcon(compose, 3)
        // Tapping the same icon again leaves the seat and stops publishing.
        waitFor("seat left") { b.state().micSeats["s-7002"]!!.isEmpty() && !RTCManager.getInstance().engin.isPublishing }

        // Bob's phone joins the chat room and gets Ann's message
        val got = mutableListOf<String>()
        // Records only text sent by the signed-in user, and returns false.
        val bobsPhone = object : RongIMClient.OnReceiveMessageWrapperListener() {
            override fun onReceived(m: Message, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
                if (m.senderUserId == "${ann.id}") got.add((m.content as TextMessage).content)
                return false
            }
        }
        RongIMClient.addOnReceiveMessageListener(bobsPhone)
        // The other user connects and joins only after the message was sent, so the join must hand
        // back that earlier message. The listener is removed before the check so it records
        // nothing more.
        RongIMClient.connect("${bob.id}", 0, null)
        RongIMClient.getInstance().joinExistChatRoom("s-7002", 10, null)
        RongIMClient.removeOnReceiveMessageListener(bobsPhone)
        assertEquals(listOf("hello room"), got)
    }

    @Test fun theOpenBoxFollowsTheRoomSocket() {
        RoomKit.signIn(b, "ann@example.com")
        val bob = b.state().addUser("Bob")
        RoomKit.enter(b, bob, "s-7002")
        val room = RoomKit.openRoom(2, 2)
        RoomKit.openSocialBox(compose)
        val vm = ViewModelProvider(room.get())[MainScreenVM::class.java]
        waitFor("Bob listed") { vm.avatars.value.any { it.name == "Bob" } }
        // No gift has been sent yet, so there is no feed line.
        assertTrue(compose.onAllNodesWithText("Bob sent 1 Rose").fetchSemanticsNodes().isEmpty())

        RoomKit.call(b, bob, "room/message/gift/send-batch", """{"gift_id":"101","receiverIds":["1002"],"session_msg_info":{"session_id":"s-7002"}}""")
        waitFor("live feed") { compose.onAllNodesWithText("Bob sent 1 Rose").fetchSemanticsNodes().isNotEmpty() }
        // Leaving through the backend must reach the open box over the socket and drop that user
        // from the avatars.
        RoomKit.call(b, bob, "chatroom/leave", """{"sessionId":"s-7002"}""")
        waitFor("Bob gone") { vm.avatars.value.none { it.name == "Bob" } }
    }

    @Test fun micAsksForThePermissionFirstAndLeavingTheRoomFreesTheSeat() {
        val ann = RoomKit.signIn(b, "ann@example.com")
        val app = ApplicationProvider.getApplicationContext<Application>()
        // With the permission denied, the mic tap must request RECORD_AUDIO and make no queue
        // call; after the grant, the activity is paused and resumed before the second tap.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val room = RoomKit.openRoom(2, 2)
        RoomKit.openSocialBox(compose)
        RoomKit.bottomIcon(compose, 3)
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), shadowOf(room.get()).lastRequestedPermission.requestedPermissions.toList())
        assertTrue("mic_room/queue_connect" !in b.state().calls)

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        room.pause().resume()
        val clock = TestScheduler()
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RoomKit.bottomIcon(compose, 3)
        waitFor("seat") { b.state().micSeats["s-7002"]?.containsValue(ann.id) == true && RTCManager.getInstance().engin.isPublishing }
        // Leaving by back and destroying the activity must free the seat and stop publishing.
        room.get().onBackPressed()
        room.pause().stop().destroy()
        waitFor("seat freed") { b.state().micSeats["s-7002"]!!.isEmpty() && !RTCManager.getInstance().engin.isPublishing }
        RoomKit.pause(1000) // the disconnect's reply reaches MicManager on an io thread
        clock.advanceTimeBy(31, TimeUnit.SECONDS) // no mic heartbeat after leaving
        RoomKit.pause(500)
        assertTrue("mic_room/heartbeat" !in b.state().calls)
    }

    @Test fun guestIsSentToSignIn() {
        GuestManager.guestLogin(null)
        // The guest account is created at the backend under the id Configs now holds.
        waitFor("guest") { b.state().users.values.any { it.guest && it.id == Configs.GetUserId() } }
        val room = RoomKit.openRoom(2, 2)
        RoomKit.openSocialBox(compose)
        // Both icon 1 and the mic icon send a guest to LoginActivity, and no seat is taken.
        RoomKit.bottomIcon(compose, 1)
        assertEquals(LoginActivity::class.java.name, shadowOf(room.get()).nextStartedActivity.component!!.className)
        RoomKit.bottomIcon(compose, 3)
        assertEquals(LoginActivity::class.java.name, shadowOf(room.get()).nextStartedActivity.component!!.className)
        assertTrue(b.state().micSeats.isEmpty())
    }

    @Test fun aFriendsAvatarInTheInviteListSelectsThatFriendAndLeavesTheRoomsUsersAsTheyAre() {
        val ann = RoomKit.signIn(b, "ann@example.com")
        val carl = b.state().addUser("Carl")
        ann.friends.add(carl.id)
        carl.friends.add(ann.id)
        val room = RoomKit.openRoom(2, 2)
        RoomKit.openSocialBox(compose)
        val vm = ViewModelProvider(room.get())[MainScreenVM::class.java]
        waitFor("users") { vm.avatars.value.any { it.name == "Omar" } }
        // The room's viewer names are taken before the invite list is used, to compare afterwards.
        val users = vm.viewerListResponse.value!!.viewers!!.map { it.user.userName }

        RoomKit.bottomIcon(compose, 0)
        waitFor("Carl listed") { compose.onAllNodesWithText("Carl").fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasClickAction() and hasContentDescription("Avatar"))[0].performClick() // the first row: Carl

        // The click selects the friend in RoomInfoManager but leaves the room's viewer list
        // unchanged.
        assertEquals(carl.id, RoomInfoManager.getSelectedUser()!!.user.userId)
        assertEquals(users, vm.viewerListResponse.value!!.viewers!!.map { it.user.userName })
    }
}
