package io.rong.im.conversation

import android.app.Application
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import backend.BackendState.User
import fentario.mchatcore.Configs
import fentario.mchatcore.SocialKit
import fentario.mchatcore.SocialKit.texts
import fentario.mchatcore.SocialKit.waitFor
import fentario.mchatcore.ui.main.advertise.UrlActionHandler
import fentario.rings.R
import io.rong.im.IMManager
import io.rong.imkit.manager.UnReadMessageManager
import io.rong.imlib.model.Conversation
import io.rong.message.TextMessage
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import fentario.mchatcore.ui.compose.socialbox.manager.RoomInfoManager
import fentario.mchatcore.ui.compose.socialbox.viewmodel.PrivateChatVM
import fentario.mchatcore.ui.compose.socialbox.viewmodel.Viewer
import fentario.mchatcore.ui.compose.socialbox.viewmodel.User as BoxUser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ChatActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var b: BackendStandIn

    @Before fun start() { b = SocialKit.backend() }

    @After fun stop() = b.stop()

    private fun signInWithIM(u: User) {
        SocialKit.signIn(b, u)
        SocialKit.connectIM()
    }

    /** The web page action openPrivateMessage opens the chat with fromId. */
    private fun openChat(withId: Int): ChatActivity {
        // The handler starts the chat from the application context, so the intent is taken from
        // the application's shadow rather than an activity's.
        UrlActionHandler(app).handlerUrl("${Configs.getRingsJSScheme()}://app/openPrivateMessage?fromId=$withId&role=0")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(ChatActivity::class.java, intent).setup().get()
    }

    private fun send(chat: ChatActivity, text: String) {
        val box = chat.findViewById<View>(R.id.conversation)
        // The first EditText and the first Button in the conversation view are taken as the input
        // and the send button. Another of either placed before them would receive the text or the
        // click instead.
        SocialKit.first(box, EditText::class.java)!!.setText(text)
        SocialKit.first(box, Button::class.java)!!.performClick()
        waitFor { true }
    }

    /** The more menu's block/unblock entry, as the chat opens it. */
    private fun toggleBlock(chat: ChatActivity, blocked: Boolean) {
        chat.findViewById<View>(R.id.img_more).performClick()
        // A chat that did not show the dialog under this tag gives null, and the cast fails the
        // test.
        val dialog = chat.supportFragmentManager.findFragmentByTag("UserMoreActionDialog") as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tv_block).performClick()
        // The same entry both blocks and unblocks, so blocked is the state expected after the
        // click.
        waitFor("block state") { chat.isBlock == blocked }
    }

    @Test
    fun aTextReachesTheOtherUserAndBlockingStopsTheChatUntilUnblocked() {
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")

        signInWithIM(bob)
        val bobChat = openChat(alice.id)
        send(bobChat, "Hi Alice")
        // Rows read "sender: text", so this checks that Bob's own side shows what he sent.
        assertEquals(true, texts(bobChat).contains("Bob: Hi Alice"))

        var unread = -1
        // The observer keeps the last count reported; -1 means nothing was reported yet.
        val observer = UnReadMessageManager.IUnReadMessageObserver { unread = it }
        IMManager.getInstance().addUnReadMessageCountChangedObserver(observer, Conversation.ConversationType.PRIVATE)
        signInWithIM(alice)
        // The count is taken after Alice connects but before she opens the chat. Opening it must
        // lower the count by exactly one, for example from 1 to 0.
        val atConnect = unread
        val aliceChat = openChat(bob.id)
        waitFor("received row") { texts(aliceChat).contains("Bob: Hi Alice") }
        assertEquals("opening the chat reads Bob's text", 1, atConnect - unread)
        // Removing the observer keeps it from recording later sign-ins.
        IMManager.getInstance().removeUnReadMessageCountChangedObserver(observer)

        toggleBlock(aliceChat, true)
        // The block must reach the server's state, not just the screen.
        assertEquals(setOf(bob.id), b.state().user(alice.id).blocked)

        signInWithIM(bob)
        val again = openChat(alice.id)
        send(again, "Are you there?")
        assertEquals("rejected by blacklist", ShadowToast.getTextOfLatestToast())
        assertFalse(texts(again).contains("Bob: Are you there?"))

        signInWithIM(alice)
        val aliceAgain = openChat(bob.id)
        // The entry toggles whatever state the chat currently holds. Clicking before the server's
        // status arrives would block again instead of unblocking.
        waitFor("block status from the server") { aliceAgain.isBlock }
        toggleBlock(aliceAgain, false)
        signInWithIM(bob)
        val resumed = openChat(alice.id)
        send(resumed, "Back again")
        assertEquals(true, texts(resumed).contains("Bob: Back again"))
    }

    /** The social box's private chat with the user picked in the room. */
    private fun boxChat(store: ViewModelStore, with: User): PrivateChatVM {
        // Only the other user's id and name come from with; the remaining arguments are fixed.
        RoomInfoManager.setSelectedUser(Viewer(BoxUser(with.id, "", with.name, 0), 0, 0, false, 3, true, "", null))
        // A provider over the given store returns the same VM for the same store. A new store per
        // user gives a fresh VM.
        return ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[PrivateChatVM::class.java].also {
            // The room id given here is the one checked later as the roomId expansion on Alice's
            // side.
            it.init("s-7002")
            it.getChatHistoryMessages()
        }
    }

    /**
     * Every message content is cast to TextMessage, so any other message type in the list throws
     * here.
     */
    private fun PrivateChatVM.texts() = messageList.value.map { (it.content as TextMessage).content }

    @Test
    fun theSocialBoxPrivateChatSendsAndShowsTheConversation() {
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")
        signInWithIM(bob)
        val bobStore = ViewModelStore()
        val bobBox = boxChat(bobStore, alice)
        waitFor("box name") { bobBox.userName.value == "Alice" }
        // A whitespace-only send comes first. The count below allows only one blank or matching
        // text, so that send must add nothing.
        bobBox.onInputChange("   ")
        bobBox.sendMessage()
        bobBox.onInputChange("Join my table")
        bobBox.sendMessage()
        // The send counts as done only when the text is last in the list and the input has been
        // cleared.
        waitFor("sent") { bobBox.texts().lastOrNull() == "Join my table" && bobBox.input.value == "" }
        assertEquals(1, bobBox.texts().count { it.isBlank() || it == "Join my table" })
        // Clearing the store ends Bob's VM before the user switches.
        bobStore.clear()

        signInWithIM(alice)
        val aliceStore = ViewModelStore()
        val aliceBox = boxChat(aliceStore, bob)
        waitFor("history") { aliceBox.texts().lastOrNull() == "Join my table" }
        assertEquals("s-7002", aliceBox.messageList.value.last().expansion["roomId"])
        aliceStore.clear()
    }
}
