/*
 * Robolectric tests of the private message store for user 7. One adds messages and checks the
 * session's unread count, preview, friend flag and day labels. The other reopens a database left
 * at an older version with an extra table and checks that the upgrade keeps the session row. Each
 * test closes the helper after setting the user, so the next access opens that user's database
 * file.
 */
package fentario.mchatcore.ui.activity.privatemessage.db

import android.database.sqlite.SQLiteDatabase
import fentario.mchatcore.Configs
import fentario.mchatcore.CoreApp
import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMessageBean
import fentario.mchatcore.net.retrofit.entities.privatemessage.PrivateMsgSessionBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PrivateMsgDBOperationTest {
    /**
     * The defaults give an unread type 1 text message; type, status and time are overridden where
     * a case needs them.
     */
    private fun msg(from: Int, to: Int, text: String, type: Int = 1, status: Int = 4, time: Long = 1_700_000_000_000) =
        PrivateMessageBean().apply { senderId = from; receiverId = to; message = text; messageType = type; localMsgStatus = status; timestamp = time }

    @Test
    fun messagesUpdateTheirSessionsPreviewUnreadCountFriendFlagAndDayLabels() {
        Configs.setUserPsw(7, "pw")
        OrmLiteDBHelper.getInstance().close() // the tables of user 7, as after a sign-in
        OrmLiteDBUtil.insertOrUpdate(PrivateMsgSessionBean().apply { sessionId = 9L })
        val db = PrivateMsgDBOperation.getsInstance()

        db.addPrivateMessage(msg(9, 7, "hi"))
        db.addPrivateMessage(msg(9, 7, "wave", type = 2, time = 1_700_000_060_000))
        val session = db.getSessionById(9)
        // After two unread messages from the peer, the type 2 message becomes the preview with a #
        // prefix, and friend stays 0 while only the peer has written.
        assertEquals(listOf(2, "#wave", 0), listOf(session.count, session.lastMessage, session.friend))

        // Answering makes the peer a friend; only unread (status 4) messages count.
        db.addPrivateMessage(msg(7, 9, "hello", status = 2, time = 1_700_086_400_000))
        // The reply's time is 86,400,000 ms (24 hours) after the first message, so it starts a new
        // day; wave is 60,000 ms after hi and shares its day.
        val after = db.getSessionById(9)
        assertEquals(listOf(2, "hello", 1), listOf(after.count, after.lastMessage, after.friend))
        // A day label shows on the first message of each day.
        assertEquals(listOf("hi" to true, "wave" to false, "hello" to true),
            db.getPrivateMessage(9, Long.MAX_VALUE, true, 10).map { it.message to it.isShowTimeLable })
    }

    @Test
    fun anUpgradeGoesOnPastATableThatCannotBeMovedAndKeepsTheOthersRows() {
        Configs.setUserPsw(7, "pw")
        OrmLiteDBHelper.getInstance().close()
        OrmLiteDBUtil.insertOrUpdate(PrivateMsgSessionBean().apply { sessionId = 9L })
        // Closed again so the raw SQLite handle below is the only one open on the file.
        OrmLiteDBHelper.getInstance().close()
        // an older version whose message table left a copy behind from an earlier upgrade
        val file = CoreApp.getInst().getDatabasePath("db_private_msg_7")
        SQLiteDatabase.openDatabase(file.path, null, SQLiteDatabase.OPEN_READWRITE).apply {
            execSQL("create table PrivateMessage_temp (id integer)")
            // Setting the version to 14 makes the next helper open run the upgrade from 14, which
            // meets the leftover PrivateMessage_temp table.
            version = 14
            close()
        }

        // Reopening through the store runs that upgrade, and session 9 is still found.
        assertEquals(9L, PrivateMsgDBOperation.getsInstance().getSessionById(9).sessionId)
    }
}
