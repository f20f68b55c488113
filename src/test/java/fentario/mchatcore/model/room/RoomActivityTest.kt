package fentario.mchatcore.model.room

import android.os.Looper
import android.widget.TextView
import backend.BackendStandIn
import fentario.mchatcore.model.room.RoomKit.waitFor
import fentario.mchatcore.net.websocket.WebSocketManager
import fentario.mchatcore.ui.main.advertise.UrlActionHandler
import fentario.rings.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Playing a game in a room, entered from the play tab or a deep link. */
@RunWith(RobolectricTestRunner::class)
class RoomActivityTest {
    private lateinit var b: BackendStandIn

    @Before fun setUp() {
        b = RoomKit.start()
    }

    @After fun tearDown() = RoomKit.stop(b)

    @Test fun playTabRoomPlaysTheGameAndLeaves() {
        val ann = RoomKit.signIn(b, "ann@example.com")
        val bob = b.state().addUser("Bob")
        // Bob is already in s-7002, so the play tab's room for game 2 puts Ann in beside him.
        RoomKit.enter(b, bob, "s-7002")
        val energy = ann.energy
        val room = RoomKit.openRoom(2, 2)
        // All three calls must arrive: the energy check, the room entry and the game SDK's ready,
        // which loadPage triggers inside openRoom.
        waitFor("room entered") { listOf("op2/energy/checkV2", "op2/game-report/enter-room", "op2/game-sdk/ready").all { it in b.state().calls } }
        // the game came through the storage client (its object key: the package URL after the host, here with the port)
        assertTrue(b.state().calls.any { it.matches(Regex("storage GET example-game-storage/\\d+/pkg/2\\.zip")) })
        waitFor("Ann in Bob's room") { b.state().rooms["s-7002"]!!.containsAll(listOf(ann.id, bob.id)) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)) // the energy check's delay before reportPlay
        waitFor("play reported") { ann.plays == 1 }
        // The play report spends one unit of energy, e.g. 5 before gives 4 after.
        assertEquals(energy - 1, ann.energy)

        room.get().onBackPressed()
        waitFor("room left") { room.get().isFinishing }
        assertTrue("op2/game-report/leave-room" in b.state().calls)
        assertFalse(ann.id in b.state().rooms["s-7002"]!!)
    }

    @Test fun privateRoomByDeepLinkNeedsItsPassword() {
        val ann = RoomKit.signIn(b, "ann@example.com")
        b.state().roomPasswords["s-7001"] = "4321"
        RoomKit.installGame(1, 3)
        val from = RoomKit.host()
        // Password 1111 does not match the 4321 stored for s-7001, so no room screen may start.
        UrlActionHandler(from).handlerUrl("ringsjs://app/openRoom?sid=s-7001&password=1111")
        // Runs the looper and sockets for a second so a wrongly started activity would have time
        // to show up.
        RoomKit.pause(1000)
        assertNull(shadowOf(from).nextStartedActivity)

        UrlActionHandler(from).handlerUrl("ringsjs://app/openRoom?sid=s-7001&password=4321")
        val room = RoomKit.next(from, RoomActivity::class.java)
        RoomKit.loadPage(room.get())
        waitFor("social box in the room") { ann.id in b.state().rooms["s-7001"].orEmpty() }
        // The right password went through the server's check, not only through a match on the
        // device.
        assertTrue("chatroom/verify-private-room-password" in b.state().calls)
    }

    @Test fun roomTheHostEndedShowsTheEndPage() {
        RoomKit.signIn(b, "ann@example.com")
        RoomKit.installGame(2, 2)
        val from = RoomKit.host()
        UrlActionHandler(from).handlerUrl("ringsjs://app/joinRoom?hostUid=1002")
        val room = RoomKit.next(from, RoomActivity::class.java)
        RoomKit.loadPage(room.get())
        // The room socket has to be up before the host ends the room, or the end event has no way
        // into the app.
        waitFor("room socket") { WebSocketManager.getInst().isConnecting }
        b.endRoom("s-7002")
        val end = RoomKit.next(room.get(), RoomEndActivity::class.java)
        // Once the end page starts, the room screen finishes itself.
        assertTrue(room.get().isFinishing)
        assertEquals("Room of Omar", end.get().findViewById<TextView>(R.id.tv_room_id).text.toString())
    }
}
