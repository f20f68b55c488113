package fentario.mchatcore.model.room

import android.app.Activity
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import backend.BackendState.User
import fentario.mchatcore.Configs
import fentario.mchatcore.game2.download.GameDownloadManager
import fentario.mchatcore.logic.login.LoginLogicManager
import fentario.mchatcore.model.LoginType
import fentario.mchatcore.model.profile.ProfileDataManager
import fentario.mchatcore.ui.activity.lobah.tools.LobahApiManager
import fentario.mchatcore.ui.login.AuthData
import fentario.rings.R
import com.obreren.rtc.core.RTCManager
import im.zego.zegoexpress.ZegoExpressEngine
import io.reactivex.rxjava3.core.Observable
import io.rong.im.IMManager
import io.rong.imlib.RongIMClient
import java.io.File
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Test support for the room tests: users in the app and at the backend stand-in, a room to play in, waiting. */
object RoomKit {
    /**
     * One client serves call and enter, so its connection pool and threads are shared across all
     * the calls a test makes.
     */
    private val http = OkHttpClient()

    /** What else moves on each wait step, e.g. a compose test clock. */
    var tick: () -> Unit = {}

    /**
     * Polls cond and takes one step between checks until it holds. The deadline is checked only
     * after a false result, so a condition that turns true late still passes. Past the deadline,
     * check throws IllegalStateException with what in its message. With the default 10 000 ms and
     * about 20 ms a step, that allows a few hundred steps.
     */
    fun waitFor(what: String, ms: Long = 10_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + ms
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            step()
        }
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idle()
        tick()
        // Gives the app's background threads real time to run, since idling the looper only drains
        // what is already queued on the main thread.
        Thread.sleep(20)
    }

    /** Lets the app run for ms: the looper, Rx threads and sockets. */
    fun pause(ms: Long) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) step()
    }

    /**
     * Blocks the test on the first value or error of an Rx call, using the looper-driving waitFor
     * so results posted to the main thread still arrive. An error is rethrown in the test. The
     * captured vars are written from whatever thread the observable delivers on.
     */
    private fun <T : Any> Observable<T>.await(): T {
        var v: T? = null
        var e: Throwable? = null
        subscribe({ v = it }, { e = it })
        waitFor("reply") { v != null || e != null }
        e?.let { throw it }
        return v!!
    }

    /**
     * The backend stand-in, with a compose test clock (if any) moving on each wait step. The RTC stand-in's engine
     * outlives an earlier test's app; it is made anew for this app, as in a new process.
     */
    fun start(compose: ComposeTestRule? = null): BackendStandIn {
        ZegoExpressEngine.destroyEngine(null)
        RTCManager.getInstance().engin.createEngine(10)
        // With auto-advance off, the compose clock moves only through tick, by 50 ms per wait
        // step.
        compose?.mainClock?.autoAdvance = false
        // When there is no compose rule, tick does nothing.
        tick = { compose?.mainClock?.advanceTimeBy(50) }
        return BackendStandIn.start().also { it.pointAppAt(ApplicationProvider.getApplicationContext()) }
    }

    /** Taps the floating button of the room's social box and waits for its main screen. */
    fun openSocialBox(compose: ComposeTestRule) {
        // fetchSemanticsNode throws until the node exists, so runCatching turns that into a
        // condition to poll.
        waitFor("social button") { runCatching { compose.onNodeWithContentDescription("Social").fetchSemanticsNode() }.isSuccess }
        compose.onNodeWithContentDescription("Social").performClick()
        waitFor("main screen") { compose.onAllNodesWithText("Chat with friends").fetchSemanticsNodes().isNotEmpty() }
    }

    /** Taps icon i of the main screen's bottom bar: 0 invite, 1 gift, 2 sound, 3 mic, 4 settings. */
    fun bottomIcon(compose: ComposeTestRule, i: Int) {
        // Lets the screen settle, so the bottom bar is laid out before nodes are measured.
        pause(500)
        // The five clickable nodes with the lowest top edge form the bottom bar, and sorting them
        // by their left edge makes index i match its place from left to right.
        val icons = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .sortedByDescending { it.boundsInRoot.top }.take(5).sortedBy { it.boundsInRoot.left } // the lowest row
        // Matching on the node id clicks exactly the chosen node, even when other nodes have the
        // same text or action.
        compose.onNode(SemanticsMatcher("bottom icon $i") { it.id == icons[i].id }).performClick()
    }

    /**
     * Signs in through the app's email login (the guest flag cleared as EmailLoginActivity does), then joins IM as
     * MainPresenter does (getIMToken, connectIM). The user has granted the microphone.
     */
    fun signIn(b: BackendStandIn, email: String): User {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The permission is granted before login, so room audio can start without a prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.RECORD_AUDIO)
        val login = LoginLogicManager.getInstance()
        login.sendEmailCode(AuthData.newBuilder().loginType(LoginType.EMAIL).email(email).build()).await()
        val code = b.state().emailCode(email)
        val id = login.emailLogin(app, AuthData.newBuilder().loginType(LoginType.EMAIL).email(email).verifyCode(code).build()).await().userID
        Configs.setGuest(false)
        val token = LobahApiManager.getInstance().imToken.await().token
        IMManager.getInstance().connectIM(token, 0, object : RongIMClient.ConnectCallback() {
            override fun onSuccess(userId: String) {}
            override fun onError(errorCode: RongIMClient.ConnectionErrorCode) {}
        })
        // Login finishes before the owner's profile is cached, and later screens read that cache,
        // so the test waits until it holds this user's id.
        waitFor("owner profile") { ProfileDataManager.getInstance().cachedOwnerProfile?.user?.id == id }
        return b.state().user(id)
    }

    /** The game's package as an earlier download left it. */
    fun installGame(gameId: Int, version: Int) {
        // Lays out what the download manager expects under gameRootPath. For game 1 at version 3
        // that is 1/game/index.html plus the marker file 1/v3.json.
        val dir = File(GameDownloadManager.getsInstance().gameRootPath, "$gameId")
        File(dir, "game").mkdirs()
        File(dir, "game/index.html").writeText("<html><body>game $gameId</body></html>")
        File(dir, "v$version.json").writeText("{}")
    }

    /**
     * Every controller built here, in order of creation, so stop can destroy them newest first.
     */
    private val opened = mutableListOf<ActivityController<*>>()

    /** The activity the app started from start, made and brought up. */
    fun <T : Activity> next(from: Activity, cls: Class<T>): ActivityController<T> {
        // peek leaves the intent in place while polling, and nextStartedActivity then takes it off
        // the queue, so the same intent is not consumed twice.
        waitFor("${cls.simpleName} started") { shadowOf(from).peekNextStartedActivity()?.component?.className == cls.name }
        return Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity).setup().also { opened.add(it) }
    }

    /**
     * A bare activity that tests use as the context to launch the app's screens or handle URLs
     * from.
     */
    fun host(): FragmentActivity = Robolectric.buildActivity(FragmentActivity::class.java).setup().also { opened.add(it) }.get()

    /** Closes what the test opened (the app's singletons outlive a test) and stops the stand-in. */
    fun stop(b: BackendStandIn) {
        // Activities that are already destroyed are skipped, and runCatching keeps one failing
        // teardown from leaving the rest open.
        opened.reversed().forEach { c -> runCatching { if (!c.get().isDestroyed) c.pause().stop().destroy() } }
        opened.clear()
        pause(300)
        b.stop()
    }

    /** The room screen as the play tab opens it for gameId, its game downloaded from the stand-in's storage and its page loaded (the host plays the browser). */
    fun openRoom(gameId: Int, version: Int): ActivityController<RoomActivity> {
        File(GameDownloadManager.getsInstance().gameRootPath, "$gameId").deleteRecursively() // no copy on disk yet
        val from = host()
        RoomActivity.startRoomActivityByGameId(from, gameId, 1)
        return next(from, RoomActivity::class.java).also {
            // unpacked and off the downloading list: the room's view has been told to load it (an earlier page may still show)
            waitFor("game $gameId downloaded") { GameDownloadManager.getsInstance().run { isGameDownloaded(gameId, version) && !isGameDownloading(gameId) } }
            // One more pass, so the load the download triggered reaches the WebView before
            // loadPage looks for it.
            step()
            loadPage(it.get())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // a fresh download shows after a wait by its size
        }
    }

    /**
     * Robolectric's WebView runs no page, so once a URL is loaded this fires onPageFinished by
     * hand and posts the GAME_READY message that the page's script would send through the bridge.
     */
    fun loadPage(room: RoomActivity) {
        waitFor("game page") { gameView(room)?.let { shadowOf(it).lastLoadedUrl } != null }
        val view = gameView(room)!!
        shadowOf(view).webViewClient.onPageFinished(view, shadowOf(view).lastLoadedUrl)
        // what the stand-in's game page script does
        val bridge = shadowOf(view).getJavascriptInterface("GameTokAndroidJSBridge") as fentario.mchatcore.game2.view.GameGeneralJavaScrip
        bridge.postMessage("""{"action":"GAME_READY","messageId":"2","data":{}}""")
    }

    /**
     * The game's WebView is the container's first child, and this returns null while the container
     * is still empty.
     */
    private fun gameView(room: RoomActivity) =
        room.findViewById<ViewGroup>(R.id.gameViewContainer).takeIf { it.childCount > 0 }?.getChildAt(0) as WebView?

    /** A REST call to the stand-in as u, as another phone would make it. */
    fun call(b: BackendStandIn, u: User, path: String, body: String = "{}"): String =
        http.newCall(Request.Builder().url(b.url() + path + "?uid=${u.id}&token=${u.token}").post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { it.body!!.string() }

    /** u enters the room sid at the stand-in and listens on its room socket; the list holds what arrives. */
    fun enter(b: BackendStandIn, u: User, sid: String): MutableList<String> {
        call(b, u, "chatroom/enter", """{"sessionId":"$sid"}""")
        val got = CopyOnWriteArrayList<String>()
        http.newWebSocket(Request.Builder().url(b.roomWsUrl() + "?uid=${u.id}&sessionid=$sid").build(), object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                got.add(text)
            }
        })
        return got
    }
}
