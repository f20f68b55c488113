package fentario.mchatcore.ui.webview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import fentario.loops.minigame.PKWebview
import fentario.mchatcore.SocialKit
import fentario.rings.R
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J25: a stand-alone web game opened by its package name, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class WebGameActivityTest {
    @Test fun opensGameByPackageNameAndAnswersItsBridge() {
        val b = SocialKit.backend()
        val me = b.state().addUser("Tester")
        SocialKit.signIn(b, me)
        val game = Robolectric.buildActivity(WebGameActivity::class.java, Intent().putExtra(Intent.EXTRA_PACKAGE_NAME, "game.roadrush")).setup().get()
        // getGameInfo by package name, then the package downloads, unpacks and its start page opens
        val web = { views(game.findViewById(R.id.web_view_root)).filterIsInstance<PKWebview>().single() }
        SocialKit.waitFor("start page loaded") { shadowOf(web()).lastLoadedUrl?.startsWith("file:") == true }
        assertEquals("Road Rush", game.findViewById<TextView>(R.id.game_name).text.toString())
        assertEquals(View.GONE, game.findViewById<View>(R.id.loading_mask).visibility)
        assertTrue(File(Uri.parse(shadowOf(web()).lastLoadedUrl).path!!).readText().contains("Road Rush"))
        // the page finishes loading: its bridge carries the game's session data
        shadowOf(web()).webViewClient.onPageFinished(web(), shadowOf(web()).lastLoadedUrl)
        assertTrue(listOf("\"session_id\":\"-1\"", "\"user_id\":${me.id}").all { it in shadowOf(web()).lastEvaluatedJavascript })

        // the page's bridge: a queued getUsers call is answered from the backend through its callback
        val call = """["{\"__msg_type\":\"call\",\"func\":\"getUsers\",\"params\":{\"user_ids\":[1002]},\"__callback_id\":\"cb_0\"}"]"""
        shadowOf(web()).webViewClient.shouldOverrideUrlLoading(web(), "pkbg://private/setresult/SCENE_FETCHQUEUE" + Uri.encode(call))
        SocialKit.waitFor("callback to the page") { shadowOf(web()).lastEvaluatedJavascript?.contains("cb_0") == true }
        assertTrue("profile/bulk_query" in b.state().calls && shadowOf(web()).lastEvaluatedJavascript.contains("Omar"))
        b.stop()
    }

    private fun views(v: View): List<View> = if (v is ViewGroup) listOf(v) + (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)
}
