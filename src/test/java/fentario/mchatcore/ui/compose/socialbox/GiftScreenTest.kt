/*
 * Tests gift sending in the social box's GiftScreen, inside a room that RoomKit opens on a
 * BackendStandIn at a fixed 400 by 800 dp screen. One test follows gifts both ways. A gift another
 * user sends through the backend arrives over the room socket and is posted on EventBus, where
 * Heard collects it. A gift the signed-in user sends from the screen debits coins, credits the
 * receivers' diamonds and reaches the other user's socket. The other test shows that a balance too
 * low for the chosen gift disables Send, and that the coins icon opens CoinsActivity.
 */
package fentario.mchatcore.ui.compose.socialbox

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import backend.BackendStandIn
import com.google.gson.JsonParser
import fentario.mchatcore.model.room.RoomKit
import fentario.mchatcore.model.room.RoomKit.waitFor
import fentario.mchatcore.net.websocket.chat.GiftMsg
import fentario.mchatcore.net.websocket.event.ReceiveGiftMsg
import fentario.mchatcore.ui.activity.lobah.setting.CoinsActivity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Sending gifts from the social box's GiftScreen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h800dp")
class GiftScreenTest {
    /**
     * The empty rule sets no content of its own; the room activity that RoomKit opens supplies the
     * composition the rule queries.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private lateinit var b: BackendStandIn

    /** Gifts the app's bus hands to the room (RoomPresenter, gift animation). */
    class Heard {
        /**
         * The bus delivers on the posting thread, which need not be the thread reading this list
         * inside waitFor.
         */
        val gifts = java.util.concurrent.CopyOnWriteArrayList<GiftMsg>()

        @Subscribe fun on(e: ReceiveGiftMsg) {
            gifts.add(e.msg)
        }
    }

    @Before fun setUp() {
        b = RoomKit.start(compose)
    }

    @After fun tearDown() = RoomKit.stop(b)

    @Test fun giftsTravelBetweenTheUsersOfTheRoom() {
        val ann = RoomKit.signIn(b, "ann@example.com")
        val bob = b.state().addUser("Bob")
        val bobHears = RoomKit.enter(b, bob, "s-7002")
        // Registered before the room opens so no gift event is missed. It is unregistered at the
        // end because the default bus outlives the test.
        val heard = Heard().also { EventBus.getDefault().register(it) }
        RoomKit.openRoom(2, 2)
        RoomKit.openSocialBox(compose)

        // Bob's gift to Ann reaches her room through its socket and the app's bus
        RoomKit.call(b, bob, "room/message/gift/send-batch", """{"gift_id":"201","receiverIds":["${ann.id}"],"session_msg_info":{"session_id":"s-7002"}}""")
        waitFor("Bob's gift") { heard.gifts.any { it.senderId == bob.id } }

        // Ann sends a Heart to Omar (chosen first) and Bob
        RoomKit.bottomIcon(compose, 1)
        waitFor("gift list") { compose.onAllNodesWithText("Bob").fetchSemanticsNodes().isNotEmpty() && compose.onAllNodes(hasContentDescription("Heart")).fetchSemanticsNodes().isNotEmpty() }
        // The avatar without the Checked description is the receiver not yet selected. Tapping it
        // adds that user next to the one already chosen.
        compose.onNode(hasContentDescription("User Avatar") and !hasContentDescription("Checked")).performClick()
        compose.onNode(hasContentDescription("Heart")).performClick()
        compose.onNode(hasText("Send") and hasClickAction()).performClick()
        // One Heart sent to two receivers leaves the sender with 180 coins, and user 1002 and bob
        // each gain 10 diamonds.
        waitFor("gift sent") { ann.coins == 180 }
        assertEquals(listOf(10, 10), listOf(b.state().user(1002).diamonds, bob.diamonds))
        // Bob's socket must receive a message with msgType 2 whose sender is ann.
        waitFor("Bob hears the gift") { bobHears.any { JsonParser.parseString(it).asJsonObject.let { m -> m["msgType"].asInt == 2 && m["senderId"].asInt == ann.id } } }
        waitFor("Ann's room hears it too") { heard.gifts.any { it.senderId == ann.id } }
        EventBus.getDefault().unregister(heard)
    }

    @Test fun tooFewCoinsLeadToTheCoinsStore() {
        val ann = RoomKit.signIn(b, "ann@example.com")
        // Set on the backend user before the room opens, so the screen shows a balance of 7.
        ann.coins = 7
        val room = RoomKit.openRoom(2, 2)
        RoomKit.openSocialBox(compose)
        RoomKit.bottomIcon(compose, 1)
        waitFor("balance") { compose.onAllNodes(hasContentDescription("Crown")).fetchSemanticsNodes().isNotEmpty() && compose.onAllNodesWithText("7").fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasContentDescription("Crown")).performClick()
        // 7 coins do not cover the Crown, so Send stays disabled.
        compose.onNode(hasText("Send") and hasClickAction()).assertIsNotEnabled()
        // useUnmergedTree reaches the clickable Coins node even when it sits inside a merged
        // parent.
        compose.onNode(hasContentDescription("Coins") and hasClickAction(), useUnmergedTree = true).performClick()
        assertEquals(CoinsActivity::class.java.name, shadowOf(room.get()).nextStartedActivity.component!!.className)
        // The low balance stopped the send before any send-batch call reached the backend.
        assertFalse("room/message/gift/send-batch" in b.state().calls)
    }
}
