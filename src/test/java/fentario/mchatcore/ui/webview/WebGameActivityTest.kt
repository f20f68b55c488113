/*
 * Follows a game invitation from a chat message to a running web game. One user sends a message
 * holding an openGame link, and the other user taps it. The detail page's play action then starts
 * WebGameActivity, which downloads and unpacks the package, loads its start page and answers the
 * page's JavaScript bridge. The chat helper signs in, connects IM and opens the conversation
 * through the same scheme URL the pages use, so both users' turns run one after the other against
 * a single backend. That backend is stopped at the end of the test itself.
 */
package fentario.mchatcore.ui.webview

import android.app.Application
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import backend.BackendState.User
import fentario.loops.minigame.GameManager
import fentario.loops.minigame.PKWebview
import fentario.mchatcore.Configs
import fentario.mchatcore.SocialKit
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.main.advertise.UrlActionHandler
import fentario.rings.R
import io.rong.im.conversation.ChatActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A friend's game invitation in a chat opens the game's page, whose play action opens the stand-alone web game by app id. */
@RunWith(RobolectricTestRunner::class)
class WebGameActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** me signs in and opens the chat with other, as the web pages' openPrivateMessage does. */
    private fun chat(b: BackendStandIn, me: User, other: User): ChatActivity {
        SocialKit.signIn(b, me)
        SocialKit.connectIM()
        // The handler is given the application context, so the started chat intent is taken from
        // the application's shadow.
        UrlActionHandler(app).handlerUrl("${Configs.getRingsJSScheme()}://app/openPrivateMessage?fromId=${other.id}&role=0")
        return Robolectric.buildActivity(ChatActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
    }

    @Test fun anInvitationInAChatOpensTheGameByAppIdAndAnswersItsBridge() {
        val b = SocialKit.backend()
        val alice = b.state().addUser("Alice")
        val bob = b.state().addUser("Bob")
        val link = "${Configs.getRingsJSScheme()}://app/openGame?gameId=2"
        val box = chat(b, bob, alice).findViewById<View>(R.id.conversation)
        // The first EditText and first Button in the conversation view are used as the input field
        // and the send control.
        SocialKit.first(box, EditText::class.java)!!.setText("Play Road Rush with me: $link")
        SocialKit.first(box, Button::class.java)!!.performClick()

        // Alice taps the link in Bob's message: the game's page opens, and its play action opens the game by app id
        val chat = chat(b, alice, bob)
        // This is a lambda, so each call searches the current view tree for the text view showing
        // the link.
        val row = { views(chat.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.contains(link) } }
        SocialKit.waitFor("invitation") { row() != null }
        (row()!!.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(row()!!) }
        // Tapping the link shows a dialog fragment tagged GameDetailDialog. Its web view loads the
        // detail page for game 2.
        val popup = (chat.supportFragmentManager.findFragmentByTag("GameDetailDialog") as DialogFragment).requireView()
        val page = SocialKit.first(popup, android.webkit.WebView::class.java)!!
        assertTrue(shadowOf(page).lastLoadedUrl.startsWith(HtmlUrlRes.getGameDetailUrl(2)))
        // The page's play action is simulated by handing the client the appid URL, which should
        // start the game activity.
        shadowOf(page).webViewClient.shouldOverrideUrlLoading(page, "${Configs.getRingsJSScheme()}://app/openGame?appid=2")
        SocialKit.waitFor("game opened") { shadowOf(chat).peekNextStartedActivity() != null }
        // an earlier download stopped part way; the server answers the resumed request with the whole package
        val partial = GameManager.getDownloadCache(app, b.url().removeSuffix("1.0/") + "pkg/2.zip", 2).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val game = Robolectric.buildActivity(WebGameActivity::class.java, shadowOf(chat).nextStartedActivity).setup().get()

        // the package downloads, unpacks and its start page opens
        val web = { views(game.findViewById(R.id.web_view_root)).filterIsInstance<PKWebview>().single() }
        SocialKit.waitFor("start page loaded") { shadowOf(web()).lastLoadedUrl?.startsWith("file:") == true }
        assertEquals("Road Rush", game.findViewById<TextView>(R.id.game_name).text.toString())
        // The partial file no longer exists once the whole package has been downloaded and
        // unpacked.
        assertFalse(partial.exists())
        assertEquals(View.GONE, game.findViewById<View>(R.id.loading_mask).visibility)
        // The start page is a local file. Its path is read back to check that the unpacked page
        // names the game.
        assertTrue(File(Uri.parse(shadowOf(web()).lastLoadedUrl).path!!).readText().contains("Road Rush"))
        // the page finishes loading: its bridge carries the game's session data
        shadowOf(web()).webViewClient.onPageFinished(web(), shadowOf(web()).lastLoadedUrl)
        // The script sent to the page when it finished loading must hold both a session id and the
        // signed-in user's id.
        assertTrue(listOf("\"session_id\":\"-1\"", "\"user_id\":${alice.id}").all { it in shadowOf(web()).lastEvaluatedJavascript })

        // the page's bridge: a queued getUsers call is answered from the backend through its callback
        val call = """["{\"__msg_type\":\"call\",\"func\":\"getUsers\",\"params\":{\"user_ids\":[1002]},\"__callback_id\":\"cb_0\"}"]"""
        // The bridge hands over its queue as a pkbg URL. The SCENE_FETCHQUEUE path is followed by
        // the encoded JSON array of calls, each naming a function, its params and a callback id.
        shadowOf(web()).webViewClient.shouldOverrideUrlLoading(web(), "pkbg://private/setresult/SCENE_FETCHQUEUE" + Uri.encode(call))
        SocialKit.waitFor("callback to the page") { shadowOf(web()).lastEvaluatedJavascript?.contains("cb_0") == true }
        // The answer must come from the backend's profile/bulk_query endpoint. The script sent
        // back to the page carries the profile of user 1002.
        assertTrue("profile/bulk_query" in b.state().calls && shadowOf(web()).lastEvaluatedJavascript.contains("Omar"))
        b.stop()
    }

    /**
     * Flattens a view tree depth first, each parent before its children.
     */
    private fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)
}
