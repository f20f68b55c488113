/*
 * Robolectric tests of web pages opened from the me tab and from the spin event URL, and of the
 * script calls those pages make. fromMeTab opens a page and returns its activity and WebView. js
 * feeds a scheme URL to the WebView's client as a navigation and returns what the WebView loads
 * next, which for callback calls is a javascript: URL carrying the answer. Each test gets a
 * backend from SocialKit and stops it afterwards.
 */
package fentario.mchatcore.ui.webview

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import backend.BackendStandIn
import com.android.billingclient.api.BillingClient
import fentario.mchatcore.Configs
import fentario.mchatcore.ShopKit
import fentario.mchatcore.SocialKit
import fentario.mchatcore.ui.activity.lobah.config.HtmlUrlRes
import fentario.mchatcore.ui.activity.lobah.home.MeFragment2
import fentario.mchatcore.ui.activity.lobah.setting.UserProfileActivity2
import fentario.mchatcore.ui.activity.lobah.setting.FriendAddActivity
import fentario.mchatcore.ui.activity.lobah.spin.SpinManager
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewActivity
import fentario.mchatcore.ui.activity.lobah.spin.SpinWebViewLayout
import fentario.mchatcore.ui.activity.login.LoginActivity
import fentario.mchatcore.ui.main.advertise.UrlActionHandler
import fentario.rings.R
import java.net.URL
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The settings and diamonds pages of the me tab, and the JavaScript scheme calls the pages make. */
@RunWith(RobolectricTestRunner::class)
class WebPagesTest {
    private lateinit var b: BackendStandIn

    @Before fun setUp() { b = SocialKit.backend() }

    @After fun tearDown() = b.stop()

    /** Clicks row on the me tab and opens the web page it starts, checking it loads the stand-in's copy of page. */
    private fun fromMeTab(row: Int, page: String): Pair<WebViewActivity, WebView> {
        // A new user is signed in, and the me tab is hosted in a bare FragmentActivity so a row
        // click yields a started intent.
        ShopKit.signIn(b.state().addUser("Wes"))
        val me = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        me.supportFragmentManager.beginTransaction().add(android.R.id.content, MeFragment2.newInstance()).commitNow()
        me.findViewById<View>(row).performClick()
        val i = shadowOf(me).nextStartedActivity
        // The intent must carry the backend's URL for the page, and fetching that URL must return
        // a body naming the page's second path segment; for /www/settings-v2/index.html that
        // segment is settings-v2.
        assertEquals(b.pageUrl(page), i.getStringExtra("load_url"))
        assertTrue(URL(b.pageUrl(page)).readText().contains(Uri.parse(page).pathSegments[1]))
        // Only created at first, so the load started in onCreate can be checked; the loaded URL is
        // the page with a query appended.
        val c = Robolectric.buildActivity(WebViewActivity::class.java, i).create()
        val view: WebView = c.get().ringsWebViewWidget.webView
        assertTrue(shadowOf(view).lastLoadedUrl.startsWith(b.pageUrl(page) + "?"))
        // Started and resumed before being handed to the test.
        return c.start().resume().get() to view
    }

    /** The page navigating to url, as the WebView hands it on; returns what the WebView loads next. */
    private fun js(view: WebView, url: String): String {
        // Calls arrive as the app scheme followed by ://app/ and the call. ShopKit.run(300) lets a
        // reply arrive before the last loaded URL is read.
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, "${Configs.getRingsJSScheme()}://app/$url")
        ShopKit.run(300)
        return shadowOf(view).lastLoadedUrl
    }

    @Test fun theSettingsPageAnswersItsScriptCalls() {
        val (page, view) = fromMeTab(R.id.layout_setting, "https://www.app.example/www/settings-v2/index.html")

        // getToken answers through the named callback with the token.
        assertTrue(js(view, "getToken?callback=onToken").contains("onToken(\"tok-"))
        assertEquals("javascript:onSet({\"status\":1});", js(view, "setLocalValue?key=lang&value=ar&callback=onSet"))
        // The stored value comes back as a JSON string inside the reply's data, hence the double
        // escaping; a key never set answers status 0.
        assertEquals("javascript:onGet({\"status\":1,\"data\":\"{\\\"value\\\":\\\"ar\\\"}\"});", js(view, "getLocalValue?key=lang&callback=onGet"))
        assertEquals("javascript:onGet({\"status\":0});", js(view, "getLocalValue?key=none&callback=onGet"))

        // openUrl: the app's own pages load in place, a full-screen one opens a new page, other hosts are refused.
        val terms = HtmlUrlRes.getTermUrl()
        // An app page loads in the same WebView with a query added. With fullScreen it starts a
        // new page activity given the plain URL, and another host shows the invalid URL dialog.
        assertTrue(js(view, "openUrl?url=" + Uri.encode(terms)).startsWith(terms + "?"))
        js(view, "openUrl?fullScreen=true&url=" + Uri.encode(terms))
        assertEquals(terms, shadowOf(page).nextStartedActivity.getStringExtra("load_url"))
        js(view, "openUrl?url=" + Uri.encode("https://elsewhere.example/x"))
        assertTrue(SocialKit.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains(page.getString(R.string.invalid_url)))
        ShadowDialog.getLatestDialog().dismiss()

        js(view, "openAppPage?pageName=messageList&subpage=chats")
        // The chats subpage of messageList maps to index 2 of the opened activity.
        assertEquals(2, shadowOf(page).nextStartedActivity.getIntExtra("EXTRA_INDEX", 0))

        js(view, "rateUs")
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).nextStartedActivity.action)
        js(view, "logout")
        // logout only asks; the confirming button is what signs out at the backend.
        SocialKit.find(ShadowDialog.getLatestDialog().window!!.decorView, page.getString(R.string.logout))!!.performClick()
        SocialKit.waitFor("signed out at the backend") { "login/app/logout" in b.state().calls }
    }

    @Test fun theDiamondsPageBuysCoinsOnlyThroughTheBillingTestCall() {
        val (_, view) = fromMeTab(R.id.layout_my_diamond, "https://www.app.example/www/diamonds/index.html")
        val buy = "openAppPage?pageName=topup&productId=coins_550&event_item_id=coins_550"

        val me = b.state().user(Configs.GetUserId())
        val coins = me.coins
        // The first buy has no test purchase queued, so the page is told isSuccessful 0 and the
        // coins stay as they were.
        js(view, buy)
        SocialKit.waitFor("unpaid answer to the page") { shadowOf(view).lastEvaluatedJavascript?.contains("isSuccessful\\\":0") == true }
        assertEquals(coins, me.coins)
        Thread.sleep(1100) // the one-click pay takes requests again after a second
        // Queues a successful purchase of the product, so the second buy adds 550 coins and shows
        // the top-up toast.
        BillingClient.testPurchaseNext("coins_550")
        js(view, buy)
        SocialKit.waitFor("coins") { me.coins == coins + 550 }
        SocialKit.waitFor("paid note") { ShadowToast.getTextOfLatestToast() == view.context.getString(R.string.top_up_succ_str) }
    }

    @Test fun aGuestOnTheSpinEventPageOpensProfilesAndIsSentToSignIn() {
        ShopKit.signIn(b.state().addUser("Gus").apply { guest = true })
        val from = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The spin URL from SpinManager is handled as a link and opens the spin web activity on
        // the backend's spin page.
        UrlActionHandler(from).handlerUrl(SpinManager.updateSpinUrl())
        val i = shadowOf(from).nextStartedActivity
        assertTrue(i.getStringExtra("load_url")!!.startsWith(b.pageUrl(HtmlUrlRes.getSpinUrl()) + "?"))
        val spin = Robolectric.buildActivity(SpinWebViewActivity::class.java, i).setup().get()
        val view = spin.findViewById<SpinWebViewLayout>(R.id.web_view_widget).webView

        // openUserProfile passes targetId on as Extra_ID.
        js(view, "openUserProfile?targetId=1234")
        val profile = shadowOf(spin).nextStartedActivity
        assertEquals(UserProfileActivity2::class.java.name to 1234, profile.component!!.className to profile.getIntExtra("Extra_ID", 0))
        js(view, "addFriends")
        assertEquals(FriendAddActivity::class.java.name, shadowOf(spin).nextStartedActivity.component!!.className)
        js(view, "playGames")
        // playGames opens index 1.
        assertEquals(1, shadowOf(spin).nextStartedActivity.getIntExtra("EXTRA_INDEX", 0))
        js(view, "login?resume=1")
        val login = shadowOf(spin).nextStartedActivity
        // A guest asked to sign in goes to LoginActivity with resume kept as a string, and the
        // spin page finishes.
        assertEquals(LoginActivity::class.java.name to "1", login.component!!.className to login.getStringExtra("resume"))
        assertTrue(spin.isFinishing)
    }
}
